/*
 * Fills a caller's Row with five items in order: a round badge holding R.mipmap.logo, a spacer, an
 * icon, a spacer and a second round badge holding R.mipmap.zfb. The first badge uses a 10% alpha
 * tint of the theme's primary color, and the second uses a fixed color literal. Both badges share
 * the same 16dp padding and 50dp corner shape, so they look alike beside the icon.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class UnbindAliPayContent(
    private val theme: Theme
) {
        /**
         * The caller must supply the RowScope of an existing Row, because this function adds
         * children to that Row and creates no container of its own.
         */
        @Composable
        operator fun invoke(
            scopeRow: RowScope
        ) {
            // run makes the RowScope the receiver, so each call below places its item horizontally
            // in the caller's Row in the order written.
            scopeRow.run {
                // If the image fills its 30dp size, the padded box is 62dp square. The 50dp
                // corners are then more than half its side, and Compose shrinks them so the box
                // draws as a circle.
                Box(
                    Modifier
                        .background(
                            theme.primaryColor.copy(alpha = 0.1f),
                            RoundedCornerShape(50.dp)
                        )
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The logo is clipped to 4dp corners inside the badge.
                    CommonImage(
                        R.mipmap.logo,
                        Modifier
                            .size(30.dp)
                            .clip(RoundedCornerShape(4.dp))
                    )
                }
                HSpacer(16.dp)
                // The icon is tinted with the theme's tipsTextColor, unlike the two badge images,
                // which keep their own colors.
                CommonIcon(
                    R.mipmap.unbind,
                    tint = theme.tipsTextColor
                )
                HSpacer(16.dp)
                Box(
                    Modifier
                        .background(
                            Color(0x2200A0EA),
                            RoundedCornerShape(50.dp)
                        )
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // This image gets only a size and no clip, unlike the logo in the first badge.
                    CommonImage(
                        R.mipmap.zfb,
                        Modifier
                            .size(30.dp)
                    )
                }
            }
        }
}
