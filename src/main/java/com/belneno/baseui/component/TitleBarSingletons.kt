/*
 * Keeps four RowScope composable lambdas with empty bodies, each a separate instance created once,
 * so passing any of them emits no UI.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object TitleBarSingletons {
internal val lambda_1: @Composable RowScope.() -> Unit = {
}
internal val lambda_2: @Composable RowScope.() -> Unit = {
}
internal val lambda_3: @Composable RowScope.() -> Unit = {
}
internal val lambda_4: @Composable RowScope.() -> Unit = {
}
}
