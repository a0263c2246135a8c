/*
 * Draws the project-type label inside a row: a 16dp gap, fixed 12sp text, a 4dp gap, an 8dp
 * down-arrow icon and a closing 4dp gap. The text and the icon both use the theme's content text
 * color.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class CollectRecordsProjectTypeLabel(
    private val theme: Theme,
    ) {
/**
 * Content is a RowScope extension, so callers can reach it only inside a row, by way of run.
 */
@Composable
fun RowScope.Content() {
    HSpacer(16.dp)
    Text("项目", color = theme.contentTextColor, fontSize = 12.sp)
    HSpacer(4.dp)
    CommonIcon(R.mipmap.down_arrow, Modifier.size(8.dp), tint = theme.contentTextColor)
    HSpacer(4.dp)
}
}
