/*
 * Keeps one fixed lazy-list item body for the second home page: a full-width, 300 dp tall empty
 * view, held as an object val so the same lambda is always reused.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

object ComposableSingletonsHomePageV2Kt {
    @Suppress("ktlint:standard:function-naming")
    internal val `lambda-1`: @Composable LazyItemScope.() -> Unit = { EmptyView(modifier = Modifier.fillMaxWidth().height(300.dp)) }
}
