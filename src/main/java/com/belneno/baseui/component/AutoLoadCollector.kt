package com.belneno.baseui.component

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector

private class AutoLoadCollector<T>(
    private val lazyColumnState: LazyListState,
    private val items: List<T>,
    private val autoLoadLastCount: Int,
    private val hasMore: () -> Boolean,
    private val loading: Boolean,
    private val onLoad: () -> Unit,

    ) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val lastVisibleItemIndex = lazyColumnState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // Loads once fewer than autoLoadLastCount items lie past the last visible index: 20 items,
        // index 17, count 5 gives 3 < 5.
        if (items.isNotEmpty() &&
            items.size - lastVisibleItemIndex < autoLoadLastCount &&
            hasMore() &&
            !loading
        ) {
            onLoad()
        }
    }

}
