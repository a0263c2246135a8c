/*
 * Holds two composable lambdas with empty bodies, so invoking either emits no UI.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.Composable

@Suppress("UNUSED", "FunctionName", "RemoveRedundantQualifierName", "UnusedImport")
public object ComposableSingletonsMyBankAccountActivity {
  internal val lambda1: @Composable () -> Unit = {
    // empty
  }

  internal val lambda2: @Composable () -> Unit = {
    // empty
  }
}
