/*
 * Draws the header for the lower-level reward column: a 12sp caption in the theme's tips color
 * followed by a 12dp icon. Content is a RowScope extension, so it must be called inside a caller's
 * Row.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class LeaderRewardTitle(private val theme: Theme) {

    @Composable
    fun RowScope.Content() {
        Text(
            text = "下级奖励收益(元)",
            color = theme.tipsTextColor,
            fontSize = 12.sp
        )
        // Unlike ProjectSubsidyTitle, no spacer sits between this icon and the caption.
        CommonImage(
            R.mipmap.what,
            Modifier.size(12.dp)
        )
    }
}
