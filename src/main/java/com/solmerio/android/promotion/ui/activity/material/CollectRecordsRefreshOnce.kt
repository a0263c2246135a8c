/*
 * Wraps one immediate refresh of a project type's page. Calling the instance from a coroutine runs
 * invokeRefresh with the stored state, item model, project id and keyword holders, passing true.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.MutableState
import com.belneno.baseui.state.RefreshAndLoadState

class CollectRecordsRefreshOnce(
    private val state: RefreshAndLoadState,
    private val itemModel: CollectRecordsItemViewModel,
    private val projectId: MutableState<Int?>,
    private val projectTypeIndex: Int,
    private val keywordValue: MutableState<String?>,
) {

    suspend operator fun invoke() {
        invokeRefresh(state, itemModel, projectId, projectTypeIndex, keywordValue, true)
    }
}
