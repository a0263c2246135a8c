/*
 * Keeps one RefreshAndLoadState per call site across recompositions. The remember call has no
 * keys, so the state is never recreated while in composition.
 */
@file:JvmName("RefreshAndLoadStateKt")

package com.belneno.baseui.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * 创建并记住刷新和加载状态
 * @return RefreshAndLoadState 刷新和加载状态
 */
@Composable
fun rememberRefreshAndLoadState(): RefreshAndLoadState {
    return remember {
        RefreshAndLoadState()
    }
}
