package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

/** Shared composable lambdas used by the promotion income record screen. */
internal object ComposableSingletonsPromotionIncomeRecordActivity {
    /**
     * Empty content: invoking it emits no UI at all.
     */
    val lambda1: @Composable () -> Unit = { }
}
