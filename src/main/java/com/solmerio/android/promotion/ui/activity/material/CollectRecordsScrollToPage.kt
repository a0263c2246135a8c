/*
 * Jumps the pager to the page index that menuIndex holds when invoke runs, with no animation.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

class CollectRecordsScrollToPage(
    private val pagerState: PagerState,
    private val menuIndex: MutableIntState,
) {

    suspend operator fun invoke() {
        pagerState.scrollToPage(menuIndex.intValue)
    }
}
