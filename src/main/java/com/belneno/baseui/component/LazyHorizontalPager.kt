/*
 * Thin wrapper that passes its arguments straight to Foundation's HorizontalPager, resolving the
 * pager state from two parameter names.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Foundation's [HorizontalPager]; [beyondViewportPageCount] pages on each side of the visible one
 * stay composed. [pagerState] names [state] too.
 */
@Composable
fun LazyHorizontalPager(
    state: PagerState? = null,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    beyondViewportPageCount: Int = 0,
    verticalAlignment: Alignment.Vertical = Alignment.CenterVertically,
    userScrollEnabled: Boolean = true,
    key: ((index: Int) -> Any)? = null,
    pagerState: PagerState? = state,
    pageContent: @Composable PagerScope.(page: Int) -> Unit,
) {
    // pagerState defaults to state, so an explicit pagerState wins; if neither is given
    // requireNotNull throws IllegalArgumentException with this message.
    HorizontalPager(
        state = requireNotNull(pagerState) { "LazyHorizontalPager: no state" },
        modifier = modifier,
        contentPadding = contentPadding,
        beyondViewportPageCount = beyondViewportPageCount,
        verticalAlignment = verticalAlignment,
        userScrollEnabled = userScrollEnabled,
        key = key,
        pageContent = pageContent
    )
}
