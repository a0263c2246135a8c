/*
 * Fills the calling Row with four equal-width columns, each holding an example card image above an
 * 11sp caption in the theme's content text color. The captions read as guidance: clear and
 * standard, nothing missing, not blurred, no glare.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

/**
 * The RowScope receiver is required because Modifier.weight exists only there, so this must be
 * called from inside a Row.
 */
@Composable
fun RowScope.AuthEnterpriseCards(theme: Theme) {
    // Each of the four columns gets weight 1f, so they split the width left after the three 8dp
    // spacers equally. For example, a 344dp row gives (344 − 24) / 4 = 80dp per column.
    HCenterColumns(Modifier.weight(1f)) {
        // The 1.345 aspect ratio sets height to width / 1.345, so an 80dp column gets an image
        // about 59.5dp tall. All four images use the same ratio, so their heights match and the
        // captions line up.
        CommonImage(R.mipmap.card_1, Modifier.fillMaxWidth().aspectRatio(1.345f))
        Text(
            "标准清晰",
            color = theme.contentTextColor,
            fontSize = 11.sp
        )
    }
    // Spacers go only between columns, not at the row's edges.
    HSpacer(8.dp)
    HCenterColumns(Modifier.weight(1f)) {
        CommonImage(R.mipmap.card_2, Modifier.fillMaxWidth().aspectRatio(1.345f))
        Text(
            "请勿缺失",
            color = theme.contentTextColor,
            fontSize = 11.sp
        )
    }
    HSpacer(8.dp)
    HCenterColumns(Modifier.weight(1f)) {
        CommonImage(R.mipmap.card_3, Modifier.fillMaxWidth().aspectRatio(1.345f))
        Text(
            "请勿模糊",
            color = theme.contentTextColor,
            fontSize = 11.sp
        )
    }
    HSpacer(8.dp)
    HCenterColumns(Modifier.weight(1f)) {
        CommonImage(R.mipmap.card_4, Modifier.fillMaxWidth().aspectRatio(1.345f))
        Text(
            "请勿反光",
            color = theme.contentTextColor,
            fontSize = 11.sp
        )
    }
}
