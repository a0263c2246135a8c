/*
 * Suspends until cancelled, copying each new pager target page into the selected tab index so the
 * tabs follow swipes.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshotFlow

/**
 * 目标 Page 发生变化
 */
suspend fun syncTabIndex(
    pagerState: PagerState,
    selectedTabIndex: MutableIntState,
) {
    snapshotFlow { pagerState.targetPage }.collect(StudyTabIndexCollector(selectedTabIndex))
}
