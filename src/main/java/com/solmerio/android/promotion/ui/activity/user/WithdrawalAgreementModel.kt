/*
 * Holds the state of a signed withdrawal agreement and sends a new one to the server.
 * getSigningAgreement fills id, pdfPath and auditStatus from the API. uploadSigningAgreement
 * decides whether pdfPath must be uploaded first, and submit then creates or edits the record
 * depending on whether an id was loaded.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.isHttpUrl
import com.solmerio.android.promotion.ext.removeDomain
import com.solmerio.android.promotion.ext.removeUrlParam
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.UploadFileManager
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.io.File

class WithdrawalAgreementModel : UserAPIViewModel() {

    var id by mutableStateOf<String?>(null)
    /**
     * Starts as an empty string, so uploadSigningAgreement rejects a submit until a file is chosen
     * or the agreement is loaded.
     */
    var pdfPath by mutableStateOf<String?>("")
    var auditStatus by mutableStateOf(0)


    /**
     * onComp runs only when the request succeeds; null data still calls it but leaves the fields
     * unchanged.
     */
    fun getSigningAgreement(onComp: () -> Unit = {}) {
        withIO {
            val ret = getApi().getSigningAgreement()
            withMain {
                if (ret.isSuccess) {
                    ret.data?.let {
                        id = it.id
                        this.pdfPath = it.agreementUrl.toCompleteUrl()
                        auditStatus = it.auditStatus
                    }
                    onComp()
                }
            }
        }
    }


    fun submit(url: String, onComp: (Boolean, String?) -> Unit) {
        withIO {
            // No existing agreement id means a first upload, otherwise the existing one is edited
            val ret = if (id.isNullOrEmpty()) {
                getApi().uploadSigningAgreement(url)
            } else {
                getApi().editSigningAgreement(id!!, url)
            }
            withMain { onComp(ret.isSuccess, ret.message) }
        }
    }

    fun uploadSigningAgreement(onComp: (Boolean, String?) -> Unit) {
        if (pdfPath.isNullOrEmpty()){
            onComp(false, "请先选择PDF文件。")
            return
        }
        // An http URL is not uploaded again; it is stripped of its domain and query parameters and
        // submitted directly.
        if (pdfPath!!.isHttpUrl()){
            submit(pdfPath!!.removeDomain().removeUrlParam(), onComp)
            return
        }
        UploadFileManager.uploadFile(
            File(pdfPath!!),
            UploadType.USER_ENTERPRISE_AGREEMENT_FILE
        ) { success, message ->
            if (success) {
                // The message from a successful upload is used as the url passed to submit.
                submit(message,onComp)
            } else {
                onComp(false, message)
            }
        }
    }


}
