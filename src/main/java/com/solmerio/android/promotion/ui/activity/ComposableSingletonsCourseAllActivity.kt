/*
 * Provides a shared empty-state composable that shows the library EmptyView at full width with a
 * fixed 600 dp height.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

/**
 * The fixed height gives the placeholder a set size, whatever the surrounding content is.
 */
@Suppress("ktlint:standard:function-naming")
internal val courseAllEmptyState: @Composable () -> Unit = {
    EmptyView(
        modifier = Modifier
            .fillMaxWidth()
            .height(600.dp)
    )
}
