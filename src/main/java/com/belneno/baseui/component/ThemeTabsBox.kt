/*
 * Returns the content of a BoxWithConstraints that lays out a horizontally scrolling tab strip. It
 * divides the measured maxWidth among visibleCount tabs and caps each tab at maxTabWidth. It then
 * passes that width to ThemeTabsRow for drawing and to ThemeTabsV2Scroll, which moves the shared
 * scrollState toward the selected tab.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.toPx

@Composable
internal fun ThemeTabsBox(
    tabs: List<String>,
    visibleCount: Int,
    maxTabWidth: Dp,
    selected: Int,
    scrollState: ScrollState,
    height: Dp,
    backgroundColor: Color,
    theme: Theme,
    onClickTab: (index: Int) -> Unit,
    fontSize: TextUnit,
    numbers: List<Int>? = null,
): @Composable BoxWithConstraintsScope.() -> Unit {
    return {
        val boxMaxWidth = maxWidth
        // With fewer tabs than visibleCount, the width is split among the tabs instead so they
        // still fill the row: 360dp with visibleCount 4 gives 90dp each for six tabs, but 180dp
        // each for two.
        val preCalWidth: Dp = boxMaxWidth / if (tabs.size >= visibleCount) visibleCount.toFloat() else tabs.size.toFloat()
        val realTabWidth: Dp =
            if (maxTabWidth != Dp.Unspecified && maxTabWidth != Dp.Infinity) {
                if (maxTabWidth > preCalWidth) preCalWidth else maxTabWidth
            } else
                preCalWidth //如果被指定了宽度，则跟均分宽度比较，取较小的一方
        // Half the visible span, e.g. 100px tabs with visibleCount 4 give 200px; it is subtracted
        // later so the selected tab sits near the middle.
        val middleDistance: Float = realTabWidth.toPx() * (visibleCount / 2f)
        // Keyed only on selected, so a width change alone does not restart the scroll.
        LaunchedEffect(selected, block = ThemeTabsV2Scroll(scrollState, selected, realTabWidth, middleDistance))
        VCenterRow(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(state = scrollState)
                .height(height)
                .background(backgroundColor),
            content = ThemeTabsRow(
                tabs = tabs,
                selected = selected,
                theme = theme,
                itemWidth = realTabWidth,
                onClickTab = onClickTab,
                fontSize = fontSize,
                numbers = numbers,
            )
        )
    }
}
