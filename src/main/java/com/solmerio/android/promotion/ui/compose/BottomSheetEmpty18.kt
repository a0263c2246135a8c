/*
 * A callable object for a composable slot; invoking it emits no layout.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable

internal object BottomSheetEmpty18 {
  // Renders nothing
  @Composable
  operator fun invoke() {
  }
}
