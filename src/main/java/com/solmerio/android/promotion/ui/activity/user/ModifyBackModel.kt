/*
 * Holds an editable bank-card form as Compose state. getBankCard fills the fields from the record
 * matching id, and updateBankcard sends the edited fields plus a code back to the API, reporting
 * through onComp. id must be set before either call, since both read it. An unsuccessful result or
 * missing data in getBankCard leaves the fields unchanged. Only updateBankcard reports failures to
 * the caller.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class ModifyBackModel : UserAPIViewModel() {

    var id: String by mutableStateOf("")

    var epName: String by mutableStateOf("")

    var bankCardId: String by mutableStateOf("")

    var bankName: String? by mutableStateOf(null)

    var subBranch: String by mutableStateOf("")

    var phone: String by mutableStateOf("")

    fun getBankCard() {
        withIO({
            val result = api.getBankcardById(id)
            withMain {
                if (result.isSuccess()) {
                    result.data?.apply {
                        epName = accountName
                        bankCardId = bankCardNumber
                        // The qualifier is needed because inside apply the entity's own bankName
                        // shadows the model property.
                        this@ModifyBackModel.bankName = this.bankName
                        phone = reservedMobile
                        subBranch = branchName
                    }
                }
            }
        })
    }

    fun updateBankcard(code: String, onComp: (Boolean, String?) -> Unit) {
        withIO({
            val p = JSONObject().apply {
                put("id", id)
                put("code", code)
                put("accountName", epName)
                put("bankCardNumber", bankCardId)
                // A null bank name is sent as an empty string.
                put("bankName", bankName ?: "")
                put("reservedMobile", phone)
                put("branchName", subBranch)
            }
            val response = api.updateBankcard(p)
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
