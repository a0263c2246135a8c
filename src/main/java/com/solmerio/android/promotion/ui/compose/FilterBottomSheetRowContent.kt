/*
 * Lays out a row of two buttons inside a RowScope, so callers invoke an instance on a row. Each
 * button tap first passes a FilterResult to onFilter and then calls onDismissRequest, in that
 * order. The left button sends a list of nulls and the right button sends the current selection.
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
import com.solmerio.android.promotion.data.FilterResult

/**
 * The caller owns selected and may keep changing it; it is read only when a button is tapped.
 */
internal class FilterBottomSheetRowContent(
    private val theme: Theme,
    private val onFilter: (FilterResult) -> Unit,
    private val onDismissRequest: () -> Unit,
    private val selected: SnapshotStateList<Int?>,
) {
    @Composable
    operator fun RowScope.invoke() {
        // Weights 1 and 3 give this box a quarter of the width left after the 16dp spacer.
        Box(
            modifier = Modifier.Companion
                .fillMaxHeight()
                .weight(1f)
                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                .border(0.3.dp, theme.primaryColor, RoundedCornerShape(8.dp))
                .clickable {
                    // Sends one null per entry, so three entries give [null, null, null]. The
                    // selected list itself is left unchanged here.
                    onFilter(FilterResult(List(selected.size) { null }))
                    onDismissRequest()
                },
            contentAlignment = Alignment.Companion.Center
        ) {
            Text(
                "重置",
                color = theme.primaryColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Companion.Center
            )
        }
        HSpacer(16.dp)
        Box(
            modifier = Modifier.Companion
                .fillMaxHeight()
                .weight(3f)
                .background(theme.primaryColor, RoundedCornerShape(8.dp))
                .clickable {
                    // toList copies the entries, so later edits to selected do not alter the
                    // result already sent.
                    onFilter(FilterResult(selected.toList()))
                    onDismissRequest()
                },
            contentAlignment = Alignment.Companion.Center
        ) {
            Text(
                "确定",
                color = theme.onPrimaryColor,
                fontSize = 14.sp,
                textAlign = TextAlign.Companion.Center
            )
        }
    }
}
