/*
 * Keeps a paged list of collect records for one screen. getReceivePageList moves the page counter
 * in current, fetches that page in withIO, and then on the main thread merges the page into
 * recordItemList and sets hasMore. Each call's result is passed back through callbacks.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

import com.solmerio.android.promotion.entity.material.CollectRecordsEntity
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class CollectRecordsItemViewModel : UserAPIViewModel() {
    val recordItemList = mutableStateListOf<CollectRecordsEntity>()
    var current = mutableIntStateOf(1)
    var hasMore = mutableStateOf(true)

    /**
     * On success the returned list is passed on; an unsuccessful response and the withIO error
     * lambda both pass null, so callers must handle null.
     */
    fun downloadMaterialUrl(id: Int, onComp: (List<String>?) -> Unit) {
        withIO({
            val response = api.downloadMaterialUrl(id)
            withMain {
                if (response.isSuccess) {
                    onComp(response.data)
                } else {
                    onComp(null)
                }
            }
        }, {
            onComp(null)
        })
    }

    fun getReceivePageList(
        refresh: Boolean,
        projectId: Int? = null,
        passBack: Int? = null,
        keyword: String? = null,
        onComp: (List<CollectRecordsEntity>, hasMore: Boolean) -> Unit,
        onFail: () -> Unit
    ) {
        // The counter moves before the request and is undone on failure: if a load moves current
        // from 3 to 4 and fails, it returns to 3 and the next load asks for page 4 again.
        if (refresh) current.intValue = 1 else current.intValue++

        withIO({
            // a passBack of 0 means no filter
            val response = api.getReceivePageList(
                current.intValue, pageSize, projectId, if (passBack != 0) passBack else null, keyword
            )
            withMain {
                if (response.isSuccess) {
                    if (response.isSuccess) {
                        // With a pageSize of 20, a 20-record page gives true and a 13-record page
                        // gives false; when data is missing, null is compared and gives false.
                        hasMore.value = response.data?.records?.size == pageSize

                        if (refresh) recordItemList.clear()
                        response.data?.records?.let { list ->
                            // merge by id, keeping order; new entries replace existing ones
                            val eMap = mutableMapOf<String?, CollectRecordsEntity>()
                            // The map keeps insertion order and a replaced key keeps its place, so
                            // [A1, B2] merged with [B2', C3] gives [A1, B2', C3].
                            recordItemList.forEach { item ->
                                eMap[item.id] = item
                            }
                            list.forEach { project ->
                                eMap[project.id] = project
                            }
                            recordItemList.clear()
                            recordItemList.addAll(eMap.values)
                        }
                    }
                    onComp(recordItemList, hasMore.value)
                } else {
                    if (!refresh) current.intValue--
                    onFail()
                }
            }
        }, {
            if (!refresh) current.intValue--
            onFail()
        })
    }
}
