/*
 * Puts a callback in the shared list at this project type's index. The callback reruns
 * invokeRefresh with this page's state, so other code can refresh the page through that list.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.belneno.baseui.state.RefreshAndLoadState

class CollectRecordsRefreshRegistrar(
    private val refreshCallbacks: SnapshotStateList<(() -> Unit)?>,
    private val projectTypeIndex: Int,
    private val state: RefreshAndLoadState,
    private val itemModel: CollectRecordsItemViewModel,
    private val projectId: MutableState<Int?>,
    private val keywordValue: MutableState<String?>,
) {
    // Stores the refresh action for this project type's page so it can be triggered later.
    suspend operator fun invoke() {
        // The index must already exist in the list, or set throws. Writing here replaces any
        // earlier callback for the page. The lambda captures the holders, not their values, so a
        // later call sees the current project id and keyword.
        refreshCallbacks[projectTypeIndex] = {
            invokeRefresh(state, itemModel, projectId, projectTypeIndex, keywordValue, true)
        }
    }
}
