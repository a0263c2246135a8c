/*
 * Shows a total income block: a small label in the theme's tips colour, a 10dp gap, then the
 * item's totalMoney formatted by toRMB, in the warning colour at 18sp semibold.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.toRMB
import com.solmerio.android.promotion.entity.project.ProjectApplyLog

class TotalMoneyContent(
    private val theme: Theme,
    private val item: ProjectApplyLog,
) {
    /**
     * As a ColumnScope extension it can only be invoked inside a Column, where its two texts stack
     * vertically.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Text(
            text = "总收入",
            color = theme.tipsTextColor,
            fontSize = 13.sp
        )
        VSpacer(height = 10.dp)
        Text(
            text = item.totalMoney.toRMB(),
            color = theme.warningColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
