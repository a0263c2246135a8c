/*
 * Keeps a paged list of bank cards as Compose state and lets one card be made the default.
 * getBankCardList either reloads from page 1 or fetches the next page and merges the records into
 * bankList. hasMore tells the caller whether another page may exist.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.mutableStateListOf
import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class MyBankAccountModel : UserAPIViewModel() {

    val bankList = mutableStateListOf<Bank>()

    private var current = 1
    var hasMore = true

    fun getBankCardList(refresh: Boolean, onComp: () -> Unit = {}) {
        // The page counter moves before the request is made, and a failed load-more steps
        // current back.
        if (refresh) {
            current = 1
        } else {
            current++
        }
        withIO({
            val response = api.getBankCardList(current, pageSize)
            withMain {
                // Only a full page means more may follow: with pageSize 10, a page of 7 records
                // sets hasMore false, and so does a null page.
                hasMore = response.data?.records?.size == pageSize
                if (refresh) {
                    bankList.clear()
                }
                response.data?.records?.apply {
                    // Keying by id replaces a card already in the list at its position and appends
                    // new ones, so overlapping pages never duplicate entries.
                    val map = bankList.associateBy { it.id }.toMutableMap()
                    forEach {
                        map[it.id] = it
                    }
                    bankList.clear()
                    bankList.addAll(map.values)
                }

                onComp()
            }
        }, onError = {
            if (!refresh) {
                current--
            }
            onComp()
        })
    }

    fun updateDefaultBankcard(id: String, onComp: (Boolean, String?) -> Unit) {
        withIO({
            val response = api.updateDefaultBankcard(id)
            withMain {
                if (response.isSuccess()) {
                    onComp(true, null)
                } else {
                    onComp(false, response.message)
                }
            }
        }, onError = { e -> onComp(false, e.message) })
    }
}
