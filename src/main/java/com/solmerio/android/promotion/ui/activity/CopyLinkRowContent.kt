/*
 * Lays out a heading followed by two icon-and-label actions that both use the video details'
 * cloudLink: one copies it to the clipboard, the other opens it externally, each through Tool with
 * the activity's activity property as context. invoke emits its children straight into the
 * caller's Row, so it must be called from inside a Row and handed that RowScope.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VLine
import com.belneno.baseui.theme.Theme
import com.belneno.common.Tool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.video.VideoDetailsInfo

internal class CopyLinkRowContent(
    private val theme: Theme,
    private val activity: VideoDetailsActivity,
    private val details: VideoDetailsInfo,
) {

    @Composable
    fun invoke(rowScope: RowScope) {
        Text(
            "推广素材下载",
            color = theme.titleTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        with(rowScope) {
            // Weight is only available through RowScope, hence the with block. Taking all leftover
            // width, this spacer pushes both actions to the row's end.
            Spacer(Modifier.weight(1f))
        }
        // A null indication means no press feedback is drawn, and the whole icon-and-label group
        // is the tap target.
        VCenterRow(
            Modifier.clickable(
                interactionSource = null,
                indication = null,
                onClick = { Tool.copyToClipboard(activity.activity, details.cloudLink) },
            ),
        ) {
            CommonIcon(R.mipmap.copy, Modifier.size(11.dp), theme.primaryColor)
            HSpacer(2.dp)
            Text(
                "复制链接", color = theme.primaryColor, fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
        HSpacer(6.dp)
        // A 14dp vertical divider in the primary color separates the two actions, with 6dp of
        // padding on each side.
        VLine(14.dp, color = theme.primaryColor)
        HSpacer(6.dp)
        VCenterRow(
            Modifier.clickable(
                interactionSource = null,
                indication = null,
                onClick = { Tool.openExternalWeb(activity.activity, details.cloudLink) },
            ),
        ) {
            CommonIcon(R.mipmap.bind, Modifier.size(11.dp), theme.primaryColor)
            HSpacer(2.dp)
            Text(
                "直接打开", color = theme.primaryColor, fontSize = 12.sp,
                fontWeight = FontWeight.Normal
            )
        }
    }

}
