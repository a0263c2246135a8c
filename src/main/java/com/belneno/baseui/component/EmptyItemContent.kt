/*
 * Wraps an empty-list composable so it can be called with the LazyItemScope of the item that hosts
 * it.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * 空列表的item内容
 * @param empty 单个item的空列表内容
 */
internal class EmptyItemContent(
    private val empty: @Composable () -> Unit,
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        itemScope.apply { empty() }
    }
}
