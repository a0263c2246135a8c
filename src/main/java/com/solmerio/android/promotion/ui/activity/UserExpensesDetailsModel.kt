/*
 * Keeps a paged list of asset bill records, filtered by a date range and a type.
 * getUserAssetBillInfo picks the target page and loads it off the main thread. Back on the main
 * thread it stores the page number, the hasMore flag and the merged records, and onComp runs after
 * success, failure or an exception.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import com.solmerio.android.promotion.entity.UserAssetBillInfo
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.time.LocalDateTime

class UserExpensesDetailsModel:UserAPIViewModel() {
    var current = 1
    var hasMore = true
    val list = mutableStateListOf<UserAssetBillInfo>()

    val startDate = mutableStateOf<LocalDateTime?>(null)
    val endDate =mutableStateOf<LocalDateTime?>(null)

    val filterType = mutableStateOf<Int?>(null)
    fun getUserAssetBillInfo(refresh:Boolean,onComp:()->Unit){
        // The page is written to current only after a successful load, so a failure leaves current
        // unchanged: with current at 3, a next-page call asks for 4, and current stays at 3 if
        // that call fails.
        val page = if (refresh) 1 else current + 1
        withIO( {
            // type 0 means no filter
            val type = if (filterType.value == 0)null else filterType.value
            val result = api.getUserAssetBillInfo(page, pageSize,startDate.value,endDate.value,type)
            withMain {
                if (result.isSuccess()){
                    current = page
                    hasMore = result.data?.records?.size == pageSize
                    if (refresh)list.clear()
                    result.data?.records?.run {
                        // merge by id so reloaded entries replace existing ones instead of duplicating
                        val map = list.mapNotNull { it.id to it }.toMap().toMutableMap()
                        this.forEach { map[it.id] = it }
                        list.clear()
                        list.addAll(map.values)
                    }
                }
                onComp()
            }
        }) {
            onComp()
        }
    }
}
