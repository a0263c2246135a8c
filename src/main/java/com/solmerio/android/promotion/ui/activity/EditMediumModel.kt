/*
 * Backs a form for adding, editing and deleting a promotion medium account, holding each field,
 * dropdown list and error as Compose state. getMediumPlatforms and getMediumFunListDownBox fill
 * the dropdown lists, while getDetails fills both lists and then every field from an existing
 * record. addPromotionMedium validates with check, uploads a new screenshot when one is needed,
 * and then calls submit to send either an add or a modify request. On success, submit and delete
 * post a refresh event and finish the activity. Selections are stored as indexes into the lists,
 * so the lists must be loaded before submit reads them.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.alibaba.fastjson2.JSONObject
import com.belneno.baseui.utils.showLoading
import com.solmerio.android.promotion.entity.FansType
import com.solmerio.android.promotion.entity.Medium
import com.solmerio.android.promotion.entity.MediumType
import com.solmerio.android.promotion.entity.msg.NoticeMsg
import com.solmerio.android.promotion.enums.AreaType
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.UploadFileManager
import com.solmerio.android.promotion.ui.compose.FormError
import com.solmerio.android.promotion.utils.RegexValidator
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

import java.io.File

import org.greenrobot.eventbus.EventBus

/**
 * 编辑媒体模型
 */
class EditMediumModel : UserAPIViewModel() {

    /**
     * Index 0 stands for AreaType.IN and any other index for OUT in getMediumPlatforms and
     * getDetails, which matches the order of this list.
     */
    val platformAreaTypeLists = listOf(AreaType.IN, AreaType.OUT)
    val selectedAreaIndex = mutableIntStateOf(0)

    // 媒体平台列表
    val mediumPlatformList = mutableStateListOf<MediumType>()
    // 推广媒体平台
    val selectedPlatform = mutableStateOf<Int?>(null)
    // 媒体ID
    val mediumAccountId = mutableStateOf("")

    // 粉丝数量类型列表
    val fansTypeList = mutableStateListOf<FansType>()
    // 平台粉丝数类型
    val selectedFansType = mutableStateOf<Int?>(null)

    // 媒体截图
    val mediumScreenshot = mutableStateOf<String?>(null)

    // 媒体首页链接地址
    val mainPageLink = mutableStateOf("")

    // 媒体显示名称
    val displayName = mutableStateOf("")

    /**
     * Non-null only after getDetails has loaded a record, and this switches the form into edit
     * mode: check stops requiring a new screenshot, and addPromotionMedium can reuse the record's
     * screenshotPic.
     */
    var medium = mutableStateOf<Medium?>(null)

    /**
     * check only ever assigns error states with the flag true; nothing here resets them to
     * FormError().
     */
    var selectedPlatformError: FormError by mutableStateOf(FormError())
    var mediumAccountIdError: FormError by mutableStateOf(FormError())
    var selectedFansTypeError: FormError by mutableStateOf(FormError())
    var mediumScreenshotError: FormError by mutableStateOf(FormError())
    var homeLinkError: FormError by mutableStateOf(FormError())
    var displayNameError: FormError by mutableStateOf(FormError())


    /**
     * Runs every rule instead of stopping at the first failure, so all invalid fields get their
     * errors at once. For example, an empty account ID plus a bad link sets two errors and returns
     * false.
     */
    private fun check(): Boolean {
        var out = true
        if (selectedPlatform.value == null) {
            out = false
            selectedPlatformError = FormError(true, "请选择媒体平台")
        }
        if (mediumAccountId.value.isEmpty()) {
            out = false
            mediumAccountIdError = FormError(true, "请输入媒体账户ID")
        }
        if (selectedFansType.value == null) {
            out = false
            selectedFansTypeError = FormError(true, "请选择平台粉丝数")
        }
        // A screenshot is required only when adding, because in edit mode the stored picture can
        // be sent instead.
        if (mediumScreenshot.value == null && medium.value == null) {
            out = false
            mediumScreenshotError = FormError(true, "请添加媒体平台截图")
        }
        // The link must be non-empty and must also pass RegexValidator.isHttpLink.
        if (mainPageLink.value.isEmpty() || !RegexValidator.isHttpLink(mainPageLink.value)) {
            out = false
            homeLinkError = FormError(true, "请输入正确的链接")
        }
        if (displayName.value.isEmpty()) {
            out = false
            displayNameError = FormError(true, "请输入媒体账户名称")
        }
        return out
    }

    /**
     * 添加媒体
     */
    fun addPromotionMedium(id: String? = null) {
        if (!check()) {
            showToast("请先完善信息")
            return
        }

        // The upload path is taken when adding, or when a non-empty new screenshot path was
        // chosen. In add mode, check has already made sure mediumScreenshot is non-null before
        // this !! runs.
        if (medium.value == null || (mediumScreenshot.value != null && mediumScreenshot.value!!.isNotEmpty())) {
            // 上传图片
            val loading = getActivity().showLoading(tips = "正在上传截图...")
            // Upload progress is ignored. On success, the msg string is passed to submit as the
            // image path; on failure it is shown in a dialog.
            UploadFileManager.uploadFile(
                file = File(mediumScreenshot.value!!),
                uploadType = UploadType.USER_MEDIUM_SCREENSHOT,
                progressCallback = { _, _ ->
                },
                onResult = { isSuccess, msg ->
                    loading.dismiss()
                    if (!isSuccess) {
                        showInfoDialog(msg)
                    } else {
                        submit(msg, id)
                    }
                })

        } else {
            // Edit with no new screenshot: the existing record's screenshotPic is sent unchanged.
            submit(medium.value!!.screenshotPic, id)
        }
    }

    /**
     * A non-null id selects modifyPromotionMedium and is added to the body; a null id selects
     * addPromotionMedium. mediumId and followerCountType are read by indexing the current lists
     * with the selected indexes, which check has made sure are non-null.
     */
    private fun submit(imagePath: String, id: String? = null) {
        // The loading dialog is dismissed on the main thread after a response, or in the error
        // callback if the request throws.
        val loading = getActivity().showLoading()
        withIO(action = {
            val json = JSONObject()
            id?.let {
                json["id"] = it
            }
            json["mediumId"] = mediumPlatformList[selectedPlatform.value!!].id
            json["accountId"] = mediumAccountId.value
            json["followerCountType"] = fansTypeList[selectedFansType.value!!].type
            json["screenshotPic"] = imagePath
            json["homepageLink"] = mainPageLink.value
            json["displayName"] = displayName.value
            val response = if (id != null)
                api.modifyPromotionMedium(json)
            else api.addPromotionMedium(json)
            withMain {
                loading.dismiss()
                if (response.isSuccess) {
                    // REFRESH_MEDIUM_LIST goes to every subscriber on the default EventBus before
                    // the activity is finished.
                    EventBus.getDefault().post(NoticeMsg.REFRESH_MEDIUM_LIST)
                    showToast("保存成功。")
                    getActivity().finish()
                } else {
                    showInfoDialog(response.message)
                }
            }
        }, error = {
            loading.dismiss()
            showInfoDialog(it.message)
        })
    }

    /**
     * 删除媒体账号
     */
    fun delete(id: String) {
        // Uses the view model's own showLoading rather than the activity extension, but otherwise
        // follows the same response handling as submit.
        val loading = showLoading()
        withIO(action = {
            val response = api.deletePromotionMedium(id)
            withMain {
                loading.dismiss()
                if (response.isSuccess) {
                    EventBus.getDefault().post(NoticeMsg.REFRESH_MEDIUM_LIST)
                    showToast("媒体已删除")
                    getActivity().finish()
                } else {
                    showInfoDialog(response.message)
                }
            }
        }, error = {
            loading.dismiss()
            showInfoDialog(it.message)
        })
    }

    /**
     * 获取媒体详情
     */
    fun getDetails(id: String, onComp: () -> Unit = {}) {
        // Makes four requests in sequence: the details, then the platforms for the record's area,
        // then the fan types. Only after that are the record's stored values mapped back to list
        // indexes.
        withIO(action = {
            val response = api.getMediumDetails(id)
            if (response.isSuccess) {
                val data = response.data
                data?.let {
                    // Platforms are fetched for the record's mediumPlatformType, not for the
                    // current selectedAreaIndex.
                    val response1 = api.getMediumPlatforms(type = it.mediumPlatformType)
                    if (response1.isSuccess) {
                        mediumPlatformList.clear()
                        response1.data?.let { list ->
                            mediumPlatformList.addAll(list)
                        }
                    }

                    val response2 = api.getMediumFunListDownBox()
                    if (response2.isSuccess) {
                        fansTypeList.clear()
                        response2.data?.let { list ->
                            fansTypeList.addAll(list)
                        }
                    }

                    // The IN code maps to 0 and any other code to 1, keeping the area tab
                    // consistent with the platform list just loaded.
                    selectedAreaIndex.intValue = if (it.mediumPlatformType == AreaType.IN.code) 0 else 1

                    // The record's mediumId is a string, so it is compared with each platform id's
                    // toString(). If no platform matches, the selection is cleared.
                    mediumPlatformList.find { type -> it.mediumId == type.id.toString() }
                        .run {
                            if (this == null)
                                selectedPlatform.value = null
                            else
                                selectedPlatform.value =
                                    mediumPlatformList.indexOf(this).let { index ->
                                        return@let if (index == -1) null else index
                                    }
                        }
                    mediumAccountId.value = it.accountId

                    // Fan types are matched on the type value directly. If no type matches,
                    // selectedFansType becomes null.
                    fansTypeList.find { fans -> it.followerCountType == fans.type }
                        .run {
                            if (this == null)
                                selectedFansType.value = null
                            else
                                selectedFansType.value =
                                    fansTypeList.indexOf(this).let { index ->
                                        return@let if (index == -1) null else index
                                    }
                        }

                    mainPageLink.value = it.homepageLink
                    displayName.value = it.displayName

                    // Set last, after all fields are filled, which is what puts check and
                    // addPromotionMedium into edit mode.
                    medium.value = it
                }

            } else {
                // 请求失败时不回调 onComp
                return@withIO
            }
            withMain {
                // Reached after a successful response even when data is null. If the request
                // throws, the error callback also calls onComp.
                onComp()
            }
        }, error = {
            onComp()
        })
    }

    /**
     * 获取粉丝数量类型列表
     */
    fun getMediumFunListDownBox() {
        // The list is replaced only on success; a failed response keeps the previous entries and
        // shows nothing.
        withIO(action = {
            val response = api.getMediumFunListDownBox()
            if (response.isSuccess) {
                fansTypeList.clear()
                response.data?.let { list ->
                    fansTypeList.addAll(list)
                }
            }
        })
    }

    /**
     * 获取媒体平台
     */
    fun getMediumPlatforms() {
        // The area code is read from selectedAreaIndex at call time, so the list reflects the area
        // chosen at that moment. selectedPlatform is left untouched here.
        withIO(action = {
            val areaType =
                if (selectedAreaIndex.intValue == 0) AreaType.IN.code else AreaType.OUT.code
            val response = api.getMediumPlatforms(areaType)
            if (response.isSuccess) {
                mediumPlatformList.clear()
                response.data?.let { list ->
                    mediumPlatformList.addAll(list)
                }
            }
        })
    }

}
