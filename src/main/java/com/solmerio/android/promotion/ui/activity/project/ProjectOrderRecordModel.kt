/*
 * Loads the user's project orders page by page into an observable list, optionally limited to a
 * start and end time. Each call moves the page counter, then fetches in the background. Back on
 * the main thread it sets hasMore, merges the orders by order id and calls onComp. If a further
 * page fails to load, the counter is restored.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.belneno.common.format
import com.solmerio.android.promotion.entity.project.ProjectOrder
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import java.time.LocalDateTime

class ProjectOrderRecordModel : ProjectAPIViewModel() {


    val list = mutableStateListOf<ProjectOrder>()

    /**
     * Both bounds are optional; a null bound is passed to the request as null rather than
     * formatted.
     */
    val startTime = mutableStateOf<LocalDateTime?>(null)
    val endTime = mutableStateOf<LocalDateTime?>(null)
    var current = 1
    var hasMore = true


    fun getUserOrderListPage(refresh: Boolean, onComp: () -> Unit) {
        if (refresh) current = 1
        else current++
        withIO({
            val currentPage = current
            val pageSize = pageSize
            val start = startTime.value?.format("yyyy-MM-dd HH:mm:ss")
            val end = endTime.value?.format("yyyy-MM-dd HH:mm:ss")
            val listResult = api.getProjectOrderList(currentPage, pageSize, start, end)
            withMain {
                if (listResult.isSuccess) {
                    val newList = listResult.data?.records
                    hasMore = newList != null && newList.size == pageSize
                    // On refresh the list is emptied first, so the merge below only collapses
                    // duplicate ids within the new page.
                    if (refresh) list.clear()
                    newList?.let { records ->
                        // Merge by order id: existing entries are replaced by the new page's entries
                        val merged = list.associateBy { e -> e.id }.toMutableMap().apply {
                            records.forEach { item ->
                                this[item.id] = item
                            }
                        }
                        list.clear()
                        list.addAll(merged.values)
                    }
                } else if (!refresh) current--
                onComp()
            }
        }, {
            // Undoing the increment makes the next non-refresh call ask for the same page again; a
            // refresh stays at page 1.
            if (!refresh) current--
            onComp()
        })
    }

}
