/*
 * Draws the share sheet's header inside the caller's row. A semibold 16sp title sits at the left,
 * and a weighted spacer pushes a 13dp close icon to the far end. Both the title and the icon use
 * the theme's titleTextColor. Tapping the icon calls onDismissRequest.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

internal class SharePosterHeaderRow(
    private val theme: Theme,
    private val onDismissRequest: () -> Unit
) {
    @Composable
    fun RowScope.Content() {
        Text(
            text = "分享",
            fontSize = 16.sp,
            color = theme.titleTextColor,
            fontWeight = FontWeight.SemiBold
        )
        // The spacer takes all remaining width because it is the only weighted child, so the icon
        // ends up at the right.
        Spacer(modifier = Modifier.weight(1f))
        CommonIcon(
            res = R.mipmap.close,
            modifier = Modifier
                .size(13.dp)
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = remember(onDismissRequest) {
                        {
                            onDismissRequest()
                        }
                    }
                ),
            tint = theme.titleTextColor,
        )
    }
}
