/*
 * Holds three composable lambdas with empty bodies, so invoking any of them emits no UI.
 */
package com.solmerio.android.promotion.js

import androidx.compose.runtime.Composable

object ComposableSingletonsJSKt {
  internal val lambda_1: @Composable () -> Unit = @Composable {
  }

  internal val lambda_2: @Composable () -> Unit = @Composable {
  }

  internal val lambda_3: @Composable () -> Unit = @Composable {
  }
}
