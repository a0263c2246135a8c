/*
 * Fills a caller's Row with one rate line: a fixed label on the left and, on the right, the first
 * value of the configured share rate formatted as a percentage. The caller passes its RowScope so
 * that the weighted spacer can be built.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.belneno.common.toPercentageString
import com.solmerio.android.promotion.manager.SystemConfigManager

internal object BottomSheetLowerRateRow {
  @Composable
  operator fun invoke(
    scope: RowScope,
  ) {
    Text(
      text = "下级做单补贴",
      color = Color(0xFF620F10),
      fontSize = 15.sp,
      fontWeight = FontWeight.Medium,
    )
    // Weight 1f takes all the leftover width, which pushes the value to the row's end.
    Spacer(modifier = with(scope) { Modifier.weight(1f) })
    // Shows "null" while the share rate is not available
    val text = SystemConfigManager.getShareRate()?.let { it.first.toPercentageString() }.toString()
    Text(
      text = text,
      color = Color(0xFFFF4144),
      fontSize = 18.sp,
      fontWeight = FontWeight.SemiBold,
    )
  }
}
