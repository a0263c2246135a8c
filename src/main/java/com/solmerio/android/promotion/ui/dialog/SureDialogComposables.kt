/*
 * Provides two column-scoped composable slots for the sure dialog, and neither of them emits any
 * UI.
 */
package com.solmerio.android.promotion.ui.dialog

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

// Empty content slots.
val sureDialogLambda1: @Composable ColumnScope.() -> Unit = {
}
val sureDialogLambda2: @Composable ColumnScope.() -> Unit = {
}
