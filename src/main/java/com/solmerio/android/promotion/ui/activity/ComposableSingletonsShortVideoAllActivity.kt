package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Neither lambda draws anything; both fill slots with no content.
 */
internal object ComposableSingletonsShortVideoAllActivity {
    // Empty slot content.
    internal val lambda1: @Composable () -> Unit = {
    }

    // Empty trailing content for the search bar.
    internal val lambda2: @Composable RowScope.() -> Unit = {
    }
}
