/*
 * Emits one fixed-width, full-height box per tab title into the caller's row. The selected tab is
 * drawn raised on a surface-colored rounded trapezoid, with larger semibold title text. The other
 * tabs are inset 8dp from the top and are the only ones that report clicks through onClickTab with
 * their index. If selected matches no index, no tab is drawn as selected.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.belneno.baseui.shape.RoundedTrapezoidShape
import com.belneno.baseui.theme.Theme

class ThemeTabsV3RowContent(
    private val tabs: List<String>,
    private val selected: Int,
    private val theme: Theme,
    private val fontSize: TextUnit,
    private val itemWidth: Dp,
    private val onClickTab: (Int) -> Unit
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        for ((index, title) in tabs.withIndex()) {
            val titleColor = if (index == selected) theme.titleTextColor else theme.contentTextColor
            val isHighlight: FontWeight? =
                if (index == selected) FontWeight.SemiBold else FontWeight.Normal
            // The selected title is scaled up by 10%, so 14sp becomes 15.4sp.
            val textFontSize = if (index == selected) fontSize * 1.1f else fontSize
            if (selected == index) {
                // zIndex 1 draws the selected box above its neighbors. Clipping and background use
                // the same trapezoid shape, so the content and the fill share one outline.
                Box(
                    modifier = Modifier
                        .zIndex(1f)
                        .width(itemWidth)
                        .fillMaxHeight()
                        .clip(RoundedTrapezoidShape(16.dp))
                        .background(theme.surfaceColor, RoundedTrapezoidShape(16.dp)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // This is emitted before the title and aligned top-start, so the title text is
                    // drawn over it.
                    TabBottomSelectButton(itemWidth)
                    Text(
                        title,
                        Modifier.align(Alignment.Center),
                        color = titleColor, fontSize = textFontSize,
                        fontWeight = isHighlight
                    )
                }
            } else {
                // These boxes have no background of their own, so the container's gradient shows
                // through. Passing null indication disables any press ripple.
                Box(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .width(itemWidth)
                        .fillMaxHeight()
                        .clickable(interactionSource = null, indication = null) { onClickTab(index) },
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        title,
                        Modifier.align(Alignment.Center),
                        color = titleColor,
                        fontSize = textFontSize,
                        fontWeight = isHighlight
                    )
                }
            }
        }
    }

}
