/*
 * Stacks the unbind dialog body vertically. It places a centred header row, a confirmation
 * question and the bound-account row, with 16dp gaps between them.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme

@Composable
internal fun ColumnScope.UnBindAliPayColumn(theme: Theme) {
    VCenterRow(
        modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center
    ) {
        // The value returned by UnbindAliPayContent(theme) is invoked with this row's scope, so
        // its content is drawn inside the centred full-width row.
        UnbindAliPayContent(theme)(this)
    }
    VSpacer(16.dp)
    Text(
        text = "请确认是否解绑支付宝？",
        color = theme.titleTextColor,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold
    )
    VSpacer(16.dp)
    // This row is given no horizontal arrangement, unlike the header row above.
    VCenterRow(modifier = Modifier.fillMaxWidth()) {
        UnBindAliPayAccountRow(theme)
    }
}
