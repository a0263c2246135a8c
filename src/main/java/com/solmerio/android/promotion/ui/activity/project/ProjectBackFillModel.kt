/*
 * Holds the state of a screen where one or more back-fill forms are filled in for a project, then
 * loads, checks, uploads and submits them. Five parallel lists (promotionCode, modelList,
 * promotionCodeError, formList, formValueList) hold one entry per form at the same index. addForm,
 * copyForm and deleteForm change all five together inside one mutable snapshot, so observers never
 * see lists of different sizes. projectId must be set before getFormInfo, which adds the first
 * form when loading succeeds. submit runs check, ProjectFormTool.transform, checkRepeat,
 * imageUpload and handleKeyword, then hands the result to submitData.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.collection.ArrayMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.project.ProjectBackFillInfo
import com.solmerio.android.promotion.entity.project.ProjectFormItem
import com.solmerio.android.promotion.entity.project.ProjectPromotionCode
import com.solmerio.android.promotion.entity.project.ServiceSubmitFromGroup
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toRelativeUrl
import com.solmerio.android.promotion.ui.compose.FormError
import com.solmerio.android.promotion.ui.compose.ProjectFormModel
import com.solmerio.android.promotion.ui.compose.ProjectFormTool
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class ProjectBackFillModel : ProjectAPIViewModel() {

    val projectId = mutableStateOf("")
    var title = "回填凭证"

    val formInfo = mutableStateOf<ProjectBackFillInfo?>(null)

    var modelList = mutableStateListOf<ProjectFormModel>()

    /**
     * The item definitions for each form, kept at the same index as its entry in formValueList.
     */
    val formList = mutableStateListOf<List<ProjectFormItem>>()
    val formValueList = mutableStateListOf<Map<String, String>>()

    //待选推广码
    var promotionCode = mutableStateListOf<ProjectPromotionCode>()

    //错误
    var promotionCodeError = mutableStateListOf<FormError>()

    /**
     * Walks every form without stopping early, so each model shows its own errors, and returns
     * false if there are no forms or any form fails. For example, with two forms where the second
     * has no promotion code id, the result is false and promotionCodeError[1] is set.
     */
    private fun check(): Boolean {
        var status = modelList.isNotEmpty()
        modelList.forEachIndexed { index, model ->
            val formList = formList[index] ?: emptyList()
            if (!model.check(formList)) {
                status = false
            }

            // Indexing promotionCode by the modelList index relies on the parallel lists having
            // the same length.
            val promotionCode = promotionCode[index]
            if (promotionCode?.id.isNullOrEmpty()) {
                promotionCodeError[index] = FormError(true, "请选择推广码")
                status = false
            }
        }
        return status
    }

    fun addForm() {
        // All five lists grow together so their indexes stay aligned.
        Snapshot.withMutableSnapshot {
            promotionCode.add(ProjectPromotionCode())
            modelList.add(ProjectFormModel())
            promotionCodeError.add(FormError())

            formList.add(ArrayList())
            formValueList.add(HashMap())
        }
    }

    fun copyForm(index: Int) {
        // An index past the end does nothing; only the field values are copied, and the new form
        // gets an empty promotion code.
        if (index >= formValueList.size) return
        val map = formValueList[index]
        // A new HashMap keeps the copy's values separate from the source form's map.
        val toMutableMap = HashMap<String, String>()
        map.forEach { (t, u) ->
            toMutableMap[t] = u
        }

        Snapshot.withMutableSnapshot {
            promotionCode.add(ProjectPromotionCode())
            modelList.add(ProjectFormModel())
            promotionCodeError.add(FormError())

            formList.add(ArrayList())
            formValueList.add(toMutableMap)
        }
    }

    /**
     * The index must be valid for all five lists, because each is shortened at the same position.
     */
    fun deleteForm(index: Int) {
        Snapshot.withMutableSnapshot {
            promotionCode.removeAt(index)
            modelList.removeAt(index)
            promotionCodeError.removeAt(index)

            formList.removeAt(index)
            formValueList.removeAt(index)
        }
    }

    fun submit() {
        if (check()) {
            //推广码组装 modelId ， PromotionCodeId
            val map = ArrayMap<Int, String>()
            // Maps each form index to its promotion code id, e.g. form 0 with code "a" gives
            // {0="a"}.
            promotionCode.withIndex().associateByTo(map, { it.index }, { it.value.id })

            //表单组装 modelId - {模型ID -数据}
            val forms = formValueList.mapIndexed { index, value -> index to value }.toMap()
            val formData = formList.mapIndexed { index, value -> index to value }.toMap()

            val list = ProjectFormTool.transform(forms, formData, projectId.value, map)

            //关键字校验
            val checkRepeat = ProjectFormTool.checkRepeat(list)
            // An empty result means no repeated keywords; otherwise every repeated entry is added
            // as an error to every form model.
            if (checkRepeat.isEmpty()) {
                //图片上传，文件上传
                ProjectFormTool.imageUpload(list, UploadType.PROJECT_BACK_FILL) { _: Boolean, pars: List<ServiceSubmitFromGroup> ->
                    submitData(ProjectFormTool.handleKeyword(pars))
                }
            } else {
                checkRepeat.forEach { (t, u) ->
                    modelList.forEach { model ->
                        model.addError(t, u)
                    }
                }
            }
        }
    }

    fun submitData(list: List<ServiceSubmitFromGroup>) {
        val dialog = showLoading()
        withIO({
            //提交图片，相对路径
            list.forEach {
                it.applyInfoList?.forEach { item ->
                    if (item.columnType == "IMAGE" || item.columnType == "FILE") {
                        item.columnValue = item.columnValue?.toRelativeUrl()
                    }
                }
            }

            val response = api.submitBackFill(list)
            withMain {
                dialog.dismiss()
                if (response.isSuccess) {
                    showToast("回填凭证已提交")
                    getActivity().finish()
                } else {
                    showInfoDialog(response.message)
                }
            }
        }, {
            dialog.dismiss()
            showInfoDialog(it.message)
        })
    }

    /**
     * Reads projectId.value, so the id has to be set before this is called.
     */
    fun getFormInfo() {
        val dialog = showLoading()
        withIO({
            val response = api.getBackFillFromInfo(projectId.value)
            withMain {
                dialog.dismiss()
                if (response.isSuccess) {
                    formInfo.value = response.data
                    // Adds the first empty form only after the form info has arrived.
                    addForm()
                } else {
                    showInfoDialog(response.message)
                }
            }
        }, {
            dialog.dismiss()
            showInfoDialog(it.message)
        })
    }
}
