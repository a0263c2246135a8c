/*
 * Lists courses grouped by course type, with one tab and one pager page per type. The activity
 * first asks TypeManager for the course type list and renders nothing until the callback sets
 * loadComp. It waits because the tab labels, the page count and each page's type all read
 * TypeManager.courseTypeList. The starting tab comes from the launching Intent's data URI. Each
 * page keeps its own CourseAllModel and refresh/load state, loads that type's courses by id, and
 * draws them as a list of course items.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.solmerio.android.promotion.manager.TypeManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.LazyHorizontalPager
import com.belneno.baseui.component.ThemeRefreshAndLoadBox
import com.belneno.baseui.component.ThemeTabsV4
import com.belneno.baseui.state.rememberRefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.CourseItem
import kotlinx.coroutines.launch

class CourseAllActivity : SuperActivity() {

    /**
     * This is Compose state, so setting it in the type list callback recomposes ContentUI and
     * shows the tabs and pager.
     */
    private var loadComp = mutableStateOf(false)

    override fun onInitData() {
        TypeManager.getCourseTypeList {
            loadComp.value = true
        }
    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        if (loadComp.value) {
            // Taken from the index query parameter of the Intent's data URI. For example, ?index=2
            // opens the third tab, while a missing or non-numeric value such as index=abc falls
            // back to 0.
            val defaultIndex = intent.data?.getQueryParameter("index")?.toIntOrNull() ?: 0

            UI(defaultIndex)
        }
    }
}

@Composable
private fun UI(
    initType: Int = 0
) {
    val theme = LocalTheme.current
    // initType becomes the first page shown, so it must be a valid index into
    // TypeManager.courseTypeList.
    val selectTabIndex = remember { mutableIntStateOf(initType) }
    // The page count is read through a lambda, so it follows the current size of
    // TypeManager.courseTypeList. initialPage only applies when this pager state is first created.
    val pager = rememberPagerState(
        initialPage = selectTabIndex.intValue,
        pageCount = { TypeManager.courseTypeList.size }
    )
    val scope = rememberCoroutineScope()
    // Keep the selected tab in sync with the page the user swiped to
    LaunchedEffect(pager.currentPage) {
        selectTabIndex.intValue = pager.currentPage
    }
    HCenterColumns(
        Modifier.fillMaxSize()
    ) {
        AppTitleBar(title = "全部课程")
        ThemeTabsV4(
            selectedTabIndex = selectTabIndex.intValue,
            tabLabels = TypeManager.courseTypeList.map { it.name },
            backgroundColor = theme.backgroundColor
        ) {
            // A tab click updates the selection at once and jumps the pager without animation. The
            // LaunchedEffect then writes the same index back when currentPage changes.
            selectTabIndex.intValue = it
            scope.launch {
                pager.scrollToPage(selectTabIndex.intValue)
            }
        }
        // beyondViewportPageCount = 4 keeps up to four pages on each side of the visible one
        // composed, so nearby types stay ready while swiping.
        LazyHorizontalPager(
            pager,
            modifier = Modifier
                .fillMaxSize()
                .background(theme.surfaceColor)
                .weight(1f),
            beyondViewportPageCount = 4,
            verticalAlignment = Alignment.Top,
        ) {
            // Remembered inside the page content, so each page tracks its own refresh and load
            // progress.
            val state = rememberRefreshAndLoadState()
            val type = TypeManager.courseTypeList[it]
            // The key index_$it gives each page its own CourseAllModel from the surrounding
            // ViewModelStoreOwner. Page 2 reuses the instance keyed index_2, so its list survives
            // the page leaving composition.
            val model = viewModel(key = "index_$it", initializer = {
                CourseAllModel()
            })
            // onLoad receives whether this is a refresh and asks the model for this type's
            // courses. The model's completion callback ends the refresh or load-more state through
            // completeRefreshAndLoad. uniqueList supplies each course's id as its item key.
            ThemeRefreshAndLoadBox(
                list = model.list,
                hasMoreState = { model.hasMore },
                refreshAndLoadState = state,
                onLoad = {
                    model.load(refresh = it, typeId = type.id) {
                        state.completeRefreshAndLoad()
                    }
                },
                uniqueList = {
                    model.list[it].id
                },
                emptyContent = courseAllEmptyState
            ) { index ->
                val item = model.list[index]
                Column(
                    Modifier
                        .fillMaxWidth()
                        .background(theme.backgroundColor)
                        .padding(horizontal = 16.dp, vertical = 0.dp),
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Each course is drawn by CourseItem followed by a divider, inside a column
                    // with 16dp of horizontal padding.
                    CourseItem(courseBasicInfo = item)
                    HLine()
                }
            }
        }
    }
}
