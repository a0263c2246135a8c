/*
 * Draws the action pair under a multi-select grid: a narrow outlined button that empties the
 * shared selected index list, and a wide filled button that reports a copy of that list and then
 * dismisses. Both buttons act on the same SnapshotStateList that the chips change.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme

@Composable
internal fun RowScope.MultipleSelectorActions(
    theme: Theme,
    onSelected: (List<Int>) -> Unit,
    onDismissRequest: () -> Unit,
    selected: SnapshotStateList<Int>
) {
    // Weights 1f and 3f split the row width left after the spacer one to three, so a 400.dp row
    // gives roughly 96.dp and 288.dp.
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .weight(1f)
            .background(theme.backgroundColor, shape = RoundedCornerShape(8.dp))
            .border(
                width = 0.3.dp,
                color = theme.primaryColor,
                shape = RoundedCornerShape(8.dp)
            ).clickable {
                // This only clears the list, so the caller hears nothing until the filled button
                // is tapped.
                selected.clear()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "重置",
            color = theme.primaryColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
    HSpacer(16.dp)
    Box(
        modifier = Modifier
            .fillMaxHeight()
            .weight(3f)
            .background(theme.primaryColor, shape = RoundedCornerShape(8.dp))
            .clickable {
                // toList() passes a copy, so later edits to selected do not change the list that
                // onSelected received, and it runs before onDismissRequest.
                onSelected(selected.toList())
                onDismissRequest()
            },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "确定",
            color = theme.onPrimaryColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center
        )
    }
}
