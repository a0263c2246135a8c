/*
 * Keeps the current user's wallet as observable Compose state that screens can read through
 * wallet. update loads it from the API and stores it only on success, and clear resets it to null;
 * onComp receives null on success or an error message.
 */
package com.solmerio.android.promotion.manager

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.solmerio.android.promotion.entity.UserWallet
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object UserWalletManager: UserAPIViewModel() {

    private val _wallet: MutableState<UserWallet?> = mutableStateOf(null)
    val wallet: State<UserWallet?> = _wallet

    fun clear() {
        _wallet.value = null
    }

    fun update(onComp: (String?) -> Unit = {}) {
        // The second block covers a failure in the first, so onComp is also called then, with that
        // error's message.
        withIO( {
            val response = api.getUserWallet()
            withMain {
                if (response.isSuccess) {
                    _wallet.value = response.data
                    onComp(null)
                } else {
                    onComp(response.message)
                }
            }
        }, {
            onComp(it.message)
        } )
    }

}
