/*
 * Holds two mutable composable slots scoped to a row that draw nothing by default; assigning one
 * changes it for every later reader.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object CommonComponentLambdas {
    /**
     * Empty row content
     */
    var emptyTrailingContent: @Composable RowScope.() -> Unit = {}

    /**
     * Empty row content
     */
    var lambda2: @Composable RowScope.() -> Unit = {}
}
