/*
 * Holds one reusable row-scoped lambda that draws a plain "执行" text label, shaped for use as
 * button content.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal val consoleExecuteLabel: @Composable RowScope.() -> Unit = {
    Text(text = "执行")
}
