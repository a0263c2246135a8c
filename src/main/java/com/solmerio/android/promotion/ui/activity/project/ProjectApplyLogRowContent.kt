/*
 * Shows one ProjectApplyLog as three equal, centered columns, fed the same theme and log, with
 * vertical dividers between them. Callers must place it inside a Row, since weight comes from
 * RowScope.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VLine
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectApplyLog

@Composable
fun RowScope.ProjectApplyLogRowContent(
    theme: Theme, item: ProjectApplyLog
) {
    // Each column has weight 1f, so the three split equally whatever width the fixed 16dp spacers
    // and dividers leave.
    HCenterColumns(modifier = Modifier.weight(1f)) {
        TotalOrderContent(theme = theme, log = item)
    }
    // A divider takes 16dp gap, a 55dp-tall line, then 16dp gap; both dividers repeat this.
    HSpacer(width = 16.dp)
    VLine(height = 55.dp)
    HSpacer(width = 16.dp)
    HCenterColumns(modifier = Modifier.weight(1f)) {
        SuccessOrderContent(theme = theme, log = item)
    }
    HSpacer(width = 16.dp)
    VLine(height = 55.dp)
    HSpacer(width = 16.dp)
    HCenterColumns(modifier = Modifier.weight(1f)) {
        TotalIncomeContent(theme = theme, log = item)
    }
}
