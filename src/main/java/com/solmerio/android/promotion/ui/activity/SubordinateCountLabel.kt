/*
 * Shows a caption inside a Row, with a trailing arrow marker only when the team data reports a
 * positive subordinate friend count, then a 2 dp gap.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.project.ProjectUserTeamData

private class SubordinateCountLabel(
    private val data: ProjectUserTeamData,
    private val theme: Theme
) {
    @Composable
    operator fun RowScope.invoke() {
        // A count of zero or below falls through to the plain caption without the arrow.
        if (data.subordinateFriendCount > 0) {
            Text(text = "次级数量 >", color = theme.tipsTextColor, fontSize = 13.sp)
        } else {
            Text(text = "次级数量", color = theme.tipsTextColor, fontSize = 13.sp)
        }
        HSpacer(2.dp)
    }
}
