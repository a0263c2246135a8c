/*
 * Renders EmptyView as lazy list item content; the LazyItemScope receiver limits invoke to item
 * scopes.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

internal object BottomSheetLambda30 {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Takes the full available width at a fixed 300 dp height.
        EmptyView(Modifier.fillMaxWidth().height(300.dp))
    }
}
