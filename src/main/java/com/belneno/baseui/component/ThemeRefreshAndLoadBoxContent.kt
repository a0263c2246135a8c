/*
 * Builds the full-size LazyColumn shown inside a pull-to-refresh box. It lays out the header
 * first, then the data items or one empty placeholder, then a trailing loading or no-more-data
 * section. invoke does not use the BoxScope it receives. The list is driven by the shared
 * LazyListState and the loading flag of RefreshAndLoadState.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.belneno.baseui.state.RefreshAndLoadState

/**
 * 刷新加载弹性容器内容
 * @param lazyColumnState LazyListState
 * @param header  头部item内容
 * @param items  列表数据
 * @param key  列表数据的key
 * @param itemContent 列表item内容
 * @param empty  空列表的item内容
 * @param state  刷新加载状态持有类
 * @param loadingContent  loading中的内容
 * @param hasMore   是否后面有数据要更多的lambda
 * @param footer  没有更多数据的的item内容
 */
internal class ThemeRefreshAndLoadBoxContent<T>(
    private val lazyColumnState: LazyListState,
    private val header: LazyListScope.() -> Unit,
    private val items: List<T>,
    private val key: (index: Int) -> Any,
    private val itemContent: @Composable (LazyItemScope.(index: Int) -> Unit),
    private val empty: @Composable () -> Unit,
    private val state: RefreshAndLoadState,
    private val loadingContent: LazyListScope.() -> Unit,
    private val hasMore: () -> Boolean,
    private val footer: LazyListScope.() -> Unit,
) {

    @Composable
    operator fun invoke(thePullToRefreshBox: BoxScope) {
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = lazyColumnState,
            content = {
                // header 在列表的最前面
                header()

                if (items.isNotEmpty()) {
                    // The key lambda gets an index, so callers must map that index to a stable
                    // key. itemContent gets the same index.
                    items(items.size, key = key, itemContent = itemContent)
                } else {
                    // With no data, one item holds the empty content, and it still comes after the
                    // header.
                    item {
                        empty()
                    }
                }

                // 加载更多
                when {
                    // Reading loading here lets a change of the flag update the trailing section.
                    state.loading.value -> loadingContent()
                    else -> {
                        // The footer appears only when not loading, hasMore is false and at least
                        // one item exists.
                        if (!hasMore()) {
                            if (items.isNotEmpty()) footer()
                        }
                    }
                }
            }
        )

    }
}
