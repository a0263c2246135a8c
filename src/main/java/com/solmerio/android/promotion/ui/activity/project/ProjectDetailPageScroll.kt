/*
 * Animates the model's pager to the page held in selected, and does nothing while pagerState is
 * null.
 */
package com.solmerio.android.promotion.ui.activity.project

import kotlinx.coroutines.CoroutineScope

class ProjectDetailPageScroll(
    private val model: ProjectDetailModel,
) : suspend
    (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        model.pagerState?.animateScrollToPage(model.selected.intValue)
    }
}
