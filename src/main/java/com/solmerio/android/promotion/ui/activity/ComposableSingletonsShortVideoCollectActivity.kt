/*
 * Shares one LazyItemScope lambda that emits a 16 dp VSpacer, so it can serve as lazy list item
 * content.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer

internal object ComposableSingletonsShortVideoCollectActivity {
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        VSpacer(space = 16.dp)
    }
}
