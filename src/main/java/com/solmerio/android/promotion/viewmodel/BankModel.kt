/*
 * Loads the user's bank cards into an observable Compose list, which is updated on the main thread
 * after a background request.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.Bank

class BankModel : UserAPIViewModel() {
    val bankList = mutableStateListOf<Bank>()

    fun getBankCardList(onComp: () -> Unit = {}) {
        withIO({
            val response = api.getBankCardList(1, 20)
            withMain {
                // The list is cleared even when the response has no records, so an empty result
                // also empties the UI.
                bankList.clear()
                response.data?.records?.let { data ->
                    bankList.addAll(data)
                }
                onComp()
            }
        }, { onComp() })
    }
}
