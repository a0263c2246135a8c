/*
 * Draws one pager page showing the poster bitmap stored under that page index in a snapshot map,
 * and shrinks and fades pages by their distance from the current scroll position. The transform is
 * applied inside a graphicsLayer block that reads pagerState while drawing, so scrolling updates
 * scale and alpha by redrawing the layer rather than recomposing. If a page has no bitmap in the
 * map yet, an empty full-width box is drawn, and the page recomposes once the map gains that
 * entry.
 */
package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.belneno.baseui.theme.Theme
import kotlin.math.absoluteValue
import kotlin.ranges.coerceIn

class TeamRegisterPosterPage(
    private val pagerState: PagerState,
    private val posters: SnapshotStateMap<Int, Bitmap>,
    private val theme: Theme
) {
    /**
     * Example: currentPage 2 with fraction 0.3 and page 3 gives |(2 − 3) + 0.3| = 0.7 and a lerp
     * fraction of 0.3. That yields scale 0.85 + 0.15 × 0.3 = 0.895 and alpha 0.5 + 0.5 × 0.3 =
     * 0.65. Any page a full page or more away is clamped to 0.85 and 0.5.
     */
    private fun GraphicsLayerScope.applyPageTransform(
        pagerState: PagerState,
        page: Int
    ) {
        // 计算页面偏移量
        val pageOffset = (
                (pagerState.currentPage - page) + pagerState
                    .currentPageOffsetFraction
                ).absoluteValue
        // 基于偏移量调整缩放和透明度
        val scale = lerp(
            start = 0.85f,
            stop = 1f,
            fraction = 1f - pageOffset.coerceIn(0f, 1f)
        )
        scaleX = scale
        scaleY = scale

        val alpha = lerp(
            start = .5f,
            stop = 1f,
            fraction = 1f - pageOffset.coerceIn(0f, 1f)
        )
        // The `this.` qualifier is required because the local val alpha shadows the layer's alpha
        // property.
        this.alpha = alpha

    }
    @Composable
    operator fun invoke(scope: PagerScope, page: Int) {
        scope.run {
            // BottomCenter keeps posters shorter than the tallest page aligned on a common bottom
            // edge while their size scales.
            Box(
                Modifier
                    .fillMaxWidth()
                    .graphicsLayer { applyPageTransform(pagerState, page) },
                contentAlignment = Alignment.BottomCenter,
            ) {
                // Reading the SnapshotStateMap here makes the page recompose when a bitmap for
                // this index is added or replaced.
                val bitmap = posters[page]
                if (bitmap != null) {
                    // Height is capped at 600dp. The border uses the same 8dp shape as the clip so
                    // that it follows the rounded corners.
                    Image(
                        bitmap.asImageBitmap(), "", modifier = Modifier
                            .heightIn(max = 600.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .border(
                                2.dp,
                                theme.backgroundColor,
                                RoundedCornerShape(8.dp)
                            )
                    )
                }
            }
        }
    }
}
