/*
 * Shows a small end-of-list label inside a Row, using the theme's tips text color at half opacity
 * so it reads as a muted footer.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

import com.belneno.baseui.theme.Theme

class EndOfListLabel(private val theme: Theme) {

    @Composable
    fun RowScope.Label() {
        Text(
            text = "—— 已经到底啦 ——",
            color = theme.tipsTextColor.copy(alpha = 0.5f),
            fontSize = 12.sp
        )
    }

}
