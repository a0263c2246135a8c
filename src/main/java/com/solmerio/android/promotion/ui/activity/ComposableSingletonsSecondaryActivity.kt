/*
 * Keeps two shared composable lambdas on one object: an empty block with a RowScope receiver, and
 * one that calls EmptyView at full width and 600 dp tall.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

internal object ComposableSingletonsSecondaryActivity {
    // Empty trailing content for the search bar.
    internal val lambda1: @Composable RowScope.() -> Unit = {
    }

    /**
     * Has no receiver, unlike lambda1, so it fits a plain composable slot rather than a Row-scoped
     * one.
     */
    internal val lambda2: @Composable () -> Unit = {
        EmptyView(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(
                        600.dp,
                    ),
        )
    }
}
