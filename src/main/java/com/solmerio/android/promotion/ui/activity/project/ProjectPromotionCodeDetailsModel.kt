/*
 * Backs a screen showing one promotion-code apply log and the orders placed under it. Callers set
 * id before calling getDetails or getList; details land in applyLog, while orders are paged into
 * orderList, filtered by the optional startTime/endTime day range, with current and hasMore
 * tracking paging.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.belneno.common.format
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.entity.project.ProjectApplyLogOrder
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import java.time.LocalDateTime

class ProjectPromotionCodeDetailsModel : ProjectAPIViewModel() {
    var id = ""
    val applyLog = mutableStateOf<ProjectApplyLog?>(null)
    val orderList = mutableStateListOf<ProjectApplyLogOrder>()
    var hasMore = true
    val startTime = mutableStateOf<LocalDateTime?>(null)
    val endTime = mutableStateOf<LocalDateTime?>(null)
    var current = 1

    fun getDetails() {
        val loading = showLoading()
        withIO({
            api.getProjectApplyLogDetails(id).also {
                withMain {
                    loading.dismiss()
                    if (it.isSuccess) {
                        applyLog.value = it.data
                    }
                }
            }
        }) {
            loading.dismiss()
        }
    }

    fun getList(refresh: Boolean = true, onComp: () -> Unit = {}) {
        // The page counter moves before the request; refresh resets it to 1, and a failed
        // load-more rolls it back so a retry asks for the same page.
        if (refresh) current = 1 else current++
        withIO({
            // Only the date part is sent, and an unset bound is passed on as null.
            val start = startTime.value?.format("yyyy-MM-dd")
            val end = endTime.value?.format("yyyy-MM-dd")
            api.getPromotionCodeOrderList(current, pageSize, id, start, end).also {
                withMain {
                    if (it.isSuccess) {
                        // A full page means more may follow: with pageSize 20, 20 records keep
                        // hasMore true, while 7 records or a missing list set it false.
                        hasMore = it.data?.records?.size == pageSize
                        if (refresh) orderList.clear()
                        it.data?.records?.let { records ->
                            // Merge by id: existing entries keep their position, newer records replace them
                            val merged = orderList.associateBy { order -> order.id }.toMutableMap()
                            records.forEach { order -> merged[order.id] = order }
                            orderList.clear()
                            // associateBy builds an insertion-ordered map, so [a, b] merged with
                            // records [b2, c] gives [a, b2, c]; after a refresh clear only the new
                            // page remains.
                            orderList.addAll(merged.values)
                        }
                    } else if (!refresh) current--
                    onComp()
                }
            }
        }) {
            if (!refresh) current--
            onComp()
        }
    }
}
