/*
 * Draws the total-income block: a 13 sp "总收入" label in the tips colour, a 10 dp gap, then
 * log.totalMoney formatted by toRMB.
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

@Composable
internal fun ColumnScope.TotalIncomeContent(
    theme: Theme,
    log: ProjectApplyLog
) {
    Text(
        text = "总收入",
        color = theme.tipsTextColor,
        fontSize = 13.sp
    )
    VSpacer(10.dp)
    Text(
        text = log.totalMoney.toRMB(),
        color = theme.warningColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )
}
