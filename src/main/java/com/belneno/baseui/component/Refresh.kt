/*
 * Pull-to-refresh building blocks on Material3's PullToRefreshBox. ThemePullToRefreshBox only
 * themes the indicator; RefreshLayout keeps its own refreshing flag around a suspend callback;
 * ThemeRefreshAndLoadBox resolves its many alias parameters, then lets a RefreshAndLoadState's
 * loading and refreshing flags drive both the indicator and an observer that requests further
 * pages.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.belneno.baseui.state.RefreshAndLoadState
import com.belneno.baseui.theme.LocalTheme
import kotlinx.coroutines.launch

/** Material3 pull-to-refresh with an indicator in the theme's colours. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemePullToRefreshBox(
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier,
    state: PullToRefreshState = rememberPullToRefreshState(),
    content: @Composable BoxScope.() -> Unit,
) {
    // The theme is read here, outside the indicator lambda, and captured by it.
    val theme = LocalTheme.current
    // The indicator's state must be the same state passed to the box, or the pull distance and the
    // indicator go out of step.
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = state,
        indicator = {
            PullToRefreshDefaults.Indicator(
                state = state,
                isRefreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
                containerColor = theme.backgroundColor,
                color = theme.primaryColor
            )
        },
        content = content
    )
}

/** Scrollable [content] that runs [onRefresh] when pulled down, showing the indicator meanwhile. */
@Composable
fun RefreshLayout(
    onRefresh: suspend () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // The scope belongs to this composition, so a refresh still running when the layout leaves is
    // cancelled.
    val scope = rememberCoroutineScope()
    var refreshing by remember { mutableStateOf(false) }
    ThemePullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = {
            scope.launch {
                // Set before the callback runs, so the indicator stays visible for the whole
                // suspend call.
                refreshing = true
                try {
                    onRefresh()
                } finally {
                    // finally clears the flag even when onRefresh throws or the coroutine is
                    // cancelled.
                    refreshing = false
                }
            }
        },
        modifier = modifier.fillMaxSize()
    ) {
        // The pull gesture reacts to nested scrolling, so the content sits inside a full-size
        // vertical scroller.
        Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) { content() }
    }
}

/**
 * Paged list with pull-to-refresh and automatic loading. [onRefreshAndLoad] gets true for a
 * refresh (the first load, or a pull) and false for the next page; it is called when fewer than
 * [autoLoadLastCount] items lie past the first visible one and [hasMore] is true. The caller ends
 * either with [RefreshAndLoadState.completeRefreshAndLoad]. [refreshEnabled] false turns the pull
 * gesture off. [onScroll] gets the first visible index and its scroll offset. [key] defaults to
 * the index. The parameters after [onScroll] are further names the screens use for [list],
 * [hasMore], [state], [onRefreshAndLoad], [key], [header] and [emptyContent], in that order.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> ThemeRefreshAndLoadBox(
    list: List<T>? = null,
    hasMore: (() -> Boolean)? = null,
    state: RefreshAndLoadState? = null,
    onRefreshAndLoad: ((isRefresh: Boolean) -> Unit)? = null,
    key: ((index: Int) -> Any)? = null,
    autoLoadLastCount: Int = 15,
    refreshEnabled: Boolean = true,
    header: LazyListScope.() -> Unit = {},
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    emptyContent: @Composable () -> Unit = ThemeComposeSingletons.emptyView,
    loadingContent: LazyListScope.() -> Unit = { item(content = ThemeComposeSingletons.loadingItem) },
    footer: LazyListScope.() -> Unit = { item(content = ThemeComposeSingletons.endOfListFooter) },
    onScroll: ((firstVisibleIndex: Int, firstVisibleItemScrollOffset: Int) -> Unit)? = null,
    data: List<T>? = null,
    dataList: List<T>? = null,
    dataProvider: List<T>? = null,
    datas: List<T>? = null,
    items: List<T>? = null,
    hasMoreState: (() -> Boolean)? = null,
    addNewData: (() -> Boolean)? = null,
    isHasMore: (() -> Boolean)? = null,
    refreshAndLoadState: RefreshAndLoadState? = null,
    refreshState: RefreshAndLoadState? = null,
    loadState: RefreshAndLoadState? = null,
    onLoadMore: ((isRefresh: Boolean) -> Unit)? = null,
    onLoad: ((isRefresh: Boolean) -> Unit)? = null,
    onRefresh: ((isRefresh: Boolean) -> Unit)? = null,
    requestPage: ((isRefresh: Boolean) -> Unit)? = null,
    getData: ((isRefresh: Boolean) -> Unit)? = null,
    onRequest: ((isRefresh: Boolean) -> Unit)? = null,
    loadMore: ((isRefresh: Boolean) -> Unit)? = null,
    listItemId: ((index: Int) -> Any)? = null,
    itemKey: ((index: Int) -> Any)? = null,
    getItemKey: ((index: Int) -> Any)? = null,
    uniqueList: ((index: Int) -> Any)? = null,
    listHeader: LazyListScope.() -> Unit = header,
    empty: @Composable () -> Unit = emptyContent,
    itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
) {
    // Each group of aliases is resolved in parameter order and the first non-null wins; a group
    // with none given throws IllegalArgumentException.
    val rows = requireNotNull(list ?: data ?: dataList ?: dataProvider ?: datas ?: items) { "ThemeRefreshAndLoadBox: no list" }
    val more = requireNotNull(hasMore ?: hasMoreState ?: addNewData ?: isHasMore) { "ThemeRefreshAndLoadBox: no hasMore" }
    val box = requireNotNull(state ?: refreshAndLoadState ?: refreshState ?: loadState) { "ThemeRefreshAndLoadBox: no state" }
    val load = requireNotNull(onRefreshAndLoad ?: onLoadMore ?: onLoad ?: onRefresh ?: requestPage ?: getData ?: onRequest ?: loadMore) {
        "ThemeRefreshAndLoadBox: no load callback"
    }
    // Keys default to the item index.
    val itemId: (Int) -> Any = key ?: listItemId ?: itemKey ?: getItemKey ?: uniqueList ?: { it }
    // Keyed on the state object, so a new RefreshAndLoadState starts with the flag false; both the
    // observer and the pull handler share it.
    val init = remember(box) { mutableStateOf(false) }
    // Restarts, with a new observer, whenever the list size or either flag changes, so the check
    // runs again after each load ends.
    LaunchedEffect(listState, rows.size, box.loading.value, box.refreshing.value) {
        FirstVisibleIndexObserver(listState, rows, autoLoadLastCount, more, box, init, load).observe()
    }
    // The scroll observer runs only while onScroll is non-null and restarts only when listState
    // changes.
    if (onScroll != null) {
        LaunchedEffect(listState) { ScrollOffsetObserver(listState, onScroll).observe() }
    }
    // The same content is placed either in a plain box or in the refresh box below.
    val content = ThemeRefreshAndLoadBoxContent(
        listState, listHeader, rows, itemId, itemContent, empty, box, loadingContent, more, footer
    )
    // Without refresh the pull state is never created or handed to the state object.
    if (!refreshEnabled) {
        Box(modifier.fillMaxSize()) { content(this) }
        return
    }
    val pullState = rememberPullToRefreshState()
    // The pull state is handed to the state object on each composition of this branch.
    box.setPullToRefreshState(pullState)
    ThemePullToRefreshBox(
        isRefreshing = box.refreshing.value,
        onRefresh = {
            if (!box.loading.value && !box.refreshing.value) {
                init.value = true
                box.refreshing.value = true
                load(true)
            }
        },
        modifier = modifier.fillMaxSize(),
        state = pullState
    ) { content(this) }
}
