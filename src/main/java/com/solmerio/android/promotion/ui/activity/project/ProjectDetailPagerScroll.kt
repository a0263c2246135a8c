/*
 * Jumps the pager straight to the page index held in model.selected, without animation.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToSelectedPage(pagerState: PagerState, model: ProjectDetailModel) {
  pagerState.requestScrollToPage(model.selected.intValue)
}
