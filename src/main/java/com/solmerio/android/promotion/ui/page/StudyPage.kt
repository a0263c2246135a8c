/*
 * Builds the study tab screen: a pull-to-refresh container over a faded theme-colour backdrop,
 * holding a login-gated search bar and a lazy list with a course block, a sticky tab row and the
 * tab content. On first composition it loads banners, course types and the course category
 * dictionary. The category list from DictManager sets the tabs and the pager's page count. The tab
 * header and tab content share the selected index, the pager state and the refresh flag.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.ThemePullToRefreshBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.toDp
import com.belneno.common.Global
import com.solmerio.android.promotion.enums.DictType
import com.solmerio.android.promotion.manager.DictManager
import com.solmerio.android.promotion.manager.TypeManager
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.BannerViewModel

@Preview
@Composable
private fun PreviewB() {
    // Global is initialised with the preview context before the page renders.
    Global.init(LocalContext.current)
    StudyPage()
}

@Composable
fun StudyPage() {
    val theme = LocalTheme.current
    // The top system-bar inset, in pixels, is converted to dp so the column's top padding can
    // clear the status bar.
    val statusBarHeight = WindowInsets.systemBars.getTop(LocalDensity.current).toDp()

    // The explicit key keeps this banner model apart from BannerViewModel instances requested
    // under other keys from the same owner.
    val bannerModel = viewModel<BannerViewModel>(key = "StudyPage") { BannerViewModel() }
    val coroutineScope = rememberCoroutineScope()
    val studyModel = viewModel<StudyPageModel>()
    // The header and the tab content both read and write this selected tab index.
    val selectedIndex = remember { mutableIntStateOf(0) }
    // The refresh callback only sets this flag to true and nothing in this page sets it back to
    // false. It is passed to the refresh box and to StudyTabItem.
    val currentComplete = remember { mutableStateOf(false) }
    // This is read again on each recomposition, so the tabs can follow the dictionary once
    // loadBatchDict has filled it.
    val tabList = DictManager.getDictList(DictType.COURSE_INFO_CATEGORY)

    // The page count is read through a lambda, so an empty category list gives zero pages.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = { tabList.size }
    )

    // The Unit key makes these loads run once when the page enters composition, not on every
    // recomposition. The empty callbacks ignore their results.
    LaunchedEffect(Unit) {
        bannerModel.getBanner(4)
        TypeManager.getCourseTypeList {}
        DictManager.loadBatchDict(arrayListOf(DictType.COURSE_INFO_CATEGORY)) {}
    }

    ThemePullToRefreshBox(currentComplete.value, {
        currentComplete.value = true
    }) {
        Box(
            modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
        ) {
            //背景
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp)
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                theme.primaryColor.copy(alpha = 0.4f),
                                theme.primaryColor.copy(alpha = 0.25f),
                                theme.primaryColor.copy(alpha = 0.1f),
                                theme.primaryColor.copy(alpha = 0.02f),
                                theme.primaryColor.copy(alpha = 0f),
                                theme.primaryColor.copy(alpha = 0f), // 底部完全透明
                            )
                        )
                    )
            )


            Column(
                Modifier
                    .fillMaxSize()
                    .padding(
                        start = 16.dp, top = statusBarHeight + 16.dp, end = 16.dp, bottom = 16.dp
                    ), verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VCenterRow(
                    Modifier
                        .fillMaxWidth()
                        .background(theme.backgroundColor, RoundedCornerShape(50.dp))
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                        .clickable {
                            // Navigation to the course search route, with an empty keyword,
                            // happens only when the login check returns true.
                            if (Utils.checkLogin()) {
                                Utils.toActivity(
                                    Zct.build(
                                        "/project/course/search",
                                        hashMapOf("keyword" to "")
                                    )
                                )
                            }
                        },
                ) { StudyPageSearchHint(theme)(this) }
                VSpacer(16.dp)
                // Only the top corners are rounded, so the list looks open at its bottom edge.
                LazyColumn(modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp, 8.dp ,0.dp, 0.dp))) {
                    item {
                        StudyPageCourseItem(bannerModel)(this)
                    }

                    // This header stays pinned at the top of the list once the course block above
                    // it has scrolled away.
                    stickyHeader { index ->
                        with(StudyTabsStickyHeader(selectedIndex, tabList, theme, coroutineScope, pagerState)) { Header(index) }
                    }

                    // The tab content gets the same selected index and pager state as the header,
                    // so both show the same tab.
                    item {
                        StudyTabItem(tabList, pagerState, theme, selectedIndex, currentComplete, studyModel)
                    }
                }
            }
        }
    }

}
