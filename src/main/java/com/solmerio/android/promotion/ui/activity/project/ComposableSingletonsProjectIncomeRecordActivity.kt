/*
 * Holds one shared composable lambda whose body is empty, so every caller reuses one instance.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable

object ComposableSingletonsProjectIncomeRecordActivity {
  // Draws nothing.
  internal val emptyContent: @Composable () -> Unit = {
  }
}
