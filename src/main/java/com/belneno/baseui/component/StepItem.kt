/*
 * Pairs a number with composable content run in a ColumnScope, empty by default.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

data class StepItem(
    val number: Int,
    val content: @Composable ColumnScope.() -> Unit = { }
)
