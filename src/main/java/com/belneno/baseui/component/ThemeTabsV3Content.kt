/*
 * Paints a tab bar backdrop and lays a row of equal-width tabs over it. The backdrop has rounded
 * top corners and a vertical gradient from a mix of the primary and background colors down to the
 * surface color. The row is handed to ThemeTabsV3RowContent with the computed tab width and the
 * click callback.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.blendColors

class ThemeTabsV3Content(
    private val tabs: List<String>,
    private val theme: Theme,
    private val selected: Int,
    private val fontSize: TextUnit,
    private val onClickTab: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // With fewer than two tabs, each tab takes half the width, so a single tab is not
        // stretched and an empty list never divides by zero. For example, 360dp with 4 tabs gives
        // 90dp, and 360dp with 1 tab gives 180dp.
        val itemWidth = if (tabs.size < 2) scope.maxWidth / 2 else scope.maxWidth / tabs.size
        // The 8dp top inset matches the top padding of unselected tabs. The backdrop is emitted
        // before the row, so in an overlapping parent it lies beneath the tabs.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 8.dp)
                .background(
                    shape = RoundedCornerShape(
                        topStart = 16.dp,
                        topEnd = 16.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    ),
                    brush = Brush.verticalGradient(
                        listOf(
                            blendColors(theme.primaryColor, theme.backgroundColor, 0.85f),
                            theme.surfaceColor,
                        )
                    )
                )
        )
        VCenterRow(
            modifier = Modifier.fillMaxSize(),
            content = { ThemeTabsV3RowContent(tabs, selected, theme, fontSize, itemWidth, onClickTab)(this) }
        )
    }
}
