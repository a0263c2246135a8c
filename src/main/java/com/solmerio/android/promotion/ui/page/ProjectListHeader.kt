/*
 * Lays out the project list heading inside a caller's Row: a small coloured bar, the bold title,
 * and then a tappable "全部" link pushed to the far end. The link's label and arrow come from
 * AllLinkContent, which shares this header's theme. Tapping the link opens the project screen
 * through ProjectActivity.start.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.activity.project.ProjectActivity

/**
 * 项目列表标题 + 右箭头“全部”
 */
internal class ProjectListHeader(
    private val theme: Theme
) {

    @Composable
    operator fun RowScope.invoke() {
        // This 3 by 15dp bar with 3dp rounded corners, filled with the primary colour, marks the
        // start of the title.
        Spacer(
            modifier = Modifier
                .size(width = 3.dp, height = 15.dp)
                .background(theme.primaryColor, RoundedCornerShape(3.dp))
        )
        HSpacer(4.dp)
        Text(
            text = "项目列表",
            color = theme.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Weight 1f takes all the leftover width, so the link stays at the row's end whatever the
        // title's length.
        Spacer(modifier = Modifier.weight(1f))
        // Only this inner row responds to taps; the bar and the title do not.
        VCenterRow(modifier = Modifier.clickable {
            ProjectActivity.start(0)
        }, content = { with(AllLinkContent(theme)) { invoke() } })
    }

}
