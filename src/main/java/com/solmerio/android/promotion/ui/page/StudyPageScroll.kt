/*
 * Suspends while animating the pager to the given page.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.pager.PagerState

suspend fun scrollToPage(
    pagerState: PagerState,
    page: Int
) {
    pagerState.animateScrollToPage(page)
}
