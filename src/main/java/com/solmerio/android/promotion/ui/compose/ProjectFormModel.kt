/*
 * Keeps the form's field values and per-field errors as Compose state maps keyed by column code,
 * on a ProjectAPIViewModel base; check runs checkError on each ProjectFormItem with its current
 * value, stores every result whether or not it is an error, and returns true only when none of
 * them reports an error.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.mutableStateMapOf
import com.solmerio.android.promotion.entity.project.ProjectFormItem
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class ProjectFormModel : ProjectAPIViewModel() {

    val formData = mutableStateMapOf<String, String?>()

    //error list
    val errorMap = mutableStateMapOf<String, FormError>()

    //添加error
    fun addError(code: String, error: FormError) {
        errorMap[code] = error
    }

    //移除error
    fun removeError(code: String) {
        // Stores a default FormError rather than deleting the key, so the code stays present in
        // errorMap.
        errorMap[code] = FormError()
    }

    //检测
    fun check(formItemList: List<ProjectFormItem>): Boolean {
        //是否有error
        var hasError = false
        //检测所有
        formItemList.forEach {
            val error = checkError(it, formData[it.columnCode])
            addError(it.columnCode, error)
            if (error.error) {
                hasError = true
            }
        }
        return !hasError
    }
}
