/*
 * Draws the first numbered step of the team invitation flow: a 40dp rounded tile with a tinted
 * icon, a 10dp gap, then the caption "1.分享海报/链接". The elements are emitted into the caller's
 * layout in that order with no wrapper of their own.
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
 * The theme is captured at construction and read when invoke composes, so a new theme instance
 * means building a new item.
 */
class TeamShareItem(private val theme: Theme) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .background(theme.surfaceColor, RoundedCornerShape(6.dp)),
            contentAlignment = Alignment.Center
        ) {
            // The icon is sized at 23dp and centered by the Box, which leaves an 8.5dp margin on
            // each side.
            CommonIcon(R.mipmap.team_share, Modifier.size(23.dp), theme.primaryVariant)
        }
        VSpacer(10.dp)
        Text(
            "1.分享海报/链接",
            color = theme.contentTextColor,
            fontSize = 12.sp
        )
    }
}
