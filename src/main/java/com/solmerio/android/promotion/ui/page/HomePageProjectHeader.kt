/*
 * Lays out the project-list header inside a parent Row: a tinted list icon and a bold title on the
 * left, then a tappable label with an arrow pushed to the right edge that opens ProjectActivity.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ui.activity.project.ProjectActivity

@Composable
fun RowScope.ProjectListHeader(theme: Theme) {

    CommonImage(
        resId = R.mipmap.icon_home_list,
        colorFilter = ColorFilter.tint(theme.primaryColor),
        modifier = Modifier.size(16.dp)
    )
    HSpacer(4.dp)
    Text(
        text = "项目列表",
        color = theme.titleTextColor,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold
    )
    // Weight 1 takes all leftover row width, which pushes the trailing label and arrow against the
    // right edge; this relies on the RowScope receiver.
    Spacer(Modifier.weight(1f))
    // Remembered so the same click lambda is reused across recompositions rather than recreated
    // each time.
    val onMoreProjectClick = remember {
        fun() {
            ProjectActivity.start(0)
        }
    }
    // Null interaction source and indication make the label clickable with no ripple or press
    // feedback.
    VCenterRow(
        Modifier.clickable(interactionSource = null, indication = null, onClick = onMoreProjectClick)
    ) {
        Text(
            text = "查看全部",
            color = theme.contentTextColor,
            fontSize = 14.sp
        )
        HSpacer(4.dp)
        CommonIcon(
            resId = R.mipmap.right_arrow,
            tint = theme.tipsTextColor
        )
    }
}
