/*
 * Lays out a themed button's row: an optional icon, a 4 dp gap, then semibold text, with icon and
 * text both colored by the theme's onPrimaryColor.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.belneno.baseui.theme.Theme

class ThemeButtonRowContent(
    private val icon: Int?,
    private val fontSize: TextUnit,
    private val theme: Theme,
    private val text: String
) {
    @Composable
    fun RowScope.Content() {
        icon?.let {
            // Icon size reuses the font size's number as dp, e.g. 16.sp gives 16 dp; a null icon
            // drops both the icon and the spacer.
            CommonIcon(it, Modifier.size(fontSize.value.dp), theme.onPrimaryColor)
            HSpacer(4.dp)
        }
        Text(
            text = text,
            color = theme.onPrimaryColor,
            fontSize = fontSize,
            fontWeight = FontWeight.SemiBold
        )
    }
}
