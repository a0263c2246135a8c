/*
 * Renders one form row for choosing a bank: the title on the left, then the chosen bank or the
 * placeholder text at the right edge, then an arrow icon. Each recomposition reads selectedBank,
 * so any write to that state (for example by FormBankSelectorSubscriber) updates the text and its
 * color.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R

class FormBankSelectorContent(
    private val title: String,
    private val selectedBank: MutableState<String?>,
    private val placeholders: String,
    private val theme: Theme
) {
    @Composable
    operator fun RowScope.invoke() {
        Text("$title:")
        HSpacer(8.dp)
        // The weight(1f) spacer takes up the leftover width so that the value and the arrow sit at
        // the right edge. Weight needs RowScope, which is why invoke is a RowScope extension.
        Spacer(modifier = Modifier.weight(1f))
        // A null value means nothing has been chosen, so the row shows placeholders in
        // tipsTextColor. Otherwise it shows the bank in titleTextColor.
        Text(
            text = selectedBank.value ?: placeholders,
            color = if (selectedBank.value != null) theme.titleTextColor else theme.tipsTextColor
        )
        HSpacer(8.dp)
        CommonIcon(
            R.mipmap.right_arrow,
            modifier = Modifier.size(8.dp, 12.dp),
            colorFilter = theme.contentTextColor
        )
    }
}
