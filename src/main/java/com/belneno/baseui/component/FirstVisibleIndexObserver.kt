/*
 * Turns changes of the list's first visible item index into a flow and passes each new index to an
 * AutoLoadCollector. The collector also gets the list data, the threshold count, the hasMore
 * check, the shared refresh-and-load state, the init flag and the load callback.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import com.belneno.baseui.state.RefreshAndLoadState

/**
 * 首个可见item的下标观察,自动触发加载更多
 * @param lazyColumnState LazyListState
 * @param items  列表数据
 * @param autoLoadLastCount  自动加载最后N个item
 * @param hasMore   是否后面有数据要更多的lambda
 * @param state  刷新加载状态持有类
 * @param onLoad 具体加载的lambda,第一个参数(isRefresh:Boolean)
 */
internal class FirstVisibleIndexObserver<T>(
    private val lazyColumnState: LazyListState,
    private val items: List<T>,
    private val autoLoadLastCount: Int,
    private val hasMore: () -> Boolean,
    private val state: RefreshAndLoadState,
    private val init: MutableState<Boolean>,
    private val onLoad: (isRefresh: Boolean) -> Unit
) {
    /**
     * Suspends until the calling coroutine is cancelled, because a snapshotFlow never completes on
     * its own.
     */
    suspend fun observe() {
        // Emits only when the index differs from the last value, so scrolling within one item
        // sends nothing.
        snapshotFlow {
            lazyColumnState.firstVisibleItemIndex
        }.collect(
            AutoLoadCollector(
                lazyColumnState,
                items,
                autoLoadLastCount,
                hasMore,
                state,
                init,
                onLoad
            )
        )
    }
}
