/*
 * Keeps one composable lambda in an object, so every caller reuses the same instance instead of
 * building a new one.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

object ComposableSingletonsProjectActivity {
  /**
   * Shows an EmptyView that fills the width, with the height fixed at 600 dp whatever its content.
   */
  internal val emptyState: @Composable () -> Unit = {
    EmptyView(
      Modifier
        .fillMaxWidth()
        .height(600.dp),
    )
  }
}
