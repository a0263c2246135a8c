/*
 * Keeps one composable lambda in an object, so every caller reuses the same empty-state instance.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

object ComposableSingletonsProjectPromotionCodeDetailsActivity {
  /**
   * Fixes the EmptyView height at 300 dp and fills the width; the other empty states here use 600
   * or 350 dp.
   */
  internal val emptyState: @Composable () -> Unit = {
    EmptyView(
      Modifier
        .fillMaxWidth()
        .height(300.dp),
    )
  }
}
