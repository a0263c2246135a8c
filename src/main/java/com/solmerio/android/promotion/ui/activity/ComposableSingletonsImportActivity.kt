/*
 * Defines a stored composable lambda that draws nothing, for empty slots.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal val importActivityLambda1: @Composable () -> Unit = {
}
