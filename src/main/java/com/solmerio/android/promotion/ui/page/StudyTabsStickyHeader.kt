/*
 * Draws a tab row used as a sticky list header and keeps it in step with a horizontal pager. A tab
 * click sets the shared selected index first, then scrolls the pager in a coroutine. The
 * highlighted tab is always read back from that same index.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.Dict

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * TabLayout 吸顶
 */
class StudyTabsStickyHeader(
    private val selectedTabIndex: MutableIntState,
    private val tabs: SnapshotStateList<Dict>,
    private val theme: Theme,
    private val coroutineScope: CoroutineScope,
    private val pagerState: PagerState,
) {

    @Composable
    fun LazyItemScope.Header(index: Int) {
        // Remembered per scope and pager so the click lambda is not rebuilt on every
        // recomposition.
        val onTabClick = remember(coroutineScope, pagerState) {
            { index: Int ->
                // 更新 TabLayout 被点击的索引
                selectedTabIndex.intValue = index
                // 协程滚动 HorizontalPager 到 TabLayout 被点击的索引
                coroutineScope.launch { pagerState.scrollToPage(index) }
                // Ends the lambda with Unit so it returns Unit rather than the Job from launch.
                Unit
            }
        }
        ThemeTabsV2(
            selected = selectedTabIndex.intValue,
            tabs = tabs.map { it.value },
            backgroundColor = theme.backgroundColor,
            maxTabWidth = 80.dp,
            onTabSelected = onTabClick,
        )
    }

}
