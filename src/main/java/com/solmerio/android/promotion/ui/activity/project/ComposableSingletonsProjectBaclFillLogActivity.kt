/*
 * Holds two shared composable lambdas: one with an empty body and one that emits a VSpacer of 16
 * dp.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer

object ComposableSingletonsProjectBaclFillLogActivity {
  // Draws nothing.
  internal val emptyContent: @Composable () -> Unit = {
  }

  internal val spacer: @Composable () -> Unit = {
    VSpacer(16.dp)
  }
}
