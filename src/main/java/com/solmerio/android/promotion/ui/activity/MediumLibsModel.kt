/*
 * Loads a paged list of Medium items, optionally filtered by projectId, into a snapshot list the
 * UI observes. getMediums picks a page and calls api.getMediumList on the IO path. On success it
 * advances current, recomputes hasMore, merges the records into mediums and sets showNoData. It
 * then completes state and calls onComp.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.belneno.baseui.state.RefreshAndLoadState
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class MediumLibsModel : UserAPIViewModel() {

    var projectId: String? = null

    var current = 1

    val mediums = SnapshotStateList<Medium>()

    val state = RefreshAndLoadState()

    var hasMore = true

    var showNoData = mutableStateOf(false)

    /**
     * refresh=true restarts at page 1 and clears mediums before merging, while refresh=false keeps
     * the existing entries and fetches current + 1.
     */
    fun getMediums(refresh: Boolean = true, onComp: () -> Unit = {}) {
        withIO({
            // A load-more asks for the page after the last one fetched; the counter advances
            // only once the request succeeds.
            val page = if(refresh) 1
            else current + 1
            val response =
                api.getMediumList(page, size = this.pageSize, projectId = projectId)
            if (response.isSuccess) {
                current = page
                // Only a full page counts as "more": with pageSize 20, 20 records gives true and 7
                // gives false, and missing data compares null to 20, which gives false.
                hasMore = response.data?.records?.size == pageSize
                if (refresh) mediums.clear()
                response.data?.records?.let {
                    // Merge by id: existing entries keep their position, new records replace or append
                    val map = mediums.associateBy { medium -> medium.id }.toMutableMap()
                    for (medium in it) {
                        map[medium.id] = medium
                    }
                    mediums.clear()
                    mediums.addAll(map.values)
                }
                // Only reached on success, so a failed response leaves the previous flag as it
                // was.
                if(mediums.isEmpty()){
                    showNoData.value = true
                } else {
                    showNoData.value = false
                }
            }
            state.completeRefreshAndLoad()
            withMain {
                onComp()
            }
        }) {
            state.completeRefreshAndLoad()
            onComp()
        }
    }

}
