/*
 * Holds the fields of a bank-card form as Compose state, validates them, and submits them as
 * either a new card or an update. getDefaultBankcard loads the stored card in the background, then
 * on the main thread copies its fields into the form and keeps it in bank. addOrUpdateBankcard
 * then sends an update carrying that card's id when bank is set, and an add otherwise. A success
 * or server failure reaches the caller through onComp on the main thread, and thrown errors go
 * through withIO's second block.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.utils.RegexValidator

class AddBankCardModel : UserAPIViewModel() {
    var epName by mutableStateOf("")
    var bankCardId by mutableStateOf("")
    var bankName by mutableStateOf<String?>(null)
    var subBranch by mutableStateOf("")
    var phone by mutableStateOf("")

    var selectedBox by mutableStateOf(false)
    /**
     * Set only by getDefaultBankcard after a successful result; when it is non-null,
     * addOrUpdateBankcard updates instead of adding.
     */
    var bank by mutableStateOf<Bank?>(null)

    fun addOrUpdateBankcard(onComp: (Boolean, String?) -> Unit) {
        withIO(
            {
                var json = JSONObject()
                json["accountName"] = epName.trim()
                json["bankCardNumber"] = bankCardId.trim()
                json["bankName"] = bankName?.trim()
                json["reservedMobile"] = phone.trim()
                json["branchName"] = subBranch.trim()
                // The update path rebuilds the payload with the card's id first, followed by the
                // same five trimmed fields, so the add payload built above is thrown away.
                var rst = if (null != bank) {
                    json = JSONObject()
                    json["id"] = bank!!.id
                    json["accountName"] = epName.trim()
                    json["bankCardNumber"] = bankCardId.trim()
                    json["bankName"] = bankName?.trim()
                    json["reservedMobile"] = phone.trim()
                    json["branchName"] = subBranch.trim()
                    api.unverifiedUpdateBankcard(json)
                } else {
                    api.addBankcard(json)
                }
                withMain {
                    if (rst.isSuccess) {
                        onComp(true, null)
                    } else {
                        onComp(false, rst.message)
                    }
                }
            }, {
                // A thrown error reports false with the exception's message, which may be null.
                onComp(false, it.message)
            }
        )
    }

    /**
     * Checks the fields in order and stops at the first empty one with a toast. Emptiness is
     * tested before trimming, so whitespace-only input passes, while the phone must also match
     * RegexValidator's format.
     */
    fun chcek(): Boolean {
        if (epName.isEmpty()) {
            showToast("请填写企业/商户名称")
            return false
        }
        if (bankCardId.isEmpty()) {
            showToast("请填写银行卡号")
            return false
        }
        if (bankName.isNullOrEmpty()) {
            showToast("请选择银行")
            return false
        }
        if (subBranch.isEmpty()) {
            showToast("请填写支行信息")
            return false
        }
        if (phone.isEmpty()) {
            showToast("请填写银行预留手机号")
            return false
        }
        if (!RegexValidator.isChinesePhoneNumber(phone)) {
            showToast("手机号格式不正确")
            return false
        }
        return true
    }

    fun getDefaultBankcard() {
        withIO(
            {
                var rst = api.getDefaultBankcard()
                withMain {
                    if (rst.isSuccess) {
                        // On failure nothing changes. If data is null, bank is cleared but the
                        // form fields keep their old values.
                        bank = rst.data
                        bank?.also {
                            epName = it.accountName
                            bankCardId = it.bankCardNumber
                            bankName = it.bankName
                            subBranch = it.branchName
                            phone = it.reservedMobile
                        }
                    }
                }
            }, {
                // The toast falls back to a fixed message when the exception has none.
                showToast(it.message ?: "获取银行卡信息失败")
            }
        )
    }
}
