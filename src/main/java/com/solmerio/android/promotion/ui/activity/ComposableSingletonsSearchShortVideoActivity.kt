/*
 * Holds one shared composable lambda that calls EmptyView at full width with a fixed 600 dp
 * height.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

internal object ComposableSingletonsSearchShortVideoActivity {
    /**
     * Because it is a val inside an object, the lambda is built only once, and all callers reuse
     * that same instance.
     */
    internal val emptyState: @Composable () -> Unit = {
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
