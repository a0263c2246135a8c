package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.entity.ResultSet
import com.solmerio.android.promotion.viewmodel.ProjectAPIViewModel

class SearchCourseModel : ProjectAPIViewModel() {
    var hasMore: Boolean = true
    private var current = 1
    val list: SnapshotStateList<CourseBasicInfo> = mutableStateListOf()
    /**
     * Pages are 1-based. A refresh restarts at page 1, and any other call asks for the page after
     * the last one loaded.
     */
    fun searchCourse(refresh: Boolean, keyword: String, onComp: () -> Unit) {
        val page = if (refresh) 1 else current + 1
        withIO({
            val r = api.getCourseByTitle(keyword, page, pageSize)
            withMain {
                if (r.isSuccess) {
                    current = page
                    // Only a full page means more may follow. With pageSize 20, 12 records or null
                    // records end paging.
                    hasMore = r.data?.records?.size == pageSize
                    if (refresh) {
                        list.clear()
                    }
                    r.data?.records?.let {
                        // Merge by id so a newer page replaces entries already in the list
                        val map = list.associateBy { it.id }.toMutableMap()
                        it.forEach {
                            map[it.id] = it
                        }
                        list.clear()
                        // The map keeps first-seen order, so a replaced id stays in its old slot
                        // and new ids are appended.
                        list.addAll(map.values)
                    }
                }
                // onComp runs whether or not the result succeeded, and the error branch calls it
                // too.
                onComp()
            }
        }, {
            onComp()
        })
    }
}
