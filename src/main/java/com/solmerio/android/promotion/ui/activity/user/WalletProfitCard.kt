/*
 * Draws a full-width card with a faint vertical gradient, an italic "project income" tag at its
 * top-left corner, and the WalletProjectIncome content laid out in a horizontally centered column.
 * Box anchors both children at TopStart and draws them in order, so the column is drawn over the
 * tag where the two overlap.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import kotlin.jvm.internal.Ref

class WalletProfitCard(private val theme: Ref.ObjectRef<Theme>) {
  @Composable
  operator fun invoke() {
    // Alpha rises from 0.02 at the top to 0.1 at the bottom, so the card darkens slightly downward
    // within its 8dp rounded shape.
    Box(
      modifier = Modifier.fillMaxWidth().background(
          brush = Brush.verticalGradient(listOf(theme.element.primaryVariant.copy(alpha =
              0.02F), theme.element.primaryVariant.copy(alpha = 0.1F))), shape =
          RoundedCornerShape(8.dp)),
      contentAlignment = Alignment.TopStart,
    ) {
      // Only the top-start and bottom-end corners are rounded. The background comes before
      // padding, so the gradient also covers the 12dp by 1dp padding.
      Text(text = "项目收益", modifier = Modifier.background(brush = Brush.linearGradient(listOf(
          theme.element.primaryVariant, theme.element.primaryColor)), shape =
          RoundedCornerShape(topStart = 12.dp, bottomEnd = 12.dp)).padding(horizontal = 12.dp, vertical =
          1.dp), color = theme.element.backgroundColor, fontSize = 12.sp, fontStyle = FontStyle.Italic,
          fontWeight = FontWeight.SemiBold, maxLines = 1)
      HCenterColumns(modifier = Modifier.fillMaxWidth().padding(16.dp)){
        // WalletProjectIncome gets theme.element, the Theme value read during this composition,
        // not the holder itself.
        WalletProjectIncome(theme.element).run { Content() }
      }
    }
  }
}
