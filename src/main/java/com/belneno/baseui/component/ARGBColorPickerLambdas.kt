package com.belneno.baseui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared singleton: reassigning either var changes the button content for all later readers.
 */
internal object ARGBColorPickerLambdas {
    /**
     * Content of the cancel text button
     */
    var cancelButtonContent: @Composable RowScope.() -> Unit = { Text("取消") }

    /**
     * Content of the confirm button
     */
    var confirmButtonContent: @Composable RowScope.() -> Unit = { Text("确认") }
}
