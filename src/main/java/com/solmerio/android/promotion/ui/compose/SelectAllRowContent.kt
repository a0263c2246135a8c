/*
 * Draws a select-all control inside a caller's Row: a 15dp checkbox icon that switches image and
 * tint with the selected flag, then a label.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class SelectAllRowContent(private val selected: Boolean, private val theme: Theme) {
    @Composable
    fun RowScope.invoke() {
        CommonIcon(
            if (selected) R.mipmap.check_box_selected else R.mipmap.check_box_unselected,
            modifier = Modifier.size(15.dp),
            tint = if (selected) theme.primaryColor else theme.tipsTextColor
        )
        HSpacer(8.dp)
        // At 15sp semibold, this label is larger and heavier than the 12sp normal lines of the
        // per-code rows.
        Text(
            "全选",
            color = theme.contentTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // The trailing 8dp gap leaves room after the label before whatever the caller adds next in
        // the Row.
        HSpacer(8.dp)
    }
}
