/*
 * Holds a set of promotion application forms for one project and drives their loading, editing and
 * submission. Three snapshot lists (modelList, formList, formValueList) are kept index-aligned, so
 * position i in each describes the same form, and every add, copy or delete changes all three
 * inside one mutable snapshot. Submission runs check, builds data with ProjectFormTool, rejects
 * repeats, uploads images, prepares keywords and then calls submitData. Network calls run inside
 * withIO and state changes run inside withMain.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.collection.ArrayMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.Snapshot
import com.alibaba.fastjson2.JSON
import com.belneno.common.entity.copy
import com.solmerio.android.promotion.entity.msg.NoticeMsg
import com.solmerio.android.promotion.entity.project.ProjectApplyLog
import com.solmerio.android.promotion.entity.project.ProjectFormItem
import com.solmerio.android.promotion.entity.project.ProjectPromotionInfo
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.entity.project.ServiceSubmitFromGroup
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ext.toRelativeUrl
import com.solmerio.android.promotion.ui.compose.ProjectFormModel
import com.solmerio.android.promotion.ui.compose.ProjectFormTool
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import org.greenrobot.eventbus.EventBus

class ProjectPromotionFormModel : ProjectAPIViewModel() {
    val projectId = mutableStateOf("")
    val projectName = mutableStateOf("")
    var title = "申请推广"
    /**
     * When set to "MODIFY", submitData sends only the first group to the modify endpoint. Any
     * other value submits every group as a new application.
     */
    var mode = "ADD"
    /**
     * When set, submit pairs this id with every form index it passes to ProjectFormTool.transform.
     * When null, that map stays empty.
     */
    var applyLogId: String? = null
    val formInfo: MutableState<ProjectPromotionInfo?> = mutableStateOf(null)

    /**
     * These three lists must stay the same length, because check reads formList at each modelList
     * index.
     */
    val modelList = mutableStateListOf<ProjectFormModel>()
    val formList = mutableStateListOf<List<ProjectFormItem>>()
    val formValueList = mutableStateListOf<Map<String, String>>()

    /**
     * Every model is checked even after one fails, so each form can record its own errors. The
     * result is true only if all checks pass.
     */
    private fun check(): Boolean {
        var res = true
        modelList.forEachIndexed { i, it ->
            val formItems = formList[i] ?: arrayListOf()
            if (!it.check(formItems)) {
                res = false
            }
        }
        return res
    }

    fun addForm() {
        // A single snapshot stops observers from seeing the lists at different lengths partway
        // through the add.
        Snapshot.withMutableSnapshot {
            modelList.add(
                //@formatter:off
                ProjectFormModel()
            )
            formList.add(
                arrayListOf()
            )
            formValueList.add(
                HashMap()
            )
        }
    }

    fun copyForm(index: Int) {
        // An index at or past the end does nothing.
        if (index < formValueList.size) {
            val data = formValueList[index]
            // The new form gets its own value map and copied items, so editing the copy leaves the
            // source form's map unchanged. A fresh ProjectFormModel is created, so the source
            // model's state is not carried over.
            val map2 = HashMap(data)
            //@formatter:off
            val form = formList[index].map { it.copy() }
            Snapshot.withMutableSnapshot {
                modelList.add(
                    ProjectFormModel()
                )
                formList.add(
                    form
                )
                formValueList.add(
                    map2
                )
            }
        }
    }

    fun deleteForm(index: Int) {
        // removeAt throws on an out-of-range index. All three removals share one snapshot so the
        // lists stay aligned.
        Snapshot.withMutableSnapshot {
            modelList.removeAt(index)
            formList.removeAt(index)
            formValueList.removeAt(index)
        }
    }

    /**
     * Loads a saved application and appends it as one new form. Its values are keyed by
     * columnCode, and its item list starts empty. Nothing is appended when the request fails, the
     * data is null or applyInfo is empty.
     */
    fun getFormDetails(applyLogId: String) {
        withIO({
            val it = api.getProjectApplyLogDetails(applyLogId)
            if (it.isSuccess) {
                val item: ProjectApplyLog? = it.data
                if (item != null) {
                    if (item.applyInfo.isNotEmpty()) {
                        val map2 = HashMap<String, String?>()
                        // If the JSON does not parse, the map stays empty but a form is still
                        // appended.
                        runCatching {
                            JSON.parseArray(item.applyInfo).toJavaList(ProjectSubmitFromItem::class.java)
                        }.onSuccess {
                            it.forEach { data ->
                                if (data.columnType?.startsWith("#") == true) return@forEach
                                when (data.columnType) {
                                    "KEYWORD" -> {
                                        data.columnValue?.let {
                                            // A keyword is stored as a one-element JSON array, so
                                            // the value abc becomes ["abc"].
                                            map2[data.columnCode] = JSON.toJSONString(arrayListOf(it))
                                        }
                                    }

                                    "IMAGE", "FILE" -> {
                                        // Stored paths are expanded to full URLs here, and
                                        // submitData turns them back into relative paths.
                                        map2[data.columnCode] = data.columnValue?.toCompleteUrl()
                                    }

                                    "MEDIUM" -> {
                                        data.columnValue?.let {
                                            map2[data.columnCode] = it
                                        }
                                    }

                                    else -> {
                                        // Unlike KEYWORD and MEDIUM, other types are stored even
                                        // when the value is null.
                                        map2[data.columnCode] = data.columnValue
                                    }
                                }
                            }
                        }
                        //@formatter:off
                        withMain {
                            Snapshot.withMutableSnapshot {
                                modelList.add(
                                    ProjectFormModel()
                                )
                                formList.add(
                                    arrayListOf()
                                )
                                // The map can still hold null values despite the cast to non-null
                                // strings.
                                @Suppress("UNCHECKED_CAST")
                                formValueList.add(
                                    map2 as Map<String, String>
                                )
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * A failed response leaves projectName unchanged, and null data sets it to an empty string.
     */
    fun getProjectInfo() {
        withIO({
            val response = api.getProjectBasicDetails(projectId.value)
            withMain {
                if (response.isSuccess) {
                    val data = response.data
                    projectName.value = data?.projectName.orEmpty()
                }
            }
        })
    }

    fun submit() {
        if (check()) {
            val imgList = ArrayMap<Int, String>()
            formValueList.forEachIndexed { index, _ ->
                applyLogId?.let { imgList[index] = it }
            }
            //@formatter:off
            val valueMap = formValueList.mapIndexed{index,map->index to map}.toMap()
            //@formatter:off
            val formMap = formList.mapIndexed{index, list->index to list}.toMap()
            val submitData = ProjectFormTool.transform(
                valueMap,
                formMap,
                projectId.value,
                imgList
            )
            val validMsg = ProjectFormTool.checkRepeat(submitData)
            // An empty result means no repeats were found. Otherwise each reported entry is passed
            // to every model's addError and nothing is sent.
            if (validMsg.isEmpty()) {
                // submitData runs only from the upload callback, after handleKeyword has processed
                // the returned list.
                ProjectFormTool.imageUpload(
                    submitData,
                    UploadType.PROJECT_APPLY_PROMOTION
                ) { _, list ->
                    //关键词初始化
                    val data = ProjectFormTool.handleKeyword(list)
                    submitData(data)
                }
            } else {
                validMsg.forEach { (applyLogId, entity) ->
                    modelList.forEach { it.addError(applyLogId, entity) }
                }
            }
        }
    }

    /**
     * Shows a loading dialog and sends the groups. The loading dialog is dismissed on the success
     * path, on the failure path and in the error handler.
     */
    fun submitData(list: List<ServiceSubmitFromGroup>) {
        val loading = showLoading()
        withIO({
            //路径转换
            list.forEach {
                // The columnValue of IMAGE and FILE columns is rewritten in place on the passed
                // objects, turning full URLs back into relative paths.
                it.applyInfoList?.forEach {
                    when (it.columnType) {
                        "IMAGE", "FILE" -> {
                            it.columnValue = it.columnValue?.toRelativeUrl()
                        }
                    }
                }
            }
            val response = if (mode != "MODIFY") {
                api.submitApplyFrom(list)
            } else {
                //@formatter:off
                val entity = list[0]
                entity.id = entity.applyLogId
                api.modifyApplyFrom(
                    entity
                )
            }
            withMain {
                loading.dismiss()
                if (response.isSuccess) {
                    // On success, a refresh notice is posted on the default EventBus and the
                    // current activity is closed.
                    showToast("推广申请已提交")
                    EventBus.getDefault().post(NoticeMsg.REFRESH_PROMOTION_CODE)
                    getActivity().finish()
                } else {
                    showInfoDialog(response.message)
                }
            }
        }) {
            loading.dismiss()
            showInfoDialog(it.message)
        }
    }

    /**
     * formInfo is set and onComp is called only when the response succeeds. A failed response or a
     * thrown error shows a dialog instead.
     */
    fun getFormInfo(onComp: () -> Unit = {}) {
        //@formatter:off
        showLoading().let { loadingDialog ->
            withIO({
                val response = api.getPromotionFromInfo(projectId.value)
                withMain {
                    loadingDialog.dismiss()
                    if (response.isSuccess) {
                        formInfo.value = response.data
                        onComp()
                    } else {
                        showInfoDialog(response.message)
                    }

                }
            }) {
                loadingDialog.dismiss()
                showInfoDialog(it.message)
            }
        }
    }
}
