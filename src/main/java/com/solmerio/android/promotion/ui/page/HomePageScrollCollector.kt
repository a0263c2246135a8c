/*
 * Consumes layout snapshots of the home page list and writes the results into shared Compose
 * state: the first visible index, an app bar that fades in with scrolling, and bar content color
 * and shadow past a threshold. It also starts a next-page load near the bottom, and the loading
 * and refresh flags keep a second load from starting while one is pending.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.belneno.baseui.theme.Theme
import com.belneno.common.log.debugLog
import com.solmerio.android.promotion.viewmodel.HomePageModel
import kotlinx.coroutines.flow.FlowCollector

class HomePageScrollCollector(
    private val lazyColumnState: LazyListState,
    private val model: HomePageModel,
    private var lastScrollIndex: MutableState<Int>,
    private val appBarColor: MutableState<Color>,
    private val appBarContentColor: MutableState<Color>,
    private val barShadow: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val refresh: MutableState<Boolean>,
) : FlowCollector<LazyListLayoutInfo> {

    override suspend fun emit(value: LazyListLayoutInfo) {

        val theme: Theme = Theme.Companion.theme.value
        val firstVisibleItemIndex: Int = value.visibleItemsInfo.firstOrNull()?.index ?: 0
        lastScrollIndex.value = firstVisibleItemIndex
        // Approximate scroll distance: first visible index times average item height plus the item's offset
        val offsetY: Int = lazyColumnState.firstVisibleItemScrollOffset.let { countScroll ->
            if (lazyColumnState.layoutInfo.totalItemsCount > 0) {
                // Average height is viewport height over visible item count, floored at 1 to avoid
                // dividing by zero; viewport 1000 with 5 visible items, index 2 and offset 30
                // gives 2*200+30 = 430.
                val avgItemHeight =
                    lazyColumnState.layoutInfo.viewportSize.height.toFloat() / lazyColumnState.layoutInfo.visibleItemsInfo.size.coerceAtLeast(
                        1
                    )
                (firstVisibleItemIndex * avgItemHeight + countScroll).toInt()
            } else {
                0
            }
        }
        // Alpha ramps linearly over the first 200 pixels: offset 100 gives alpha 0.5, and anything
        // past 200 is fully opaque.
        appBarColor.value =
            theme.backgroundColor.copy(alpha = (offsetY / 200f).coerceIn(0f, 1f))
        if (offsetY > 150) {
            appBarContentColor.value = theme.onBackgroundColor
            barShadow.value = true
        } else {
            appBarContentColor.value = theme.titleTextColor
            barShadow.value = false
        }
        val lastVisibleItemIndex = value.visibleItemsInfo.lastOrNull()?.index
        val totalItemsCount = value.totalItemsCount
        // Loads when within two items of the end: with 20 items, last visible index 18 leaves 2
        // and triggers a load.
        if (!loading.value && !refresh.value && model.hasMore && lastVisibleItemIndex != null && (totalItemsCount - lastVisibleItemIndex) <= 2) {
            debugLog("正在加载更多")
            loading.value = true
            // Loading is cleared only in the model's completion callback, so it stays set until
            // the request finishes.
            model.getHomePage(false) {
                loading.value = false
            }
        }
    }
}
