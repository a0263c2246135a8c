/*
 * Pages through the home short-play list. current moves before each request and moves back when a
 * load-more fails, so the list, hasMore and the page number stay in step. Results are written
 * inside withMain into a Compose state list.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.video.VideoBasisInfo
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

/**
 * 推短剧首页短剧列表
 */
class ShortPlayPageModel : ProjectAPIViewModel() {
    val list = mutableStateListOf<VideoBasisInfo>()
    private var current = 1
    var hasMore = true

    fun getList(refresh: Boolean, onComp: () -> Unit = {}) {
        // A refresh resets to page 1 but replaces the rows only on success, so a failed refresh
        // keeps the old rows.
        if (refresh) {
            current = 1
        } else {
            current++
        }
        withIO({
            val response = api.getVideoHomePageList(current, pageSize)
            withMain {
                if (response.isSuccess) {
                    // A full page means more may follow. With pageSize 10, 10 records give true, 7
                    // give false, and null data gives false.
                    hasMore = response.data?.records?.size == pageSize
                    if (refresh) {
                        list.clear()
                    }
                    response.data?.records?.let { list.addAll(it) }
                } else if (!refresh) {
                    // Undoes the increment so the next load-more asks for the same page again.
                    current--
                }
                onComp()
            }
        }, {
            // The second lambda repeats that rollback and still calls onComp.
            if (!refresh) {
                current--
            }
            onComp()
        })
    }
}
