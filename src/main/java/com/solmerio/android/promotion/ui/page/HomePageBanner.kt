/*
 * Renders the home page banner carousel as a lazy-list item by passing the view model's banner
 * list to the shared Banner composable.
 */
package com.solmerio.android.promotion.ui.page

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solmerio.android.promotion.ui.compose.Banner
import com.solmerio.android.promotion.viewmodel.BannerViewModel

@Composable
fun LazyItemScope.HomePageBanner(bannerModel: BannerViewModel) {
    // The 1.65 aspect ratio sets height from the full width, so a 330-wide row gives a 200-tall
    // banner, clipped to 20 dp corners.
    Banner(
        bannerModel.bannerList,
        modifier = Modifier
            .fillMaxWidth()
            .aspectRatio(1.65f)
            .clip(RoundedCornerShape(20.dp)),
        delayTime = 4500,
    )
}
