/*
 * Lays out the material section: a header row with the list title and a tappable beginner-guide
 * link, then a horizontal pager of project pages. Tapping the link fetches the
 * materialActivityGuidance system info, and its callback opens MaterialFeedingBottomRule as
 * expanded content. Each page is drawn by MaterialFeedingPagerPage with the shared pager state and
 * view model.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.click
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.viewmodel.CommonModel

/**
 * 素材列表 + 新手指引入口 + 横向 Pager
 */
@Composable
internal fun MaterialFeedingPager(
    pagerState: PagerState,
    theme: Theme,
    viewmodel: MaterialFeedingModel,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title the remaining width, pushing the guide link to the right
        // edge.
        Text(
            text = "素材列表",
            modifier = Modifier.weight(1f),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = "新手指引？",
            modifier = Modifier.click {
                // A new CommonModel is created on each tap, and the panel opens only when the info
                // callback runs.
                CommonModel().getSystemInfo("materialActivityGuidance") { info ->
                    val activity = getActivity()
                    // If the host activity is not a SuperActivity, the tap shows nothing.
                    if (activity is SuperActivity) {
                        activity.setExpandCompose { MaterialFeedingBottomRule(info, activity) }
                    }
                }
            },
            color = theme.tipsTextColor,
            fontSize = 14.sp
        )
    }
    VSpacer(13.dp)

    // The 60 dp horizontal padding narrows each page so its neighbours show at the sides. That is
    // where the page's scale and fade effect applies.
    HorizontalPager(
        state = pagerState,
        contentPadding = PaddingValues(horizontal = 60.dp),
    ) { page ->
        MaterialFeedingPagerPage(pagerState, page, viewmodel)
    }
    VSpacer(15.dp)
}
