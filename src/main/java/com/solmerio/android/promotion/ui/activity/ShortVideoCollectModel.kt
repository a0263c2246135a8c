/*
 * Loads the user's collected videos page by page into a list that Compose observes. getList first
 * sets the page counter, then requests that page off the main thread. Back on the main thread it
 * merges the records and updates hasMore. When a load-more fails, the counter steps back so the
 * same page is requested again.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.video.VideoBasisInfo
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class ShortVideoCollectModel : ProjectAPIViewModel() {
    val list: SnapshotStateList<VideoBasisInfo> = mutableStateListOf<VideoBasisInfo>()
    private var current = 1
    var hasMore = true

    fun getList(refresh: Boolean, onComp: () -> Unit = {}) {
        if (refresh) {
            current = 1
        } else {
            current++
        }
        withIO(
            {
                api.getMyCollectVideoList(current, pageSize).let {
                    withMain {
                        if (it.isSuccess()) {
                            // A full page means more may follow: with a pageSize of 10, 10 records
                            // keep hasMore true and 7 set it false. Null data or null records also
                            // give false.
                            hasMore = it.data?.records?.size == pageSize.toInt()
                            if (refresh) {
                                list.clear()
                            }
                            it.data?.records?.let { data ->
                                // Merge by id so that reloaded items replace existing entries
                                list.associateBy { l ->
                                    l.id
                                }.toMutableMap().apply {
                                    // Ids already in the list keep their position but take the new
                                    // item, and unseen ids go to the end, so a reloaded page adds
                                    // no duplicate rows.
                                    data.forEach { item ->
                                        this[item.id] = item
                                    }
                                    list.clear()
                                    list.addAll(this.values)
                                }
                            }
                        } else if (!refresh) {
                            current--
                        }
                        onComp()
                    }
                }
            },
            {
                // Steps the page back as an unsuccessful response does, and still calls onComp so
                // the caller can end its loading state.
                if (!refresh) {
                    current--
                }
                onComp()
            }
        )
    }
}
