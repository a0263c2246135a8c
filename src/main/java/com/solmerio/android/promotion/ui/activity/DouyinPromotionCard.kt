/*
 * Renders the Douyin option of the promotion screen: a square tile with the Douyin image, a title,
 * a hint line and a button. Because it extends ColumnScope, the caller's Column stacks these
 * children. The disabled flag affects only the button. On click, the handler checks for the Douyin
 * package and passes the selected platform's promotionUrl to Utils.toActivity, or otherwise shows
 * a toast on the given activity.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.common.showToast
import com.belneno.common.utils.AppUtils
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.video.PlayletPlatformInfo
import com.solmerio.android.promotion.utils.Utils

@Composable
internal fun ColumnScope.DouyinPromotionCard(
    theme: Theme,
    disabled: Boolean,
    selectedPlatformInfo: PlayletPlatformInfo,
    activity: VideoDetailsActivity
) {

    // fillMaxWidth plus aspectRatio(1f) gives a square as wide as the column, so a 120dp column
    // yields a 120×120dp tile with the image centred.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1f)
            .background(theme.backgroundColor, RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.Center
    ) {
        CommonImage(R.mipmap.dy)
    }

    VSpacer(16.dp)

    Text(
        text = "推广到抖音",
        color = theme.titleTextColor,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )

    VSpacer(6.dp)

    Text(
        text = "打开抖音，参与推广",
        color = theme.contentTextColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium
    )

    VSpacer(12.dp)

    // Opens the promotion link only when the Douyin app is installed
    val onJumpClickDouYin: () -> Unit = remember(selectedPlatformInfo, activity) {
        {
            if (AppUtils.isInstalled("com.ss.android.ugc.aweme")) {
                Utils.toActivity(selectedPlatformInfo.promotionUrl)
            } else {
                activity.showToast("请下载抖音APP进行操作")
            }
        }
    }

    // The handler is remembered with selectedPlatformInfo and activity as keys, so a new platform
    // selection produces a handler that reads the new promotionUrl rather than the old one.
    ThemeButton("打开抖音",
        buttonHeight = 30.dp,
        fontSize = 14.sp,
        disabled = disabled,
        onClick = onJumpClickDouYin)
}
