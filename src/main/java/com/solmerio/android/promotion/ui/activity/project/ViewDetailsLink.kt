/*
 * Draws a "view details" cue as siblings in the caller's Row: 12sp text in the theme's tips
 * colour, a 4dp gap, then a 12dp right-arrow icon.
 */
package com.solmerio.android.promotion.ui.activity.project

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

@Composable
fun RowScope.ViewDetailsLink(theme: Theme) {
    // The label is a literal rather than a string resource, so it does not change with locale.
    Text(text = "查看详情", color = theme.tipsTextColor, fontSize = 12.sp)
    HSpacer(width = 4.dp)
    // The tint reuses the label's colour so the arrow and text match.
    CommonIcon(resId = R.mipmap.right_arrow, modifier = Modifier.size(12.dp),
        tint = theme.tipsTextColor
    )
}
