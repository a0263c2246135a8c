/*
 * Lays out the filter pill's contents left to right in the caller's row: a short 12sp text label,
 * a 3dp gap, then a 12dp down-arrow icon. The icon is tinted with the theme's tips colour, while
 * the label uses the content text colour.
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

internal class ProjectPromotionCodeDetailsFilterLabel(private val theme: Theme) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(
            text = "筛选",
            color = theme.contentTextColor,
            fontSize = 12.sp
        )
        HSpacer(3.dp)
        CommonIcon(
            res = com.solmerio.android.promotion.R.mipmap.down_arrow,
            tint = theme.tipsTextColor,
            modifier = Modifier.size(12.dp)
        )
    }
}
