/*
 * Loads withdrawal orders page by page into an observable list, filtered by the month of date (as
 * "yyyy-MM") and a transfer status. A refresh restarts at page 1 and clears the list, while other
 * calls load the next page and merge it in. onComp runs after every attempt, including failed
 * responses and exceptions, so callers can always end their loading indicator.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.belneno.common.format
import com.solmerio.android.promotion.entity.WithdrawOrder
import com.solmerio.android.promotion.enums.TransferStatus
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.time.LocalDateTime

class WithdrawalRecordModel : UserAPIViewModel(){
    /**
     * Last page loaded successfully. It starts at 1, so a first call with refresh false requests
     * page 2.
     */
    private var current = 1
    val list: SnapshotStateList<WithdrawOrder> = mutableStateListOf<WithdrawOrder>()
    var hasMore = true
    fun withdrawRecords(
        refresh: Boolean,
        date: LocalDateTime,
        transferStatus: TransferStatus,
        onComp: () -> Unit = {}) {
        // The page number is kept only after a successful response, so a failed load-more
        // requests the same page again.
        val page = if (refresh) 1 else current + 1
        withIO({
            val res = api.withdrawRecords(
                page, pageSize, date.format("yyyy-MM"), transferStatus.statusValue)
            withMain {
                   if (res.isSuccess) {
                       current = page
                       // True only when the page came back full, meaning the number of records
                       // equals pageSize. Null data or null records give false.
                       hasMore = res.data?.run {
                           this.records?.size == pageSize
                       }?:false
                       if (refresh) list.clear()
                       // merge by id so refreshed records replace existing ones
                       res.data?.records?.let { orders ->
                            val map = list.associateBy { i -> i.id }.toMutableMap()
                            orders.forEach { map[it.id] = it }
                            list.apply {
                                clear()
                                addAll(map.values)
                            }
                        }
                   }
                // Called for unsuccessful responses too, not only on success.
                onComp()
            }
        }){
            onComp()
        }

    }
}
