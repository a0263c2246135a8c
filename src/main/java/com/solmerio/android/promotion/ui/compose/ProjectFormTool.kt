/*
 * Prepares grouped form submissions. transform builds ServiceSubmitFromGroup lists from per-index
 * value and form maps. checkRepeat flags columns whose unique or backfill values repeat across all
 * groups. handleKeyword splits each KEYWORD JSON-array value into one group per element.
 * imageUpload uploads local IMAGE and FILE values and writes the resulting URLs back into those
 * same items before passing the list to its callback.
 */
package com.solmerio.android.promotion.ui.compose

import com.alibaba.fastjson2.JSON
import com.belneno.common.entity.copy
import com.belneno.common.hasRepeat
import com.belneno.common.log.debugLog
import com.solmerio.android.promotion.entity.project.ProjectFormItem
import com.solmerio.android.promotion.entity.project.ProjectSubmitFromItem
import com.solmerio.android.promotion.entity.project.ServiceSubmitFromGroup
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.UploadFileManager
import java.io.File

object ProjectFormTool {

    //检测是否重复
    fun checkRepeat(pars: List<ServiceSubmitFromGroup>): HashMap<String, FormError> {
        // Collects every value seen so far for each column code, across all groups, so later items
        // can be compared with earlier ones.
        val repeatMap = HashMap<String, ArrayList<String>>()
        val errorRecord = HashMap<String, FormError>()
        pars.forEach {
            it.applyInfoList?.forEach { par ->
                if (par.isUnique == 1 || par.isBackfillSign == 1) {
                    // The list is created the first time a column code is seen and is stored back
                    // into repeatMap after the current value is added.
                    var recordValue = repeatMap[par.columnCode] ?: ArrayList()
                    // KEYWORD values are JSON string arrays. Every earlier array and the current
                    // one are flattened into one list before it is passed to hasRepeat; for
                    // example, an earlier ["a","b"] and a current ["b"] give [a, b, b].
                    if (par.columnType == "KEYWORD") {
                        val list = JSON.parseArray(par.columnValue)?.toJavaList(String::class.java)
                        val allList = ArrayList<String>()
                        recordValue.forEach { value ->
                            JSON.parseArray(value)?.toJavaList(String::class.java)?.let { each ->
                                allList.addAll(each)
                            }
                        }
                        list?.let { nList ->
                            allList.addAll(nList)
                        }
                        if (allList.hasRepeat()) {
                            // Keyed by column code, so a column that repeats several times still
                            // yields one error entry.
                            errorRecord[par.columnCode] = FormError(true, "${par.columnName}不允许重复")
                        }
                    } else {
                        // Non-KEYWORD columns compare whole raw strings, so "A" and "a" count as
                        // different values.
                        if (recordValue.contains(par.columnValue)) {
                            errorRecord[par.columnCode] = FormError(true, "${par.columnName}不允许重复")
                        }
                    }
                    // Null values are never recorded, so a null is never compared against later
                    // items.
                    par.columnValue?.let { value ->
                        recordValue.add(value)
                    }
                    repeatMap[par.columnCode] = recordValue
                }
            }
        }
        return errorRecord
    }

    //预处理KEYWORD，KEYWORD形式为json数组，需要分开提填写→分开提交的格式
    fun handleKeyword(list: List<ServiceSubmitFromGroup>): List<ServiceSubmitFromGroup> {
        val newList = ArrayList<ServiceSubmitFromGroup>()
        list.forEach { parGroup ->
            if (parGroup.applyInfoList?.none { it.columnType == "KEYWORD" } != false) {
                newList.add(parGroup)
            }
            parGroup.applyInfoList?.forEach { par ->
                //如果是每条数据单独提交
                if (par.columnType == "KEYWORD") {
                    // Each array element yields its own group, built with copy and with only this
                    // column's value set to that element; for example, ["a","b"] produces two
                    // groups.
                    par.columnValue?.let { JSON.parseArray(it, String::class.java) }?.forEach { value ->
                        val newGroup = parGroup.copy()
                        //设置值
                        newGroup.applyInfoList?.forEach {
                            if (it.columnCode == par.columnCode) {
                                it.columnValue = value
                            }
                        }
                        newList.add(newGroup)
                    }
                }
            }
        }
        // If nothing was added, for instance when the only groups are KEYWORD groups with null or
        // empty arrays, the input list is returned. Where other groups exist, such KEYWORD groups
        // are dropped.
        if (newList.isEmpty()) {
            newList.addAll(list)
        }
        return newList
    }

    //图片上传
    fun imageUpload(
        pars: List<ServiceSubmitFromGroup>,
        uploadType: UploadType,
        onComp: (success: Boolean, pars: List<ServiceSubmitFromGroup>) -> Unit
    ) {
        //图片signlist
        val imageSignList = ArrayList<ProjectSubmitFromItem>()
        //加入图片
        pars.forEach { group ->
            group.applyInfoList?.forEach { par ->
                if (par.columnType == "IMAGE" || par.columnType == "FILE") {
                    par.columnValue?.let {
                        // Any value that does not start with "http" is taken to be a local file
                        // path that still needs uploading.
                        if (!it.startsWith("http")) {
                            imageSignList.add(par)
                        }
                    }
                }
            }
        }

        // With nothing to upload, the callback runs at once and receives the input list unchanged.
        if (imageSignList.isEmpty()) {
            //无图片或全是已经上传的在线图片
            onComp.invoke(true, pars)
        } else {
            //需要上传

            //已上传完成数量
            var numberOfComp = 0
            //loading框
            val loadingDialog = showLoading("正在上传文件，请耐心等待...")
            debugLog("=========>待上传数量:${imageSignList.size}")
            // Every upload starts right away, and completion is counted inside the callbacks
            // rather than awaited in order.
            imageSignList.forEach { par ->
                File(par.columnValue).let { file ->
                    UploadFileManager.uploadFile(file, uploadType) { success, s ->
                        if (success) {
                            debugLog("=========>上传成功:$par")
                            //图片路径
                            val url = s.toCompleteUrl()
                            // Replaces the local path with the full URL in the shared item, so the
                            // pars passed to onComp carry the URLs.
                            par.columnValue = url
                            numberOfComp++
                        } else {
                            //失败提示
                            loadingDialog.dismiss()
                            // A failed upload does not increment numberOfComp. With 3 pending
                            // uploads and one failure, the count reaches at most 2, so onComp is
                            // not invoked.
                            showInfoDialog(s)
                        }
                        if (numberOfComp == imageSignList.size) {
                            loadingDialog.dismiss()
                            onComp.invoke(true, pars)
                        }
                    }
                }
            }
        }
    }

    /**
     * 转化为ServiceSubmitFromGroup
     */
    fun transform(
        formValueList: Map<Int, Map<String, String>>,
        formList: Map<Int, List<ProjectFormItem>>,
        projectId: String? = null,
        applyLogId: Map<Int, String>? = null
    ): List<ServiceSubmitFromGroup> {
        //总表
        val newList = ArrayList<ServiceSubmitFromGroup>()
        //遍历
        for (index in 0 until formValueList.size) {
            //数据
            val value = formValueList[index]
            //表单
            val form = formList[index]
            // Indices run from 0 until formValueList.size, so keys are read as contiguous from
            // zero. With keys {0, 2}, only indices 0 and 1 are visited, and index 1 is skipped
            // because it is missing.
            if (value != null && form != null) {
                val newGroup = ServiceSubmitFromGroup()
                //applyLogId
                newGroup.applyLogId = applyLogId?.get(index)
                //projectId
                newGroup.projectId = projectId
                //组
                val newSubList = ArrayList<ProjectSubmitFromItem>()
                form.forEach {
                    // Only fields with a non-null value become submit items, so fields left
                    // unanswered are not sent.
                    if (value[it.columnCode] != null) {
                        newSubList.add(
                            ProjectSubmitFromItem(
                                columnCode = it.columnCode,
                                columnName = it.columnName,
                                columnType = it.columnType,
                                isBackfillSign = it.isBackfillSign,
                                isUnique = it.isUnique,
                                columnValue = value[it.columnCode]
                            )
                        )
                    }
                }
                newGroup.applyInfoList = newSubList
                newList.add(newGroup)
            }
        }
        return newList
    }
}
