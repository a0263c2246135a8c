/*
 * Drives a form that submits or updates a company's real-name verification, with fields held in
 * Compose state for the screen to bind. getInfo loads any existing record into these fields. chcek
 * validates the filled form. auth first runs uploadImg so every image field holds a URL. It then
 * posts the form as JSON, choosing a create or update call. Network work runs through withIO, and
 * each result reaches the caller's onComp inside withMain.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import com.alibaba.fastjson2.JSONObject
import com.belneno.common.log.debugLog
import com.belneno.common.utils.DataUtils
import com.solmerio.android.promotion.entity.AuthInfo
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.isHttpUrl
import com.solmerio.android.promotion.ext.removeDomain
import com.solmerio.android.promotion.ext.removeUrlParam
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.BatchUpload
import com.solmerio.android.promotion.manager.UploadFileManager
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.io.File

class AuthEnterpriseModel : UserAPIViewModel() {

    /**
     * Chooses the create endpoint only when no authInfo is loaded: 1 calls epAuth, and any other
     * value calls bsAuth.
     */
    var type by mutableStateOf(1)

    var epLicense by mutableStateOf("")//营业执照

    /**
     * Text fields are MutableState of TextFieldValue rather than delegated strings, so callers
     * read and write them through value.text.
     */
    var epName = mutableStateOf(TextFieldValue())

    var epCode = mutableStateOf(TextFieldValue())

    var idCardFront by mutableStateOf("")//法人身份证头像页

    var idCardReverse by mutableStateOf("")//法人身份证国徽页

    var name = mutableStateOf(TextFieldValue())

    var idCard = mutableStateOf(TextFieldValue())

    /**
     * Non-null only after a successful getInfo that returned data; then auth sends its id and
     * calls the update endpoint instead of a create one.
     */
    var authInfo by mutableStateOf<AuthInfo?>(null)

    /**
     * Runs uploadImg and uses the image URLs it hands back, not the state properties, so freshly
     * uploaded images are sent. Image URLs lose their domain and query parameters before sending.
     */
    fun auth(onComp: (Boolean, String?) -> Unit = { t, msg -> }) {
        uploadImg { success, msg, epLicense, idCardFront, idCardReverse ->
            if (success) {
                withIO({
                    val body = JSONObject()
                    authInfo?.let {
                        body.put("id", it.id)
                    }
                    body.put("businessLicenseUrl", epLicense?.removeDomain()?.removeUrlParam())
                    body.put("companyName", epName.value.text.trim())
                    body.put("businessLicenseNumber", epCode.value.text.trim())
                    body.put("idCardFrontUrl", idCardFront?.removeDomain()?.removeUrlParam())
                    body.put("idCardBackUrl", idCardReverse?.removeDomain()?.removeUrlParam())
                    body.put("realName", name.value.text.trim())
                    body.put("identityNum", idCard.value.text)
                    debugLog("======>$body")
                    // A loaded record always goes to updateEpAuth regardless of type.
                    val rsp = if (authInfo == null){
                        if (type == 1) api.epAuth(body) else api.bsAuth(body)
                    } else{
                        api.updateEpAuth(body)
                    }
                    withMain {
                        if (rsp.isSuccess()) {
                            onComp(true, null)
                        } else {
                            onComp(false, rsp.message)
                        }
                    }
                }) {
                    // The error lambda passed to withIO reports a thrown exception's message as a
                    // failure.
                    onComp(false, it.message)
                }
            } else {
                // Here msg is the upload failure text from uploadImg.
                onComp(success, msg)
            }
        }
    }

    /**
     * Stops at the first failing rule in the order shown, showing only that toast, and returns
     * false; true means every field is filled and the ID number passed DataUtils.isValidIdCard.
     */
    fun chcek(): Boolean {
        if (epLicense.isEmpty()) {
            showToast("请上传营业执照/企业信息")
            return false
        }
        if (epName.value.text.isEmpty()) {
            showToast("请填写企业/商户名称")
            return false
        }
        if (epCode.value.text.isEmpty()) {
            showToast("请填写统一社会信用代码")
            return false
        }
        if (idCardFront.isEmpty()) {
            showToast("请上传法人身份证头像页")
            return false
        }
        if (idCardReverse.isEmpty()) {
            showToast("请上传法人身份证国徽页")
            return false
        }
        if (name.value.text.isEmpty()) {
            showToast("请输入真实姓名")
            return false
        }
        if (idCard.value.text.isEmpty()) {
            showToast("请输入身份证号")
            return false
        }
        if (!DataUtils.isValidIdCard(idCard.value.text)) {
            showToast("请输入正确的身份证号")
            return false
        }
        return true
    }

    /**
     * On success it replaces authInfo and, if data is present, overwrites every form field with
     * the stored values.
     */
    fun getInfo(onComp: (Boolean, String?) -> Unit = { t, msg -> }) {
        withIO({
            val rsp = api.getUserRealNameAuth()
            withMain {
                if (rsp.isSuccess()) {
                    this@AuthEnterpriseModel.authInfo = rsp.data
                    this@AuthEnterpriseModel.authInfo?.let {
                        // Stored image values go through toCompleteUrl; any that isHttpUrl then
                        // accepts will be skipped by uploadImg on the next submit.
                        this@AuthEnterpriseModel.epLicense = it.businessLicenseUrl.toCompleteUrl()
                        debugLog("========>${this@AuthEnterpriseModel.epLicense}")
                        this@AuthEnterpriseModel.epName.value = TextFieldValue(it.companyName)
                        this@AuthEnterpriseModel.epCode.value = TextFieldValue(it.businessLicenseNumber)
                        this@AuthEnterpriseModel.idCardFront = it.idCardFrontUrl.toCompleteUrl()
                        this@AuthEnterpriseModel.idCardReverse = it.idCardBackUrl.toCompleteUrl()
                        this@AuthEnterpriseModel.name.value = TextFieldValue(it.realName)
                        this@AuthEnterpriseModel.idCard.value = TextFieldValue(it.identityNum)
                    }
                    onComp(true, null)
                } else {
                    onComp(false, rsp.message)
                }
            }
        }) {
            onComp(false, it.message)
        }
    }

    /**
     * Builds one BatchUpload per image field that isHttpUrl rejects, treating that value as a
     * local file path, and sends them as one batch.
     */
    fun uploadImg(onComp: (t: Boolean, msg: String?, epLicense: String?, idCardFront: String?, idCardReverse: String?) -> Unit) {
        val list =  mutableListOf<BatchUpload>()
        // These locals shadow the properties, so upload results reach only the callback and the
        // state properties keep their old values.
        var epLicense = epLicense
        var idCardFront = idCardFront
        var idCardReverse = idCardReverse

        if (!epLicense.isHttpUrl()){
            list.add(BatchUpload("epLicense", File(epLicense), UploadType.USER_BUSINESS))
        }
        if (!idCardFront.isHttpUrl()){
            list.add(BatchUpload("idCardFront", File(idCardFront), UploadType.USER_REAL_NAME))
        }
        if (!idCardReverse.isHttpUrl()){
            list.add(BatchUpload("idCardReverse", File(idCardReverse), UploadType.USER_REAL_NAME))
        }
        UploadFileManager.uploadMultiFile(list) {
            if (it.isSuccess()){
                // A key missing from the batch result keeps its input. For example, if only
                // idCardFront was a local file, epLicense and idCardReverse pass through
                // unchanged.
                epLicense = it.getBatchItem("epLicense")?.url?:epLicense
                idCardFront = it.getBatchItem("idCardFront")?.url?:idCardFront
                idCardReverse = it.getBatchItem("idCardReverse")?.url?:idCardReverse
                onComp(true, null,epLicense, idCardFront, idCardReverse)
            } else{
                // On failure all three URLs are null, and auth forwards only this message.
                onComp(false, "图片上传失败，请重试！", null, null, null)
            }
        }
    }



}
