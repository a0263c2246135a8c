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

object ComposableSingletonsProjectPromotionCodeActivity {
  /**
   * Shows an EmptyView across the full width, with the height fixed at 600 dp.
   */
  internal val emptyState: @Composable () -> Unit = {
    EmptyView(
      Modifier
        .fillMaxWidth()
        .height(600.dp),
    )
  }
}
