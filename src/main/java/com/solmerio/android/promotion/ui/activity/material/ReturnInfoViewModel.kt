/*
 * Holds the state and server calls for a screen where back-fill forms are filled in and submitted.
 * getFormInfo loads the form description and then calls addForm to open the first entry.
 * modelList, formList and formValueList are parallel lists, so entry i of each belongs to the same
 * form. submit validates every model, builds submission groups and uploads images, then hands the
 * result to submitData. On success submitData shows a toast, posts an event and closes the
 * activity.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.collection.ArrayMap
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.entity.project.ProjectBackFillInfo
import com.solmerio.android.promotion.entity.project.ProjectFormItem
import com.solmerio.android.promotion.entity.project.ServiceSubmitFromGroup
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toRelativeUrl
import com.solmerio.android.promotion.ui.compose.ProjectFormModel
import com.solmerio.android.promotion.ui.compose.ProjectFormTool
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel
import org.greenrobot.eventbus.EventBus

class ReturnInfoViewModel : ProjectAPIViewModel() {
    val projectId = mutableStateOf("")
    val backFillSignName = mutableStateOf("")
    val backFillSignCode = mutableStateOf("")
    val applyLogId = mutableStateOf("")
    val formInfo = mutableStateOf<ProjectBackFillInfo?>(null)
    var modelList = mutableStateListOf<ProjectFormModel>()
    val formList = mutableStateListOf<MutableList<ProjectFormItem>>()
    val formValueList = mutableStateListOf<MutableMap<String, String>>()

    /**
     * Starts false when no form exists. The loop does not stop at the first failure, so check runs
     * on every model; with two models where only the second fails, both are checked and the result
     * is false.
     */
    private fun check(): Boolean {
        var result = modelList.isNotEmpty()
        modelList.forEachIndexed { index, model ->
            val fromList = formList[index] ?: mutableListOf()
            if (!model.check(fromList)) {
                result = false
            }
        }
        return result
    }

    fun addForm() {
        // Applies the three adds as one snapshot, so observers never see the parallel lists with
        // different sizes.
        Snapshot.withMutableSnapshot {
            modelList.add(ProjectFormModel())
            formList.add(mutableListOf())
            formValueList.add(hashMapOf())
        }
    }

    fun submit() {
        if (check()) {
            // Maps key 0 to applyLogId.value and passes it to transform along with the index-keyed
            // value and item maps.
            val v = ArrayMap<Int, String>().apply {
                put(0, applyLogId.value)
            }
            val d = ProjectFormTool.transform(
                formValueList.mapIndexed { index, values -> index to values }.toMap(),
                formList.mapIndexed { index, items -> index to items }.toMap(),
                projectId.value,
                v,
            )
            // A non-empty result stops the upload, and each reported error is added to every
            // model.
            val repeat = ProjectFormTool.checkRepeat(d)
            if (repeat.isEmpty()) {
                ProjectFormTool.imageUpload(d, UploadType.PROJECT_BACK_FILL) { _, d ->
                    submitData(ProjectFormTool.handleKeyword(d).toMutableList())
                }
            } else {
                repeat.forEach { (repeat, message) ->
                    modelList.forEach {
                        it.addError(repeat, message)
                    }
                }
            }
        }
    }

    fun submitData(list: MutableList<ServiceSubmitFromGroup>) {
        val dialog = showLoading()
        // The second lambda handles a failure thrown in the IO block by closing the loading dialog
        // and showing the exception message.
        withIO({
            list.forEach { group ->
                group.applyInfoList?.forEach {
                    // Only IMAGE and FILE columns hold URLs, which are turned into relative URLs
                    // before sending.
                    if (it.columnType == "IMAGE" || it.columnType == "FILE") {
                        it.columnValue = it.columnValue?.toRelativeUrl()
                    }
                }
            }
            val response = api.submitBackFill(list)
            withMain {
                dialog.dismiss()
                if (response.isSuccess) {
                    showToast("回填凭证已提交")
                    EventBus.getDefault().post(EventMsg(EventMsg.MSG_MATERIAL_RECORD, null))
                    activity.finish()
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
     * The property formInfo already produces a JVM getter named getFormInfo, so this function
     * needs another JVM name to avoid a signature clash.
     */
    @JvmName("getFormInfo_2")
    fun getFormInfo() {
        val dialog = showLoading()
        withIO({
            val response = api.getBackFillFromInfo(projectId.value)
            withMain {
                dialog.dismiss()
                if (response.isSuccess) {
                    formInfo.value = response.data
                    // Adds one empty form only after the form info has loaded.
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
