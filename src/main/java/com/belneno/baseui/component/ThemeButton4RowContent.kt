/*
 * Lays out a button's row content: an optional icon, a 4 dp gap, then semibold text, all drawn in
 * the single contentColor.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

class ThemeButton4RowContent(
    private val icon: Int?,
    private val fontSize: TextUnit,
    private val contentColor: Color,
    private val text: String
) {
    @Composable
    fun RowScope.Content() {
        icon?.let {
            // The icon's dp size reuses the font size's number, so 14.sp gives a 14 dp icon; a
            // null icon emits neither icon nor spacer.
            CommonIcon(it, Modifier.size(fontSize.value.dp), contentColor)
            HSpacer(4.dp)
        }
        Text(
            text = text,
            color = contentColor,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}
