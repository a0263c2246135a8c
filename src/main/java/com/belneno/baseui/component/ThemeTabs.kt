package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme

/**
 * Scrollable equal-width tabs, [visibleCount] in view at a time (each at most [maxTabWidth]); the
 * selected tab is scrolled towards the middle. [numbers] puts a count badge on tabs whose count is
 * above zero. Reports the tapped index through [onTabSelected]. [currentIndex] / [selectedIndex]
 * name [selected] too, [menuList] the tabs, [tabWidth] the visible count and [backColor] the
 * background.
 */
@Composable
fun ThemeTabsV2(
    selected: Int = 0,
    tabs: List<String> = emptyList(),
    visibleCount: Int = 4,
    modifier: Modifier = Modifier,
    maxTabWidth: Dp = Dp.Unspecified,
    height: Dp = 45.dp,
    backgroundColor: Color = Color.Transparent,
    fontSize: TextUnit = 15.sp,
    numbers: List<Int>? = null,
    currentIndex: Int = selected,
    selectedIndex: Int = currentIndex,
    menuList: List<String> = tabs,
    tabWidth: Int = visibleCount,
    backColor: Color = backgroundColor,
    onTabSelected: (index: Int) -> Unit,
) {
    BoxWithConstraints(
        modifier.fillMaxWidth().height(height),
        content = ThemeTabsBox(
            menuList, tabWidth, maxTabWidth, selectedIndex, rememberScrollState(), height,
            backColor, LocalTheme.current, onTabSelected, fontSize, numbers
        )
    )
}

/** Equal-width tabs over a gradient strip; the selected tab rises as a trapezoid. */
@Composable
fun ThemeTabsV3(
    selectedIndex: Int,
    tabItems: List<String>,
    modifier: Modifier = Modifier,
    height: Dp = 50.dp,
    fontSize: TextUnit = 15.sp,
    onSelectedIndexChange: (index: Int) -> Unit,
) {
    val content = ThemeTabsV3Content(tabItems, LocalTheme.current, selectedIndex, fontSize, onSelectedIndexChange)
    BoxWithConstraints(modifier.fillMaxWidth().height(height)) { content(this) }
}

/**
 * Scrollable tabs as wide as their titles, [itemPadding] on each side. [selectedValue] and
 * [itemList] name the selected index and the labels too.
 */
@Composable
fun ThemeTabsV4(
    selectedTabIndex: Int = 0,
    tabLabels: List<String> = emptyList(),
    modifier: Modifier = Modifier,
    height: Dp = 45.dp,
    backgroundColor: Color = Color.Transparent,
    fontSize: TextUnit = 15.sp,
    itemPadding: Dp = 12.dp,
    selectedValue: Int = selectedTabIndex,
    itemList: List<String> = tabLabels,
    onClick: (index: Int) -> Unit,
) {
    val widthList = remember(itemList) { mutableStateListOf<Int>().apply { repeat(itemList.size) { add(0) } } }
    val isInitComp = remember(itemList) { mutableStateOf(false) }
    val content = ThemeTabsV4Content(
        selectedValue, widthList, isInitComp, rememberScrollState(), height, backgroundColor,
        itemList, LocalTheme.current, fontSize, itemPadding, onClick, rememberTextMeasurer()
    )
    BoxWithConstraints(modifier.fillMaxWidth().height(height)) { content(this) }
}

/** Like [ThemeTabsV3] on a plain surface, with the gradient on the selected tab. */
@Composable
fun ThemeTabsV5(
    index: Int,
    items: List<String>,
    modifier: Modifier = Modifier,
    height: Dp = 50.dp,
    fontSize: TextUnit = 15.sp,
    onClick: (index: Int) -> Unit,
) {
    val theme = LocalTheme.current
    BoxWithConstraints(modifier.fillMaxWidth().height(height)) {
        ThemeTabsV5Box(items, theme, index, fontSize, onClick)
    }
}

/** Indicator bar under the selected tab, half of [width] wide. */
@Composable
internal fun BoxScope.TabBottomSelectButton(width: Dp) {
    Box(
        Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 4.dp)
            .width(width / 2)
            .height(3.dp)
            .background(LocalTheme.current.primaryColor, RoundedCornerShape(2.dp))
    )
}
