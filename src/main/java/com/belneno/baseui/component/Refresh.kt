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
    val theme = LocalTheme.current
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
    val scope = rememberCoroutineScope()
    var refreshing by remember { mutableStateOf(false) }
    ThemePullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = {
            scope.launch {
                refreshing = true
                try {
                    onRefresh()
                } finally {
                    refreshing = false
                }
            }
        },
        modifier = modifier.fillMaxSize()
    ) {
        Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) { content() }
    }
}

/**
 * Paged list with pull-to-refresh and automatic loading. [onRefreshAndLoad] gets true for a
 * refresh (the first load, or a pull) and false for the next page; it is called when fewer than
 * [autoLoadLastCount] items lie past the first visible one and [hasMore] is true. The caller ends
 * either with [RefreshAndLoadState.completeRefreshAndLoad]. [refreshEnabled] false turns the pull
 * gesture off. [onScroll] gets the first visible index and its scroll offset.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> ThemeRefreshAndLoadBox(
    list: List<T>,
    hasMore: () -> Boolean,
    state: RefreshAndLoadState,
    onRefreshAndLoad: (isRefresh: Boolean) -> Unit,
    key: (index: Int) -> Any,
    autoLoadLastCount: Int = 15,
    refreshEnabled: Boolean = true,
    header: LazyListScope.() -> Unit = {},
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    emptyContent: @Composable () -> Unit = ThemeComposeSingletons.lambda_3,
    loadingContent: LazyListScope.() -> Unit = { item(content = ThemeComposeSingletons.lambda_4) },
    footer: LazyListScope.() -> Unit = { item(content = ThemeComposeSingletons.lambda_2) },
    onScroll: ((firstVisibleIndex: Int, firstVisibleItemScrollOffset: Int) -> Unit)? = null,
    itemContent: @Composable LazyItemScope.(index: Int) -> Unit,
) {
    val init = remember(state) { mutableStateOf(false) }
    LaunchedEffect(listState, list.size, state.loading.value, state.refreshing.value) {
        FirstVisibleIndexObserver(listState, list, autoLoadLastCount, hasMore, state, init, onRefreshAndLoad).observe()
    }
    if (onScroll != null) {
        LaunchedEffect(listState) { ScrollOffsetObserver(listState, onScroll).observe() }
    }
    val content = ThemeRefreshAndLoadBoxContent(
        listState, header, list, key, itemContent, emptyContent, state, loadingContent, hasMore, footer
    )
    if (!refreshEnabled) {
        Box(modifier.fillMaxSize()) { content(this) }
        return
    }
    val pullState = rememberPullToRefreshState()
    state.setPullToRefreshState(pullState)
    ThemePullToRefreshBox(
        isRefreshing = state.refreshing.value,
        onRefresh = {
            if (!state.loading.value && !state.refreshing.value) {
                init.value = true
                state.refreshing.value = true
                onRefreshAndLoad(true)
            }
        },
        modifier = modifier.fillMaxSize(),
        state = pullState
    ) { content(this) }
}
