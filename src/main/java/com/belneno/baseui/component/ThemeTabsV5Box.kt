/*
 * Draws a row of equal-width tabs in the available width, over a surface-coloured strip that
 * starts 8dp below the top. The tab at index `selected` fills the full height, is clipped to a
 * rounded trapezoid with a gradient and is drawn above its neighbours, so it looks raised. Every
 * other tab is pushed down by the same 8dp and reports taps through `onClickTab` with its index.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

import com.belneno.baseui.shape.RoundedTrapezoidShape
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.blendColors

@Composable
fun BoxWithConstraintsScope.ThemeTabsV5Box(
    tabs: List<String>,
    theme: Theme,
    selected: Int,
    fontSize: TextUnit,
    onClickTab: (Int) -> Unit
) {
    // Width per tab: with maxWidth 360dp and 3 tabs each gets 120dp. With 0 or 1 tab the width is
    // half of maxWidth (180dp), which also avoids dividing by zero.
    val w = if (tabs.size < 2) maxWidth / 2 else maxWidth / tabs.size
    // The 8dp top padding here matches the unselected tabs, so only the selected tab reaches above
    // the strip.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = 8.dp)
            .background(theme.surfaceColor)
    )
    // Declared after the strip, so the row is drawn on top of it.
    VCenterRow(Modifier.fillMaxSize()) {
        // Styling depends only on comparing each index with `selected`. If `selected` is out of
        // range, no tab gets the raised look and every tab stays clickable.
        tabs.forEachIndexed { index, name ->
            val titleColor = if (index == selected) {
                theme.titleTextColor
            } else {
                theme.contentTextColor
            }
            val fontWeight = if (index == selected) {
                FontWeight.SemiBold
            } else {
                FontWeight.Normal
            }
            val textSize = if (index == selected) {
                // A 14sp font becomes 15.4sp for the selected tab.
                fontSize * 1.1f
            } else {
                fontSize
            }

            // The selected branch has no clickable, so tapping the current tab never calls
            // onClickTab. zIndex(1f) keeps its shape drawn over the neighbouring tabs.
            if (index == selected) {
                // 选中的Tab 应用梯形形状 制造凸起效果
                Box(
                    Modifier
                        .zIndex(1f)
                        .width(w)
                        .fillMaxHeight()
                        .clip(RoundedTrapezoidShape(16.dp))
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    blendColors(
                                        theme.primaryColor,
                                        theme.backgroundColor,
                                        0.85f
                                    ),
                                    theme.backgroundColor
                                )
                            ),
                            shape = RoundedTrapezoidShape(16.dp)
                        ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // Receives the same width w as the tab that holds it.
                    TabBottomSelectButton(w)
                    // Tab 标题居中显示
                    Text(
                        name,
                        Modifier.align(Alignment.Center),
                        titleColor,
                        fontSize = textSize,
                        fontWeight = fontWeight
                    )
                }
            } else {
                // The two equal gradient stops give a flat backgroundColor fill.
                Box(
                    Modifier
                        .padding(top = 8.dp)
                        .width(w)
                        .fillMaxHeight()
                        .background(
                            brush = Brush.verticalGradient(
                                colors = listOf(
                                    theme.backgroundColor,
                                    theme.backgroundColor,
                                )
                            )
                        )
                        .clickable { onClickTab(index) },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Tab 标题居中显示
                    Text(
                        name,
                        Modifier.align(Alignment.Center),
                        titleColor,
                        fontSize = textSize,
                        fontWeight = fontWeight
                    )
                }
            }
        }

    }
}
