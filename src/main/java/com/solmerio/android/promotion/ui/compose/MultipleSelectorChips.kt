/*
 * Lays out the options as a three-column chip grid inside a FlowRow, where each chip toggles its
 * own index in the shared selected list, up to maxSelected entries. Selected chips get the primary
 * text color and a thin border, and because selected is read during composition, the chips
 * recompose when the list changes. Empty weighted boxes after the last chip pad out the final row.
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
import com.belneno.common.showToast
import com.belneno.common.utils.ZxActivityTool

@Composable
internal fun FlowRowScope.MultipleSelectorChips(
    texts: List<String>,
    selected: SnapshotStateList<Int>,
    theme: Theme,
    maxSelected: Int
) {
    val maxCol = 3
    // Empty weighted cells appended after the last item to fill out the grid row
    val placeholders = when (texts.size % maxCol) {
        0 -> maxCol
        else -> maxCol - (texts.size % maxCol)
    }
    texts.forEachIndexed { index: Int, text: String ->
        val textColor = if (selected.contains(index)) theme.primaryColor else theme.contentTextColor
        Box(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .height(45.dp)
                .background(theme.surfaceColor, shape = RoundedCornerShape(8.dp))
                .let {
                    if (selected.contains(index)) {
                        it.border(
                            width = 0.3.dp,
                            color = textColor,
                            shape = RoundedCornerShape(8.dp)
                        )
                    } else {
                        it
                    }
                }.clickable {
                    // Removing is always allowed, but adding is refused once selected.size reaches
                    // maxSelected. With a maxSelected of 0 or less, nothing can be added and the
                    // toast, whose text includes maxSelected, is shown instead.
                    if (selected.contains(index)) {
                        selected.remove(index)
                    } else {
                        if ( selected.size <  maxSelected) {
                            selected.add(index)
                        }else{
                            ZxActivityTool.currentActivity().showToast("最多选择${maxSelected}项")
                        }
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = textColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
        // Placeholders are emitted only once, after the last item. An empty texts list draws
        // nothing, because the loop never runs.
        if (index == texts.lastIndex) {
            repeat(placeholders) {
                Box(modifier = Modifier.weight(1f))
            }
        }
    }
}
