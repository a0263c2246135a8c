/*
 * Lays out a selectable button's row: an optional icon with a 4 dp gap, then medium-weight text
 * whose color follows the selection flag.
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

class ThemeButton5RowContent(
    private val icon: Int?,
    private val fontSize: TextUnit,
    private val defaultContentColor: Color,
    private val isSelected: Boolean,
    private val selectContentColor: Color,
    private val text: String,
) {
    @Composable
    fun RowScope.Content() {
        icon?.let {
            // The icon always uses defaultContentColor, even when selected; its size takes the
            // font size's number as dp, so 12.sp gives 12 dp.
            CommonIcon(it, Modifier.size(fontSize.value.dp), defaultContentColor)
            HSpacer(4.dp)
        }
        // Only the text switches to selectContentColor, and only while isSelected is true.
        val textColor = if (isSelected) selectContentColor else defaultContentColor
        Text(
            text = text,
            color = textColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium
        )
    }
}
