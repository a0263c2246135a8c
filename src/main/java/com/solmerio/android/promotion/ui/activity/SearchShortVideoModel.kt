/*
 * Loads pages of short videos into an observable list: the newest-video list when the keyword is
 * empty, otherwise a keyword search. current, hasMore and isNew carry state between calls. Each
 * call cancels the job left by the one before it, and results are applied inside withMain before
 * onComp runs.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.video.VideoBasisInfo
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import kotlinx.coroutines.Job

class SearchShortVideoModel : ProjectAPIViewModel() {
    var hasMore: Boolean = true
    private var current = 1
    val list: SnapshotStateList<VideoBasisInfo> = mutableStateListOf()
    val isNew: MutableState<Boolean> = mutableStateOf(true)
    // A newer request cancels this one, so a late answer can't replace the newer list.
    private var searchJob: Job? = null
    fun searchVideo(refresh: Boolean,keyword: String, onComp: () -> Unit) {
        // After page 2 loaded, current is 2, so a load-more asks for 3. current changes only on
        // success, so a failed page is asked for again.
        var page = current
        if (refresh) {
            page = 1
        } else {
            page++
        }
        searchJob?.cancel()
        searchJob = withIO({
            // An empty keyword lists the newest videos instead of searching
            val r = if (keyword.isEmpty()){
                val res = api.getNewVideoList(page, pageSize)
                isNew.value=true
                res
            }else{
                val res = api.searchVideo(page, pageSize,keyword)
                isNew.value=false
                res
            }
            withMain {
                if (r.isSuccess) {
                    current = page
                    // With pageSize 20, 20 records gives true and 7 gives false; missing data
                    // compares null and gives false.
                    hasMore = r.data?.records?.size == pageSize
                    if (refresh) {
                        list.clear()
                    }
                    r.data?.records?.let {
                        // Merge by id so a newer page replaces entries already in the list
                        val map = list.associateBy { it.id }.toMutableMap()
                        it.forEach {
                            map[it.id] = it
                        }
                        list.clear()
                        list.addAll(map.values)
                    }
                }
                onComp()
            }
        }, {
            onComp()
        })
    }
}
