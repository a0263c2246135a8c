/*
 * Lays out one equal-width chip per label in typeList inside the caller's row and treats
 * filterType as the selected index. Clicking a chip writes its index into filterType. Each chip
 * reads filterType.value while composing, so that write recomposes the chips and moves the
 * primary-coloured border and text to the clicked one. An empty list draws nothing, and a
 * filterType value outside the list's indices leaves every chip unselected.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme

@Composable
internal fun RowScope.TypeFilterChip(
    typeList: List<String>,
    theme: Theme,
    filterType: MutableState<Int>
) {
    // The list position is the stored type value, so label order sets the numbers kept in
    // filterType; for example, the second label maps to 1. An unselected chip's border uses its
    // own surface colour, so the border is invisible but keeps its 0.3 dp width.
    typeList.forEachIndexed { index, typeText ->
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxHeight()
                .padding(horizontal = 4.dp)
                .background(
                    color = theme.surfaceColor,
                    shape = RoundedCornerShape(8.dp)
                )
                .border(
                    width = 0.3.dp,
                    color = if (filterType.value == index) theme.primaryColor else theme.surfaceColor,
                    shape = RoundedCornerShape(8.dp)
                )
                .clickable(indication = null, interactionSource = null) { filterType.value = index }
        ) {
            // Selected text takes primaryColor, the same colour as the selected border, so the
            // choice shows in both the outline and the label.
            Text(
                text = typeText,
                color = if (filterType.value == index) theme.primaryColor else theme.contentTextColor,
                fontSize = 15.sp,
                modifier = Modifier.align(Alignment.Center),
            )
        }
    }
}
