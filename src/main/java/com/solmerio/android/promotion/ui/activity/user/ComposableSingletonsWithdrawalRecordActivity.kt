package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EmptyView

/** Composable content that renders nothing. */
internal val emptyContent: @Composable () -> Unit = {}

/** Placeholder shown when there are no withdrawal records. */
internal val emptyRecordPlaceholder: @Composable () -> Unit = {
    EmptyView(
        Modifier
            .fillMaxWidth()
            .height(600.dp)
    )
}
