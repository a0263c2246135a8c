/*
 * Shows a label and then the Alipay account bound to the current user, inside the caller's row. It
 * reads the account from Core.userInfo and draws both parts in theme colours.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.Core

@Composable
internal fun RowScope.UnBindAliPayAccountRow(theme: Theme) {
    Text(
        text = "已绑定支付宝账号：",
        color = theme.tipsTextColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal
    )
    HSpacer(8.dp)
    // If the user info or its alipayAccount is null, only the label and the 8dp spacer are drawn,
    // with no placeholder text.
    Core.userInfo.value?.alipayAccount?.let {
        Text(
            text = it,
            color = theme.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}
