/*
 * Draws one page of a poster pager inside a bottom sheet. It scales and fades the page by how far
 * it sits from the pager's current scroll position, so neighbouring pages look smaller and dimmer.
 * The bitmap comes from a state map keyed by page index. A page whose bitmap is absent or null
 * draws nothing inside its box.
 */
package com.solmerio.android.promotion.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp
import com.belneno.baseui.theme.Theme
import kotlin.math.absoluteValue

@Composable
internal fun PagerScope.PosterBottomSheetPage(
    pagerState: PagerState,
    posters: SnapshotStateMap<Int, Bitmap?>,
    theme: Theme,
    page: Int,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer {
                // The distance between the pager's position and this page, in pages. For example,
                // with current page 2, offset fraction 0.3 and page 3, (2 - 3) + 0.3 = -0.7, and
                // its absolute value is 0.7.
                val pageOffset = ((pagerState.currentPage - page) + pagerState
                    .currentPageOffsetFraction).absoluteValue
                // The offset is clamped to 0..1, so the scale runs from 1 at the centre down to
                // 0.85 one page away or more. An offset of 0.7 gives 0.85 + 0.15 * 0.3 = 0.895.
                lerp(
                    start = 0.85f,
                    stop = 1f,
                    fraction = 1f - pageOffset.coerceIn(0f, 1f)
                ).also { scale ->
                    scaleX = scale
                    scaleY = scale
                }
                // Alpha follows the same curve from 1 down to 0.5. An offset of 0.7 gives 0.5 +
                // 0.5 * 0.3 = 0.65.
                alpha = lerp(
                    start = 0.5f,
                    stop = 1f,
                    fraction = 1f - pageOffset.coerceIn(0f, 1f)
                )
            },
        contentAlignment = Alignment.BottomCenter
    ) {
        // When there is no bitmap, the box stays empty but keeps its transform.
        val poster = posters[page] ?: return@Box

        // The image is capped at 600dp tall and clipped to 8dp rounded corners, with a 2dp border
        // in the theme's background color.
        Image(
            bitmap = poster.asImageBitmap(),
            contentDescription = "",
            modifier = Modifier
                .heightIn(max = 600.dp)
                .clip(RoundedCornerShape(8.dp))
                .border(
                    2.dp,
                    color = theme.backgroundColor,
                    RoundedCornerShape(8.dp)
                )
        )
    }
}
