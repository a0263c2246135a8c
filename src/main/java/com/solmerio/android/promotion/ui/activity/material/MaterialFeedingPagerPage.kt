/*
 * Draws one material project page in the pager. It scales and fades the page by its distance from
 * the current scroll position, so the centred page is full size and opaque while its neighbours
 * shrink and dim.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.util.lerp
import com.solmerio.android.promotion.entity.material.MaterialProjectEntity
import com.solmerio.android.promotion.ui.compose.MaterialProjectItems
import kotlin.math.absoluteValue

/**
 * Pager 单页（缩放动画 + 素材项）
 */
@Composable
internal fun MaterialFeedingPagerPage(
    pagerState: PagerState,
    page: Int,
    viewmodel: MaterialFeedingModel,
) {
    // Reading pagerState inside the graphicsLayer lambda updates scale and alpha while scrolling
    // without recomposing the page.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // 计算当前页面与本页的偏移量（取绝对值）
                val pageOffset =
                    ((pagerState.currentPage - page) + pagerState.currentPageOffsetFraction).absoluteValue

                // 根据偏移量动态调整缩放和透明度
                val scale = lerp(
                    start = 0.9f,
                    stop = 1f,
                    fraction = 1f - pageOffset.coerceIn(0f, 1f) // 确保偏移量在 [0, 1] 范围内
                )
                // Example: currentPage 2, page 3, fraction 0.25 gives offset 0.75. That yields
                // lerp fraction 0.25, so scale is 0.925 and alpha is 0.85. Offsets of 1 or more
                // give 0.9 and 0.8.
                val alpha = lerp(
                    start = 0.8f,
                    stop = 1f,
                    fraction = 1f - pageOffset.coerceIn(0f, 1f)
                )

                scaleX = scale
                scaleY = scale
                this.alpha = alpha
            },
        contentAlignment = Alignment.BottomCenter
    ) {
        // page indexes projectList directly, so it must be within the list's bounds.
        val item: MaterialProjectEntity = viewmodel.projectList[page]
        MaterialProjectItems(item) { }
    }
}
