/*
 * Starts paging loads for a Compose lazy list: snapshotFlow watches the index of the last visible
 * row and hands each new value to a FlowCollector that decides whether to call onLoad. AutoLoad
 * restarts its effect when the list state, item count or loading flag changes, so each
 * AutoLoadMoreCollector holds a fixed items list and loading value. AutoLoadCollector instead
 * reads loading and refreshing from a shared RefreshAndLoadState and sets the matching flag itself
 * before calling onLoad, and its init state makes the first load a refresh.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.MutableState
import com.belneno.baseui.state.RefreshAndLoadState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Calls [onLoad] when fewer than [autoLoadLastCount] of [items] remain below the last visible row,
 * [hasMore] is true and no load is running.
 */
@Composable
fun <T> AutoLoad(
    items: List<T>,
    hasMore: () -> Boolean,
    lazyState: LazyListState,
    loading: Boolean,
    autoLoadLastCount: Int = 5,
    onLoad: () -> Unit,
) {
    // Keying on items.size and loading restarts collection with fresh values after items arrive or
    // a load ends, and snapshotFlow emits its current value on start, so the check runs again on
    // each restart.
    LaunchedEffect(lazyState, items.size, loading) {
        snapshotFlow { lazyState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
            .collect(AutoLoadMoreCollector(lazyState, items, autoLoadLastCount, hasMore, loading, onLoad))
    }
}

internal class AutoLoadMoreCollector<T>(
    private val lazyColumnState: LazyListState,
    private val items: List<T>,
    private val autoLoadLastCount: Int,
    private val hasMore: () -> Boolean,
    private val loading: Boolean,
    private val onLoad: () -> Unit,

    ) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The emitted value is not used; the index is read again from layoutInfo, and 0 is used
        // when no row is visible.
        val lastVisibleItemIndex = lazyColumnState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        // Example: with 20 items and last visible index 16, 4 remain, which is below the default
        // 5, so a load fires; at index 15, 5 is not below 5. An empty list never triggers here.
        if (items.isNotEmpty() &&
            items.size - lastVisibleItemIndex < autoLoadLastCount &&
            hasMore() &&
            !loading
        ) {
            onLoad()
        }
    }

}

/**
 * 自动触发加载更多的Flow
 * @param lazyColumnState LazyListState
 * @param items  列表数据
 * @param autoLoadLastCount  自动加载最后N个item
 * @param hasMore   是否后面有数据要更多的lambda
 * @param state  刷新加载状态持有类
 * @param onLoad 具体加载的lambda,第一个参数(isRefresh:Boolean)
 */
internal class AutoLoadCollector<T>(
    private val lazyColumnState: LazyListState,
    private val items: List<T>,
    private val autoLoadLastCount: Int,
    private val hasMore: () -> Boolean,
    private val state: RefreshAndLoadState,
    private val init: MutableState<Boolean>,
    private val onLoad: (isRefresh: Boolean) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val lastVisibleItemIndex =
            lazyColumnState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0

        // Unlike AutoLoadMoreCollector, an empty list passes this test when autoLoadLastCount > 0
        // (0 - 0 < N), which lets the first load start.
        if (items.size - lastVisibleItemIndex < autoLoadLastCount && hasMore()) { // 剩 N 个 item 还没显示时就开始加载
            if (!state.loading.value && !state.refreshing.value) {
                // The first matching emission sets init and starts a refresh with onLoad(true);
                // later ones load more with onLoad(false). Each flag is set before onLoad, so
                // emissions during a running request are skipped.
                if (!init.value) {
                    init.value = true
                    state.refreshing.value = true
                    onLoad(true)
                } else {
                    state.loading.value = true
                    onLoad(false)
                }
            }
        }
    }
}
