/*
 * Renders a form row for a date: the title on the left, then the date or "请选择" at the right edge,
 * then an arrow icon. It takes a plain LocalDate rather than state, so the displayed date changes
 * only when a new instance is built with a new value.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

import java.time.LocalDate

class FormDateSelectorContent(
    private val title: String,
    private val selected: LocalDate?,
    private val theme: Theme
) {
    @Composable
    operator fun RowScope.invoke() {
        Text("$title:")
        HSpacer(8.dp)
        // The weighted spacer pushes the value and the arrow to the row's right edge.
        Spacer(modifier = Modifier.weight(1f))
        // LocalDate.toString gives the ISO-8601 yyyy-MM-dd form. A null date shows "请选择" in the
        // tips color.
        Text(
            selected?.toString() ?: "请选择",
            color = if (selected != null) theme.titleTextColor else theme.tipsTextColor
        )
        HSpacer(8.dp)
        CommonIcon(
            R.mipmap.right_arrow,
            modifier = Modifier.size(8.dp, 12.dp),
            colorFilter = theme.contentTextColor
        )
    }

}
