/*
 * Passes a category and its paging state holders unchanged to loadCourses and fixes the last
 * argument to true, so callers never supply that flag themselves.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.entity.Dict

fun loadFirstPage(
    model: StudyPageModel,
    category: Dict,
    current: MutableIntState,
    hasMore: MutableState<Boolean>,
    list: SnapshotStateList<CourseBasicInfo>,
    isRefresh: MutableState<Boolean>,
) {
    loadCourses(model, category, current, hasMore, list, isRefresh, true)
}
