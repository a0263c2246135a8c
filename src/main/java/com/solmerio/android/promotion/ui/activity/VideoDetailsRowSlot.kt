/*
 * Renders the start row of the details screen: a title, a flexible gap, and a small link in the
 * primary colour when the selected platform has an explain video. Tapping the link passes the
 * activity a composable that shows the dialog slot for that same platform info. The dialog's
 * dismiss and its close icon later replace that composable with an empty one.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.entity.video.PlayletPlatformInfo

class VideoDetailsRowSlot(private val theme: Theme,private val selectedPlatformInfo:PlayletPlatformInfo,private val activity: VideoDetailsActivity) {
    @Composable
    fun invoke(rowScope: RowScope) {
        with(rowScope) {
            Text(text = "开始推广", color = theme.titleTextColor,
                fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Spacer(modifier = Modifier.weight(1f))
            // When the explainVideo string is empty, the link is hidden, so this row offers no way
            // to open a dialog that has no video to play.
            if (selectedPlatformInfo.explainVideo.isNotEmpty()) {
                Text(
                    text = "如何进行挂载推广？", color = theme.primaryColor,
                    fontSize = 12.sp, fontWeight = FontWeight.Normal,
                    modifier = Modifier.clickable { activity.setExpandCompose(content = {
                        VideoDetailsDialogSlot(activity, theme, selectedPlatformInfo).invoke()
                    }) }
                )
            }
        }
    }
}
