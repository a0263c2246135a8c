/*
 * Holds shared composable lambdas for list and title-bar slots. Each is built once when the object
 * initializes, and every reference gets that same instance. The footer and loading lambdas read
 * LocalTheme.current as they compose, so their colors follow the theme the surrounding provider
 * supplies.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme

internal object ThemeComposeSingletons {
/**
 * This is the same instance as emptyThemedRowContent, and the Theme argument comes from the
 * caller.
 */
internal val emptyTitleBarRight: @Composable RowScope.(Theme) -> Unit = emptyThemedRowContent
internal val endOfListFooter: @Composable LazyItemScope.() -> Unit = {
    val theme = LocalTheme.current
    VCenterRow(
        modifier = Modifier.fillMaxWidth().padding(all = 16.dp),
        arrangement = Arrangement.Center
    ) {
        // The tips color at alpha 0.5 softens this end-of-list marker.
        Text(text = "—— 已经到底啦 ——", color = theme.tipsTextColor.copy(alpha = 0.5f), fontSize = 12.sp)
    }
}
internal val emptyView: @Composable () -> Unit = {
    EmptyView(modifier = Modifier.fillMaxWidth().height(600.dp))
}
/**
 * This row uses primaryColor and 8dp padding, where the footer uses the tips color and 16dp.
 */
internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
    val theme = LocalTheme.current
    VCenterRow(
        modifier = Modifier.fillMaxWidth().padding(all = 8.dp),
        arrangement = Arrangement.Center
    ) { Text(text = "数据加载中...", color = theme.primaryColor.copy(alpha = 0.5f), fontSize = 12.sp) }
}
/**
 * Both Color arguments are ignored and the body emits nothing.
 */
internal val emptyRowContent: @Composable RowScope.(Color, Color) -> Unit = { _, _ ->
}
}
