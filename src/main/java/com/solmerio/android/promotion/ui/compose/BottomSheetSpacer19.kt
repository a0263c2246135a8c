/*
 * Invoking this object places one VSpacer sized 16 dp, the same size as its sibling spacers.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer

internal object BottomSheetSpacer19 {
  @Composable
  operator fun invoke() {
    VSpacer(16.dp)
  }
}
