/*
 * Draws one filter group as a grid of equal-width chips inside a FlowRow and keeps a single choice
 * per group. The chosen option is the one whose index equals selected[groupIndex]; tapping a chip
 * writes its index into that slot, and the snapshot list triggers recomposition to move the
 * highlight. Empty filler cells pad the last row so the chips keep the same width as rows of
 * three.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.data.FilterItem

@Composable
fun FlowRowScope.FilterGroupContent(
    group: FilterItem<String>,
    selected: SnapshotStateList<Int>,
    groupIndex: Int,
    theme: Theme,
) {
    // Number of fillers needed to round the count up to a multiple of 3. For 7 items: 7 % 3 = 1, 3
    // - 1 = 2, 2 % 3 = 2 fillers. For 6 items: 3 - 0 = 3, and the outer % 3 turns that into 0.
    val divider = (3 - group.list.size % 3) % 3
    group.list.forEachIndexed { index, literal ->
        val textColorActive = if (selected[groupIndex] == index) theme.primaryColor else theme.contentTextColor
        // weight(1f) splits each row's width equally among the cells placed in it.
        var modifier = Modifier
            .weight(1f)
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .height(45.dp)
            .background(color = theme.surfaceColor, shape = RoundedCornerShape(8.dp))
        if (selected[groupIndex] == index) {
            // Only the selected chip gets a border, drawn in the same colour as its text.
            modifier = modifier.border(0.3.dp, color = textColorActive,  shape = RoundedCornerShape(8.dp))
        }
        // clickable comes after padding, so the padding gaps between chips do not respond to taps.
        modifier = modifier.clickable {
            // Tapping the chip that is already selected writes the same index again.
            selected[groupIndex] = index
        }
        Box(
            modifier = modifier,
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = literal,
                color = textColorActive,
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
        }
        // Empty cells after the last item keep the widths of the last row aligned
        if (index == group.list.lastIndex) {
            // Fillers are added only once, after the last item; an empty list adds none because
            // the loop never runs.
            repeat(divider) {
                Box(
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
