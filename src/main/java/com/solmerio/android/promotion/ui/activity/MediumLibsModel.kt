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

    fun getMediums(refresh: Boolean = true, onComp: () -> Unit = {}) {
        withIO({
            // Page advances before the request, so a load-more asks for the page after the last
            // one fetched.
            if(refresh) current = 1
            else current++
            val response =
                api.getMediumList(current, size = this.pageSize, projectId = projectId)
            if (response.isSuccess) {
                // Only a full page implies more, e.g. pageSize 20 with 20 records keeps paging,
                // while 7 or null records stops it.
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
                if(mediums.isEmpty()){
                    showNoData.value = true
                }
            }
            state.completeRefreshAndLoad()
            withMain {
                onComp()
            }
        }) {
            // Error path still ends the refresh/load indicator and runs onComp.
            state.completeRefreshAndLoad()
            onComp()
        }
    }

}
