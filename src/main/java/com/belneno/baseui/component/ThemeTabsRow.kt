/*
 * Returns RowScope content that draws one fixed-width, full-height clickable box per tab title.
 * The tab whose index equals selected gets a faint primary-color background with rounded top
 * corners, primary semibold text and a short bottom indicator. The other tabs stay transparent
 * with normal content-color text. An optional numbers list supplies an error-color badge count for
 * each tab.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme

@Composable
internal fun ThemeTabsRow(
    tabs: List<String>,
    selected: Int,
    theme: Theme,
    itemWidth: Dp,
    onClickTab: (index: Int) -> Unit,
    fontSize: TextUnit,
    numbers: List<Int>? = null,
): @Composable RowScope.() -> Unit {
    return {
        tabs.forEachIndexed { index, tab ->
            val isSelected = index == selected
            val tabBgColor = if (isSelected) theme.primaryColor.copy(alpha = 0.1f) else Color.Transparent
            val tabTextColor = if (isSelected) theme.primaryColor else theme.contentTextColor
            val tabTextWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal
            val tabRadius = if (isSelected) RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp) else RoundedCornerShape(0.dp)
            // Remembers one click lambda per index, so the clickable modifier gets the same
            // instance across recompositions until onClickTab or the index changes.
            val tabOnClick = remember(onClickTab, index) { { onClickTab(index) } }
            Box(
                modifier = Modifier
                    .width(itemWidth)
                    .fillMaxHeight()
                    .background(tabBgColor, shape = tabRadius)
                    .clickable(onClick = tabOnClick),
                contentAlignment = Alignment.TopStart,
            ) {
                // The title is centered explicitly; the box's TopStart alignment only applies to
                // children without their own align.
                Text(
                    text = tab,
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = tabTextColor,
                    fontSize = fontSize,
                    fontWeight = tabTextWeight,
                )
                // A null list, an index past the list's end, zero or a negative value all yield no
                // badge.
                val count = numbers?.getOrNull(index) ?: 0
                if (count > 0) {
                    // Counts above 99 collapse, so 150 shows "99+" and 7 shows "7"; the first
                    // padding insets the badge from the corner, and the second widens the pill
                    // inside its background.
                    Text(
                        text = if (count > 99) "99+" else count.toString(),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = 4.dp, end = 4.dp)
                            .background(theme.errorColor, RoundedCornerShape(8.dp))
                            .padding(horizontal = 4.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                }
                if (selected == index) {
                    // Indicator bar spanning 60% of the tab width, 2dp tall, at the bottom edge.
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth(0.6f)
                            .height(2.dp)
                            .background(theme.primaryColor, shape = RoundedCornerShape(8.dp))
                    )
                }
            }
        }
    }
}
