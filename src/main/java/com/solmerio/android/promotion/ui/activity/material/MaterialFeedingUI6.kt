/*
 * Lays out the material feeding screen: a title bar whose right action opens the feeding record
 * route, then a pull-to-refresh box wrapping a single lazy list. The list holds a header, a pager,
 * the type tabs, one row per entry in the view model's materialList and a footer, in that order.
 * Pulling down only sets the shared refresh flag to true. The box's indicator follows
 * refresh.value, so it stays visible until other code clears that flag.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.belneno.baseui.component.ThemePullToRefreshBox
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

internal class MaterialFeedingUI6(
    val refresh: MutableState<Boolean>,
    val scrollState: LazyListState,
    val viewmodel: MaterialFeedingModel,
    val theme: Theme,
    val pagerState: PagerState
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        AppTitleBar(
            title = "素材投喂",
            rightText = "领取记录",
            showRight = true,
            onRightClick = { Utils.toActivity(Zct.build("/project/feeding/record")) }
        )

        ThemePullToRefreshBox(
            isRefreshing = refresh.value,
            onRefresh = {
                refresh.value = true
            },
            modifier = Modifier.fillMaxSize()
        ) {
            // Clips only the top two corners to 8 dp, and keeps its scroll position in the
            // caller's scrollState so it survives recomposition.
            LazyColumn(
                modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(8.dp, 8.dp)),
                state = scrollState
            ) {
                item {
                    MaterialFeedingHeader(viewmodel = viewmodel)
                }

                item {
                    MaterialFeedingPager(pagerState, theme, viewmodel = viewmodel)
                }

                item {
                    MaterialTypeTabs(viewmodel, refresh).run { invoke() }
                }

                // Passes each index rather than the element itself, so a materialList of size 5
                // yields indices 0 to 4, each given to a new MaterialFeedingItemContent.
                items(viewmodel.materialList.size) { index ->
                    MaterialFeedingItemContent(viewmodel = viewmodel).run { invoke(index) }
                }

                item {
                    MaterialFeedingFooter(viewmodel = viewmodel, theme).run { invoke() }
                }
            }
        }
    }
}
