/*
 * Declares an empty composable with a ColumnScope receiver that adds nothing to the column.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal val stepBarLambda1: @Composable ColumnScope.() -> Unit = { }
