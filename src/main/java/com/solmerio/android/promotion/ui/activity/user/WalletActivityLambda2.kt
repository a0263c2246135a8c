/*
 * Draws a clickable text label inside a Row; each tap opens the bill expenses route.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

@Composable
fun RowScope.BillDetailsLink(color: Color, textColor: Color) {
    Text(
        text = "账单明细",
        modifier = Modifier.clickable(interactionSource = null, indication = null) {
            // Each tap builds a target from this route path and hands it to Utils.toActivity.
            Utils.toActivity(Zct.build("/user/bill/expenses"))
        },
        color = textColor,
        fontSize = 14.sp,
    )
}
