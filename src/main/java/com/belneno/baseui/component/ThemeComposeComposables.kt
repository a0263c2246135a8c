/*
 * Provides an empty composable with a RowScope receiver that ignores its Theme argument.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import com.belneno.baseui.theme.Theme

internal val emptyThemedRowContent: @Composable RowScope.(Theme) -> Unit = { }
