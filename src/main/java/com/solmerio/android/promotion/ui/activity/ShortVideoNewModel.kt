/*
 * Loads pages of new videos into a Compose-observable list. getList fetches on a background
 * thread, then updates page, hasMore and list on the main thread; the callback runs whether the
 * request succeeds, fails or throws.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf

import com.solmerio.android.promotion.entity.video.VideoBasisInfo
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class ShortVideoNewModel : ProjectAPIViewModel() {
    val list = mutableStateListOf<VideoBasisInfo>()

    /**
     * Page numbers start at 1; refresh resets to 1 and load-more advances once its request succeeds.
     */
    private var current = 1

    var hasMore = true

    fun getList(refresh: Boolean, onComp: () -> Unit = {}) {
        if (refresh) {
            current = 1
        }
        val page = if (refresh) 1 else current + 1
        withIO({
            val response = api.getNewVideoList(page, pageSize)
            withMain {
                if (response.isSuccess()) {
                    current = page
                    // A short or missing page means there is no more to load, since a null records
                    // list compares false.
                    hasMore = response.data?.records?.size == pageSize
                    if (refresh) {
                        list.clear()
                    }
                    response.data?.records?.let { records ->
                        // Merge by id: new records replace existing entries with the same id
                        val map = list.associateBy { it.id }.toMutableMap()
                        for (record in records) {
                            map[record.id] = record
                        }
                        // The map keeps insertion order, so existing ids stay in place and new ids
                        // go last: [1,2] plus [2,3] gives [1,2,3] with 2 replaced.
                        list.clear()
                        list.addAll(map.values)
                    }
                }
                onComp()
            }
        }, { onComp() })
    }
}
