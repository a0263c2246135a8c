/*
 * Fills a caller's row with three figures from one ProjectApplyLog: its order count, cash total
 * and cash amount. Each figure uses the theme title colour and the dsdh_font face. The columns
 * share the leftover width equally and are split by a 16dp gap, a VLine and another 16dp gap. A
 * null cash value shows 0.0 instead of an empty cell.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VLine
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectApplyLog

/** Three equally weighted summary columns separated by vertical lines. */
internal class ProjectPromotionCodeDetailsSummaryRow(
    private val theme: Theme,
    private val item: ProjectApplyLog
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        rowScope.run {
            // Each column has weight 1, so the row first sets aside the two fixed separator groups
            // (16dp + VLine + 16dp each), then gives each column one third of the width that
            // remains.
            HCenterColumns(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.orderCount.toString(),
                    color = theme.titleTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(com.solmerio.android.promotion.R.font.dsdh_font))
                )
            }
            HSpacer(16.dp)
            VLine(55.dp)
            HSpacer(16.dp)
            HCenterColumns(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.cashTotal ?: "0.0",
                    color = theme.titleTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(com.solmerio.android.promotion.R.font.dsdh_font))
                )
            }
            HSpacer(16.dp)
            VLine(55.dp)
            HSpacer(16.dp)
            HCenterColumns(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.cashAmount ?: "0.0",
                    color = theme.titleTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = FontFamily(Font(com.solmerio.android.promotion.R.font.dsdh_font))
                )
            }
        }
    }
}
