/*
 * Holds one shared composable lambda with an empty body.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

internal object ComposableSingletonsTeamDataActivity {
    // Empty slot content.
    internal val lambda1: @Composable () -> Unit = {
    }
}
