package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Takes a RowScope like the other row slots but never reads it.
 */
internal object BottomSheetSearchBarEmpty {
  // Search bar slot that renders nothing
  @Composable
  operator fun invoke(
    scope: RowScope,
  ) {
  }
}
