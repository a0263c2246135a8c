/*
 * Fetches one page of a category's courses off the main thread, then calls back on the main
 * thread, sending both unsuccessful responses and thrown errors to onFail.
 */
package com.solmerio.android.promotion.ui.page

import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class StudyPageModel : ProjectAPIViewModel() {
    fun getCourseList(category: String, current: Int, onComp: (List<CourseBasicInfo>?, Boolean) -> Unit, onFail: () -> Unit) {
        withIO(block = {
            val res = api.getCourseByCategory(category = category, current = current, size = pageSize)
            withMain {
                if (res.isSuccess) {
                    val data = res.data
                    val list = data?.records
                    // A full page means more may follow, while a null list compares false here and
                    // reports no more.
                    val isMore = list?.size == pageSize
                    onComp(list, isMore)
                } else {
                    onFail()
                }
            }
        }, error = { onFail() })
    }
}
