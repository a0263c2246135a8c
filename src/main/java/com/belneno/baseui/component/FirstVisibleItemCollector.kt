/*
 * Receives scroll offsets and reports each one to the callback together with the list's first
 * visible index.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

/**
 * 首个可见item滚动偏移量的收集者
 * @param firstVisibleItem 首个可见item变化回调
 * @param lazyColumnState LazyListState
 */
internal class FirstVisibleItemCollector(
    private val firstVisibleItem: (firstVisibleIndex: Int, firstVisibleItemScrollOffset: Int) -> Unit,
    private val lazyColumnState: LazyListState
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The index is read when the offset arrives, so it matches the current list state.
        firstVisibleItem.invoke(lazyColumnState.firstVisibleItemIndex, value)
    }
}
