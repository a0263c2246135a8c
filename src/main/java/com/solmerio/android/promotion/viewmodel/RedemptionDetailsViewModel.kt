/*
 * Fetches the user's redemption detail records in one paged request and adds them to an observable
 * list. The caller is notified once, whichever way the request ends.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.material.PropsDetailsEntity

class RedemptionDetailsViewModel : UserAPIViewModel() {

    val detailsList = mutableStateListOf<PropsDetailsEntity>()

    fun getRedemptionDetailsList(onComp: () -> Unit) {
        withIO({
            val res = api.getPageMyByType(1, 300)
            withMain {
                if (res.isSuccess()) {
                    val data = res.data
                    if (data != null) {
                        // Records are added to whatever the list already holds. onComp carries no
                        // status, so callers must read detailsList to see the outcome.
                        data.records?.let {
                            detailsList.addAll(it)
                        }
                    }
                    onComp()
                } else {
                    onComp()
                }
            }
        }, {
            onComp()
        })
    }
}
