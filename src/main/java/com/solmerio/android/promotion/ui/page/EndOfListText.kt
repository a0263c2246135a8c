/*
 * Supplies the end-of-list caption as a RowScope extension, so it can only be placed inside a Row,
 * such as the one EndOfListItem builds.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.Theme

/**
 * "—— 已经到底啦 ——" 文字
 */
internal class EndOfListText(
    private val theme: Theme
) {

    @Composable
    operator fun RowScope.invoke() {
        // Using the tips colour at half alpha makes this caption fainter than ordinary tips text.
        Text(
            text = "—— 已经到底啦 ——",
            color = theme.tipsTextColor.copy(alpha = 0.5f),
            fontSize = 12.sp
        )
    }
}
