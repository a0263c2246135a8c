/*
 * Draws the header row for choosing a withdrawal account: a semibold title on the left, then a
 * smaller label and a tinted right arrow at the far end. It is called with the caller's RowScope,
 * so its children become items of that Row, and every colour comes from the injected Theme.
 */
package com.solmerio.android.promotion.ui.activity.user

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

import androidx.compose.foundation.layout.Spacer

class BankAccountTitleContent(private val theme: Theme) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = "选择提现账户",
            color = theme.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        // Modifier.weight exists only inside RowScope, hence with(scope); this weighted spacer
        // takes all free width, which pushes the label and arrow flush right.
        Spacer(modifier = with(scope) { Modifier.weight(1f) })
        Text(
            text = "管理收款信息",
            color = theme.contentTextColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal
        )
        HSpacer(width = 2.dp)
        CommonIcon(
            resource = R.mipmap.right_arrow,
            modifier = Modifier.size(8.dp),
            tint = theme.tipsTextColor
        )
    }
}
