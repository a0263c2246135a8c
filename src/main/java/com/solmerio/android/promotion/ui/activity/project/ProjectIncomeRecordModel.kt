/*
 * Loads one month of project income records page by page into an observable list. Each call moves
 * the page counter, then fetches in the background. Back on the main thread it sets hasMore,
 * merges the records by project id and calls onComp. If a further page fails to load, the counter
 * is rolled back so the next call retries that page.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.mutableStateListOf
import com.belneno.common.format
import com.solmerio.android.promotion.entity.UserProjectIncome
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.time.LocalDateTime

class ProjectIncomeRecordModel : UserAPIViewModel() {
    val list = mutableStateListOf<UserProjectIncome>()

    var current = 1
    var hasMore = true

    fun getProjectIncomeDetails(refresh: Boolean, date: LocalDateTime, onComp: () -> Unit) {
        if (refresh) current = 1
        else current++
        withIO({
            val currentPage = current
            val pageSize = pageSize
            val yearMonth = date.format("yyyy-MM")
            val listResult = api.getProjectIncomeDetails(currentPage, pageSize, yearMonth)
            withMain {
                if (listResult.isSuccess) {
                    val newList = listResult.data?.records
                    // A full page means more may follow: with pageSize 10, a page of 10 records
                    // keeps hasMore true, while 7 records or null records set it false.
                    hasMore = newList != null && newList.size == pageSize
                    if (refresh) list.clear()
                    newList?.let { records ->
                        // Merge by project id: existing entries are replaced by the new page's entries
                        val merged = list.associateBy { e -> e.projectId }
                            .toMutableMap().apply {
                                // The map keeps insertion order, so an existing id keeps its place
                                // with the new data and new ids are appended: [A1,B1] plus page
                                // [B2,C1] gives [A1,B2,C1].
                                records.forEach { item ->
                                    this[item.projectId] = item
                                }
                            }
                        list.clear()
                        list.addAll(merged.values)
                    }
                } else if (!refresh) current--
                onComp()
            }
        }, {
            if (!refresh) current--
            onComp()
        })
    }

}
