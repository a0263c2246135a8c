/*
 * Draws a fixed caption in the theme's tips colour at 12sp inside a caller's Row, then leaves a
 * 2dp horizontal gap.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme

@Composable
private fun RowScope.AllSubordinatesLabel(theme: Theme) {
    Text(
        "全部次级",
        color = theme.tipsTextColor,
        fontSize = 12.sp
    )
    // The spacer separates the caption from whatever the Row places after it.
    HSpacer(2.dp)
}
