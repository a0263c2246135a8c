/*
 * Drives the withdrawal screen: it checks whether an agreement is signed, asks the server for the
 * tax on an amount, and submits a withdrawal for the selected asset type. Each request runs
 * through withIO, with an error handler where one is given, and callbacks and dialogs run inside
 * withMain.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.mutableStateOf
import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.entity.TaxInfo
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showTitleSureDialog
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

class WithdrawalModel : UserAPIViewModel() {

    val type = mutableStateOf(AssetType.PROJECT_ASSET)

    /**
     * Plain field, not Compose state. It stays true until getSigningAgreementExist answers; a null
     * answer counts as not signed, and a failed request keeps the old value.
     */
    var isSigningAgreement = true

    var tips = mutableStateOf("")

    fun getSigningAgreementExist() {
        withIO {
            val ret = getApi().getSigningAgreementExist()
            if (ret.isSuccess) {
                this.isSigningAgreement = ret.data?:false
            }
        }
    }

    /**
     * Calls back with either an error message and null, or null and the tax data. The error can
     * come from a failed response or from an exception in the request.
     */
    fun getTaxInfo(money: String, onComp: (String?, TaxInfo?) -> Unit) {
        withIO({
            val ret = getApi().getTaxInfo(money)
            withMain {
                if (ret.isSuccess) {
                    onComp(null, ret.data)
                } else
                    onComp(ret.message, null)
            }
        }, {
            onComp(it.message, null)
        })
    }

    fun withdraw(money: String, onComp: () -> Unit) {
        val loadingDialog = showLoading()
        // The loading dialog is dismissed on both the result path and the error handler.
        withIO({
            val params = JSONObject()
            params.put("withdrawOrderTypeEnum", "YZH_ALIPAY")
            params.put("withdrawAmount", money)
            params.put("assetTypeEnum", type.value)
            val ret = getApi().withdraw(params)
            withMain {
                loadingDialog.dismiss()
                if (ret.isSuccess) {
                    UserWalletManager.update()
                    showTitleSureDialog(
                        content = "提现申请提交成功，预计在工作日24小时内完成审核并发放。",
                        submitText = "查看申请记录",
                        cancelText = "知道了",
                        onCancel = {
                            dismiss()
                        },
                        onSubmit = {
                            "/user/withdrawal/record".goZctPage()
                            dismiss()
                        }
                    )
                    // onComp runs only after a successful withdrawal, once the wallet refresh and
                    // the confirmation dialog have been started.
                    onComp()
                } else
                    showInfoDialog(ret.message)
            }
        }, {
            loadingDialog.dismiss()
            showInfoDialog(it.message)
        })
    }


}
