/*
 * Composable row content that labels the video's pay type from details.payTypeInfo.name, followed
 * by a 4 dp gap and an 11 dp help icon. As a RowScope extension, it can only be called inside a
 * Row.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.entity.video.VideoDetailsInfo

@Composable
internal fun RowScope.VideoDetailsPayTypeRow(
    details: VideoDetailsInfo,
    theme: Theme
) {
    // The label and the icon both use theme.backgroundColor as their color.
    Text(
        text = "分成方式：${details.payTypeInfo.name}",
        color = theme.backgroundColor,
        fontSize = 12.sp
    )
    HSpacer(4.dp)
    CommonIcon(
        resId = R.mipmap.what_fill,
        modifier = Modifier.size(11.dp),
        tintColor = theme.backgroundColor
    )
}
