/*
 * Shows a swipeable pager with one course list per category tab and fills each list from
 * StudyPageModel through loadCourses. Each pager page keeps its own list, page counter and
 * more-flag in remembered state. It loads on first composition and again whenever the shared
 * refresh flag changes. loadCourses asks for the next page, or page 1 on reset, merges the result
 * by id and clears the refresh flag once a list arrives or the request fails.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.CourseBasicInfo
import com.solmerio.android.promotion.entity.Dict
import com.solmerio.android.promotion.ui.compose.CourseItem

@Composable
internal fun LazyItemScope.StudyTabItem(
    tabs: SnapshotStateList<Dict>,
    pagerState: PagerState,
    theme: Theme,
    selectedTabIndex: MutableIntState,
    isRefresh: MutableState<Boolean>,
    model: StudyPageModel
) {
    if (tabs.isNotEmpty()) {
        // Copies the pager's current page into selectedTabIndex so the selected tab follows
        // swipes; keyed on Unit, it starts once and keeps collecting while tabs stay non-empty.
        LaunchedEffect(Unit) {
            snapshotFlow { pagerState.currentPage }.collect { page ->
                selectedTabIndex.intValue = page
            }
        }
        LazyHorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .background(theme.backgroundColor),
            beyondViewportPageCount = 2,
            verticalAlignment = Alignment.Top,
        ) { position ->
            val dict = tabs[position]
            val courses = remember { mutableStateListOf<CourseBasicInfo>() }
            val hasMore = remember { mutableStateOf(true) }
            // Starts at 0 so that the first non-reset load increments it to page 1.
            val currentPage = remember { mutableIntStateOf(0) }
            val refresh = isRefresh.value
            // Relaunches whenever the shared refresh flag changes, and reset takes that flag's
            // value at launch time.
            LaunchedEffect(Unit, refresh) {
                loadCourses(
                    model = model,
                    dict = dict,
                    page = currentPage,
                    loading = hasMore,
                    list = courses,
                    isRefresh = isRefresh,
                    reset = isRefresh.value
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The placeholder stays visible until a load adds at least one course, including
                // while the first request is still running.
                if (courses.isEmpty())
                    EmptyView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(300.dp)
                    )
                courses.forEachIndexed { index, courseBasicInfo ->
                    CourseItem(courseBasicInfo)
                    HLine()
                    // The end-of-list footer and bottom spacer follow only the last course, so
                    // they appear once and only for a non-empty list.
                    if (index == courses.size - 1) {
                        VCenterRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            horizontalArrangement = Arrangement.Center,
                            content = {
                                Text(
                                    text = "已经到底了",
                                    color = theme.minorContentTextColor,
                                    style = theme.h6Txt,
                                    maxLines = 1,
                                )
                            }
                        )
                        VSpacer(height = 55.dp)
                    }
                }
            }
        }
    }
}

/**
 * Moves the passed page counter forward, or back to 1 on reset, and requests that page for
 * dict.code. The callbacks then write results into the caller's remembered holders on the main
 * thread.
 */
fun loadCourses(
    model: StudyPageModel,
    dict: Dict,
    page: MutableIntState,
    loading: MutableState<Boolean>,
    list: SnapshotStateList<CourseBasicInfo>,
    isRefresh: MutableState<Boolean>,
    reset: Boolean
) {
    // Saved so that a failed request can undo the increment: on page 2, a failure after moving to
    // 3 restores 2.
    val previousPage = page.intValue
    if (reset) page.intValue = 1 else ++page.intValue
    model.getCourseList(category = dict.code, current = page.intValue, onComp = { compList, more ->
        loading.value = more
        compList?.let { newList ->
            if (reset) {
                // Drops the old entries first, so the merge below starts empty and keeps only the
                // new page.
                list.clear()
            }
            // Merge by id: newly loaded entries replace existing ones with the same id
            list.associateBy { it.id }.toMutableMap().apply {
                newList.forEach { item ->
                    put(item.id, item)
                }
            }.let {
                // The map keeps insertion order, so replaced items stay in place and new ids go to
                // the end; rebuilding from its values also collapses duplicate ids.
                list.clear()
                list.addAll(it.values)
            }
            // Cleared when a list arrives or the request fails; a null list leaves the flag set.
            isRefresh.value = false
        }
    }, onFail = {
        page.intValue = previousPage
        isRefresh.value = false
    })
}
