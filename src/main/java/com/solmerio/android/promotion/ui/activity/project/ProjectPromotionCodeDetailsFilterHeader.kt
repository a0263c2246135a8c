/*
 * Draws the heading of the order-record section inside a caller's row: a fixed title on the left
 * and, on the right, a rounded pill that opens the filter. Tapping the pill only ever sets the
 * shared showFilter state to true, so resetting it is up to whoever owns that state. The pill's
 * text and arrow come from ProjectPromotionCodeDetailsFilterLabel, drawn with the same theme.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.theme.Theme

internal class ProjectPromotionCodeDetailsFilterHeader(
    private val theme: Theme,
    private val showFilter: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        rowScope.run {
            Text(
                text = "订单记录",
                color = theme.titleTextColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // Weight 1 takes all the width left over by the title and the pill, so the pill sits
            // at the row's right edge.
            Spacer(modifier = Modifier.weight(1f))
            VCenterRow(
                modifier = Modifier
                    .background(theme.backgroundColor, shape = RoundedCornerShape(50.dp))
                    .padding(horizontal = 14.dp, vertical = 1.dp)
                    // No ripple: interaction source and indication are left out
                    .clickable(interactionSource = null, indication = null) { showFilter.value = true }
            ) {
                ProjectPromotionCodeDetailsFilterLabel(theme)(this)
            }
        }
    }
}
