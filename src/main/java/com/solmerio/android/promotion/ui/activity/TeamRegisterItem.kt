/*
 * Draws the second numbered step of the team invitation flow: a 40dp rounded tile with a tinted
 * icon, a 10dp gap, then the caption "2.用户注册". Its layout matches the invite and share items, so
 * the three steps line up when shown together.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

/**
 * Colors come only from the injected theme: surfaceColor for the tile, primaryVariant for the icon
 * and contentTextColor for the caption.
 */
class TeamRegisterItem(private val theme: Theme) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(theme.surfaceColor, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The icon is 23dp inside the 40dp tile, which leaves an 8.5dp margin on each side.
            CommonIcon(R.mipmap.team_register, Modifier.size(23.dp), theme.primaryVariant)
        }
        VSpacer(10.dp)
        Text(
            "2.用户注册",
            color = theme.contentTextColor,
            fontSize = 12.sp
        )
    }
}
