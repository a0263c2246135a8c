/*
 * Stores one composable lambda with an empty body, emitting no UI content.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.Composable

internal val formLambda1: @Composable () ->Unit = 
  @Composable {
  }
