/*
 * Shows a fixed caption in the theme's tips color at 13 sp, followed by a 2 dp horizontal gap.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme

private class RewardLabel(private val theme: Theme) {
    /**
     * As a RowScope extension invoke, this can only be called inside a Row's content.
     */
    @Composable
    operator fun RowScope.invoke() {
        Text(text = "我的奖励(元)", color = theme.tipsTextColor, fontSize = 13.sp)
        HSpacer(2.dp)
    }
}
