/*
 * Keeps filter criteria as Compose state and pages through a filtered short-video list, collecting
 * results in an observable list. filter(true) restarts at page 1 and replaces the list, while
 * filter(false) moves to the next page and merges into it. If a non-refresh request fails, the
 * page counter is rolled back so the next call retries that page.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf

import com.solmerio.android.promotion.entity.video.VideoBasisInfo

class ShortVideoFilterModel : ProjectAPIViewModel() {
    val appId = mutableStateOf<String?>(null)
    val playletThemeId = mutableStateOf<String?>(null)
    val highProfitChallenge = mutableStateOf<Int?>(null)
    val playletHot = mutableStateOf<Int?>(null)
    val productName = mutableStateOf<String?>(null)
    val list = mutableStateListOf<VideoBasisInfo>()
    /**
     * One-based page number that is sent to filterShortVideoList.
     */
    private var current = 1
    var hasMore = true

    fun filter(refresh: Boolean, onComp: () -> Unit = {}) {
        if (refresh) {
            current = 1
        } else {
            current++
        }
        withIO({
            val response = api.filterShortVideoList(
                current,
                pageSize,
                appId.value,
                playletThemeId.value,
                highProfitChallenge.value,
                playletHot.value,
                productName.value
            )
            withMain {
                if (response.isSuccess) {
                    // More pages are assumed only after a full page; with pageSize 20, a page of
                    // 13 records sets this false, and null data sets it false too.
                    hasMore = response.data?.records?.size == pageSize
                    if (refresh) {
                        list.clear()
                    }
                    // Merge by id so that new records replace existing entries with the same id
                    response.data?.records?.also { newList ->
                        val map = list.associateBy { it.id }.toMutableMap()
                        newList.forEach {
                            map[it.id] = it
                        }
                        list.clear()
                        // The map is a LinkedHashMap, so existing ids keep their position,
                        // replaced records stay in place, and new ids are appended.
                        list.addAll(map.values)
                    }
                } else if (!refresh) {
                    current--
                }
                onComp()
            }
        }, {
            // The page number is undone on the error path as well.
            if (!refresh) {
                current--
            }
            onComp()
        })
    }
}
