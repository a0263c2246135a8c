/*
 * Draws the total-order count block: a 13 sp "总订单数量" label, a 10 dp gap, and log.totalOrder in 18
 * sp semibold title colour. It comes in two forms. One is a ColumnScope extension function given
 * theme and log on each call. The other is a class that keeps both and draws the same block from
 * its ColumnScope invoke operator.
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
import com.solmerio.android.promotion.entity.project.ProjectApplyLog

@Composable
internal fun ColumnScope.TotalOrderContent(
    theme: Theme,
    log: ProjectApplyLog
) {
    Text(
        text = "总订单数量",
        color = theme.tipsTextColor,
        fontSize = 13.sp
    )
    VSpacer(10.dp)
    Text(
        text = log.totalOrder.toString(),
        color = theme.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    )
}

class TotalOrderContent (
    private val  theme : Theme,
    private val item : ProjectApplyLog,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Text(
            text = "总订单数量",
            color = theme.tipsTextColor,
            fontSize = 13.sp
        )
        VSpacer(height = 10.dp)
        Text(
            text = "${item.totalOrder}",
            color = theme.titleTextColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
