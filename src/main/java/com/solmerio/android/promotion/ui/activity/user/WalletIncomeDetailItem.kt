/*
 * Fills a row with the "income details" label on the left and a 10dp right-arrow icon on the far
 * right, both tinted with the theme's content text color.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.R
import kotlin.jvm.internal.Ref

class WalletIncomeDetailItem(private val theme: Ref.ObjectRef<Theme>) {
  @Composable
  operator fun invoke(rowScope: RowScope) {
    Text(text = "收益明细", color = theme.element.contentTextColor, fontSize = 13.sp)
    // The weighted Spacer takes all leftover width and pushes the arrow to the row's end; weight
    // is reached through the passed RowScope.
    Spacer(modifier = rowScope.run { Modifier.weight(1F) })
    CommonIcon(icon = R.mipmap.right_arrow, modifier = Modifier.size(10.dp), tint =
        theme.element.contentTextColor)
  }
}
