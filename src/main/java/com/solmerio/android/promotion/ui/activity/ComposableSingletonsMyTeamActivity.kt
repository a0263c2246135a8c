package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

/** Shared composable lambdas used by the team screen. */
internal object ComposableSingletonsMyTeamActivity {
    /**
     * All three are empty and emit no UI when invoked.
     */
    val emptyContent: @Composable () -> Unit = { }

    val lambda2: @Composable () -> Unit = { }

    val lambda3: @Composable () -> Unit = { }
}
