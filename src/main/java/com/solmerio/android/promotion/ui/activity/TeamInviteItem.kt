/*
 * Draws the third numbered step of the team invitation flow: a 40dp rounded tile with a tinted
 * icon, a 10dp gap, then the caption "3.邀请成功". The three elements are emitted one after another
 * into the caller's layout, so that parent decides how they stack.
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
 * The theme supplies the tile's surface color, the icon tint and the caption color, all read each
 * time invoke composes.
 */
class TeamInviteItem(private val theme: Theme) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(theme.surfaceColor, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) {
            // A 23dp icon centered in the 40dp tile leaves (40 - 23) / 2 = 8.5dp of surface on
            // each side.
            CommonIcon(R.mipmap.team_invate, Modifier.size(23.dp), theme.primaryVariant)
        }
        VSpacer(10.dp)
        Text(
            "3.邀请成功",
            color = theme.contentTextColor,
            fontSize = 12.sp
        )
    }
}
