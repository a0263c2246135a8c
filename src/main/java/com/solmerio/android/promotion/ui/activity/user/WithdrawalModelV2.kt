/*
 * Holds the state of a bank-card withdrawal form and submits the withdrawal. The state is the
 * asset type, tips, the invoice and settlement file paths (each a local path or a URL), the
 * default bank card and a loading flag. getDefaultBankcard fills bank and then clears loading.
 * withdraw first runs uploadImg, which uploads only the files that are not already HTTP URLs and
 * hands back server paths. withdraw then posts the withdrawal JSON with those paths and shows the
 * result dialog. An invoice must be set before withdraw. bank may still be null, and its id is
 * then null in the request.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.entity.Bank
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.isHttpUrl
import com.solmerio.android.promotion.ext.removeDomain
import com.solmerio.android.promotion.ext.removeUrlParam
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showTitleSureDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.BatchUpload
import com.solmerio.android.promotion.manager.UploadFileManager
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.io.File

class WithdrawalModelV2 : UserAPIViewModel() {
    val type = mutableStateOf(AssetType.PROJECT_ASSET)//资产类型
    var tips = mutableStateOf("")
    var invoice by mutableStateOf("")
    var settlement by mutableStateOf("")
    var bank by mutableStateOf<Bank?>(null)
    /**
     * Starts true and is set false once the card lookup finishes, whether it succeeds, fails or
     * throws.
     */
    var loading by mutableStateOf(true)

    fun getDefaultBankcard() {
        withIO({
            val res = api.getDefaultBankcard()
            withMain {
                if (res.isSuccess) {
                    // A failed response leaves the previous bank value untouched.
                    bank = res.data
                }
                loading = false
            }
        }){
            // The second lambda handles exceptions, so loading is also ended when the call throws.
            loading = false
        }
    }

    /**
     * 上传图片
     */
    fun uploadImg(
        onComp: (String, String) -> Unit
    ) {
        // The invoice is required, while the settlement file is optional.
        if (invoice.isEmpty()) {
            showToast("请选择要上传的发票")
            return
        }
        // Nothing needs uploading here, so both values are stripped of domain and URL parameters
        // and returned at once, without a loading dialog.
        if (invoice.isHttpUrl() && (settlement.isEmpty() || settlement.isHttpUrl())) {
            onComp(
                invoice.removeDomain().removeUrlParam(),
                settlement.removeDomain().removeUrlParam()
            )
            return
        }
        // At least one local file remains, so tasks gets one or two entries keyed "invoice" and
        // "settlement", and the same keys are read back through getBatchItem below.
        val dialog = showLoading()
        val tasks = arrayListOf<BatchUpload>()
        // An invoice that is already a URL is not added, so only a local invoice path is uploaded.
        if (invoice.isHttpUrl()) {
        } else {
            tasks.add(BatchUpload("invoice", File(invoice), UploadType.USER_WITHDRAW_BUSINESS))
        }
        if (settlement.isNotEmpty() && !settlement.isHttpUrl()) {
            tasks.add(BatchUpload("settlement", File(settlement), UploadType.USER_WITHDRAW_BUSINESS))
        }
        UploadFileManager.uploadMultiFile(tasks) { it ->
            dialog.dismiss()
            if (it.isSuccess()) {
                // For each key, the uploaded URL wins when present. Otherwise the invoice falls
                // back to its stripped value and the settlement to its current value as it stands,
                // which may be empty.
                val invoicePath =
                    it.getBatchItem("invoice")?.run { this.url } ?: invoice.removeDomain().removeUrlParam()
                val settlementPath =
                    it.getBatchItem("settlement")?.run { this.url } ?: settlement
                onComp(invoicePath, settlementPath)
            } else {
                // onComp is not called on failure, so withdraw sends no request.
                showToast("上传失败，请重试")
            }
        }
    }


    fun withdraw(
        money: String,
        onComp: () -> Unit,
    ) {
        // The withdrawal request is built only inside uploadImg's success callback, with the paths
        // it returns.
        uploadImg { invoice, settlement ->
            val dialog = showLoading()
            withIO({
                val param = JSONObject().also {
                    it["withdrawOrderTypeEnum"] = "BANK_CARD"// BANK_CARD == 银行卡提现
                    it["withdrawAmount"] = money
                    it["assetTypeEnum"] = type.value
                    it["bankCardId"] = bank?.id
                    it["withdrawBillUrl"] = invoice
                    it["withdrawSettlementBillPdf"] = settlement
                }
                val res = api.withdraw(param)
                withMain {
                    dialog.dismiss()
                    if (res.isSuccess) {
                        // The wallet is refreshed first, and onComp runs right after the dialog is
                        // shown, without waiting for the user's choice.
                        UserWalletManager.update()
                        showTitleSureDialog(
                            "提现申请提交成功，预计在工作日24小时内完成审核并发放。",
                            submitText = "查看申请记录",
                            cancelText = "知道了",
                            onSubmit = {
                                "/user/withdrawal/record".goZctPage()
                                dismiss()
                            },
                            onCancel = {
                                dismiss()
                            }
                        )
                        onComp()
                    }else {
                        showInfoDialog(res.message)
                    }
                }
            },{
                // On an exception, the loading dialog is closed and the exception message is
                // shown.
                dialog.dismiss()
                showInfoDialog(it.message)
            })
        }

    }

}
