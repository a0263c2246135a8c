/*
 * Stores the chosen index first, then animates the pager to that page, printing any exception from
 * the scroll instead of rethrowing it.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.pager.PagerState
import com.solmerio.android.promotion.viewmodel.TeamDataViewModel

internal suspend fun TeamDataViewModel.selectTeamPage(index: Int, pagerState: PagerState) {
    selectedIndex.value = index
    try {
        pagerState.animateScrollToPage(index)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
