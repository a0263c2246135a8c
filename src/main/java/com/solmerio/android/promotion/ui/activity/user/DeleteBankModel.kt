/*
 * Asks the API to delete one bank card by id with a code, and reports success, or failure with a
 * message, through onComp; thrown errors arrive via onError.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class DeleteBankModel : UserAPIViewModel() {

    fun delete(id: String, code: String, onComp: (Boolean, String?) -> Unit) {
        withIO({
            val response = api.delBankcard(id, code)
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
