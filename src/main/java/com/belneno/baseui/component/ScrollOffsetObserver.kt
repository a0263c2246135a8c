/*
 * Watches the first visible item's scroll offset and forwards each change through
 * FirstVisibleItemCollector to the callback.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow

/**
 * 滚动偏移量的观察者
 * @param lazyColumnState LazyListState
 * @param firstVisibleItem 首个可见item变化回调
 */
internal class ScrollOffsetObserver(
    private val lazyColumnState: LazyListState,
    private val firstVisibleItem: (firstVisibleIndex: Int, firstVisibleItemScrollOffset: Int) -> Unit,
) {
    /**
     * 执行监听
     */
    suspend fun observe() {
        // Only the offset is tracked, so an index change with an equal offset emits nothing.
        snapshotFlow {
            lazyColumnState.firstVisibleItemScrollOffset
        }.collect(FirstVisibleItemCollector(firstVisibleItem, lazyColumnState))
    }
}
