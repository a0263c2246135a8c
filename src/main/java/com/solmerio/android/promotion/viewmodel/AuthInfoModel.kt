package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.solmerio.android.promotion.entity.AuthInfo
import com.solmerio.android.promotion.entity.Bank

class AuthInfoModel: UserAPIViewModel() {
    /**
     * Compose state, null until the first successful fetch; readers recompose when it changes.
     */
    var authInfo by mutableStateOf<AuthInfo?>(null)
    var bank by mutableStateOf<Bank?>(null)

    /**
     * The default no-op callback lets callers ignore the outcome.
     */
    fun getAuthInfo(onComp: (isSuccess : Boolean, message : String?) -> Unit = {_,_ ->}) {
        withIO({
            val resp = api.getUserRealNameAuth()
            withMain {
                if (resp.isSuccess) {
                    // Written only on success, so a failed call keeps the previous value.
                    authInfo = resp.data
                    onComp(true, null)
                } else {
                    onComp(false, resp.message)
                }
            }
        }) {
            onComp(false, it.message)
        }
    }


    fun getDefBank(onComp: (Boolean, message : String?) -> Unit = {_,_ ->}) {
        withIO({
            val resp = api.getDefaultBankcard()
            withMain {
                if (resp.isSuccess) {
                    bank = resp.data
                    onComp(true, null)
                } else {
                    onComp(false, resp.message)
                }
            }
        }){
            onComp(false, it.message)
        }
    }
}
