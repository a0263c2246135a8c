/*
 * Loads one month of platform activity income page by page into a Compose state list, merging each
 * page by ENTITY_ID. A refresh restarts at page 1 and a load-more asks for the next page.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import com.belneno.common.format
import com.solmerio.android.promotion.entity.UserActivityIncome
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.time.LocalDateTime

class PromotionIncomeRecordModel : UserAPIViewModel() {
    var current = 1
    var hasMore = true
    val list = mutableStateListOf<UserActivityIncome>()

    /**
     * 平台活动收益明细
     * @param date LocalDateTime 日期，按 yyyy-MM 查询
     * @param onComp Function0<Unit> 完成回调
     */
    fun getPlatformActivityIncomeDetails(refresh: Boolean, date: LocalDateTime, onComp: () -> Unit) {
        if (refresh) {
            current = 1
        } else {
            current++
        }
        withIO({
            val r = api.getPlatformActivityIncomeDetails(current, pageSize, date.format("yyyy-MM"))
            withMain {
                if (r.isSuccess()) {
                    // A full page means more may follow: with pageSize 20, 20 records sets hasMore
                    // true and 7 sets it false; null records compare as false.
                    hasMore = r.data?.records?.size == pageSize
                    if (refresh) list.clear()
                    r.data?.records?.let { records ->
                        // 按 ENTITY_ID 合并，新数据覆盖已有项
                        val merged = list.associateBy { it.ENTITY_ID }.toMutableMap()
                        for (item in records) {
                            merged[item.ENTITY_ID] = item
                        }
                        list.clear()
                        list.addAll(merged.values)
                    }
                } else if (!refresh) {
                    // A failed load-more gives back its page number, so the next attempt asks for
                    // the same page again.
                    current--
                }
                onComp()
            }
        }) {
            if (!refresh) current--
            onComp()
        }
    }
}
