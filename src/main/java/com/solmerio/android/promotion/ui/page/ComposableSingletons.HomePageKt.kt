/*
 * Holds fixed composable bodies for the home page. Three are lazy-list items: a 16 dp spacer, the
 * ad bar and a 55 dp spacer. The fourth is a full-width 300 dp empty view. Each is a val on an
 * object, so every read returns the same lambda instance.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView
import com.belneno.baseui.component.VSpacer

object ComposableSingletonsHomePageKt {
    @Suppress("ktlint:standard:function-naming")
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = { VSpacer(height = 16.dp) }

    @Suppress("ktlint:standard:function-naming")
    internal val `lambda-2`: @Composable LazyItemScope.() -> Unit = { AdBar() }

    @Suppress("ktlint:standard:function-naming")
    internal val `lambda-3`: @Composable LazyItemScope.() -> Unit = { VSpacer(height = 55.dp) }

    /**
     * This one has no LazyItemScope receiver, so it can be used outside a lazy list item.
     */
    @Suppress("ktlint:standard:function-naming")
    internal val `lambda-4`: @Composable () -> Unit = { EmptyView(modifier = Modifier.fillMaxWidth().height(300.dp)) }
}
