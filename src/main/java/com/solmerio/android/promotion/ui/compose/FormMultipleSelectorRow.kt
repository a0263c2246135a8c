/*
 * Draws the content of a form row whose value is a multi-selection over a list of option labels.
 * It shows the chosen labels, or a prompt when nothing is chosen, and ends with a right arrow.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

@Composable
fun RowScope.FormMultipleSelectorRow(
    title: String,
    selected: SnapshotStateList<Int>,
    theme: Theme,
    items: List<String>,
) {
    Text("$title:")
    HSpacer(8.dp)
    // The weighted spacer takes the free width, pushing the value text and arrow to the row's end.
    Spacer(modifier = Modifier.weight(1.0f))
    Text(
        if (selected.isNotEmpty()) {
            // Each entry is an index into items and must be in range, or this throws. Labels
            // follow selection order, so items ["A","B","C"] with selected [2,0] shows "C,A".
            selected.joinToString(",") { index ->
                items[index]
            }
        } else {
            "请选择"
        },
        color = if (selected.isNotEmpty()) {
            theme.titleTextColor
        } else {
            theme.tipsTextColor
        }
    )
    HSpacer(8.dp)
    CommonIcon(
        R.mipmap.right_arrow,
        Modifier.size(8.dp, 12.dp),
        theme.contentTextColor
    )
}
