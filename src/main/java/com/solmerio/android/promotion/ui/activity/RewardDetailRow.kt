/*
 * Lays out a link-style entry inside a Row: a medium-weight 12sp caption, a 4dp gap, then an 8dp
 * right-arrow icon.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

@Composable
fun RowScope.rewardTip(theme: Theme) {
    // The caption and the icon both use theme.warningColor, so the text and the arrow always share
    // one colour.
    Text(
        "收益明细",
        color = theme.warningColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )
    HSpacer(4.dp)
    // The arrow is tinted with the same colour as the caption and sized to 8dp, so it stays
    // smaller than the 12sp text.
    CommonIcon(R.mipmap.right_arrow, Modifier.size(8.dp), theme.warningColor)
}
