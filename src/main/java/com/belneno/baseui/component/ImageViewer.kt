/*
 * Full-screen image viewer that loads [url] through rememberGlideBitmap and shows the bitmap, a
 * failure view or a loading view, in that order of priority. Zoom and pan live in two state values
 * that one gesture detector sets and the image's graphics layer reads; a separate tap detector
 * toggles zoom, dismisses or opens the save sheet.
 */
package com.belneno.baseui.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale

/**
 * Full-screen viewer for the image at [url]: pinch to zoom (1x to 5x) and drag, double tap to
 * toggle 2x, tap to close, long press for the save sheet.
 */
@Composable
fun ImageViewer(url: String, onDismiss: () -> Unit) {
    // Keyed on url, so a new address clears an earlier failure; the Glide failure callback on the
    // next line is what sets it.
    var failed by remember(url) { mutableStateOf(false) }
    val bitmap by rememberGlideBitmap(url, onFailed = { failed = true })
    // Zoom and pan are keyed on url too, so switching images starts again at 1x and centred.
    var scale by remember(url) { mutableFloatStateOf(1f) }
    var offset by remember(url) { mutableStateOf(Offset.Zero) }
    // Not keyed on url: an open sheet stays open if the url changes.
    var showSheet by remember { mutableStateOf(false) }
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(url) {
                // Taps and transforms use separate pointerInput blocks, each restarted when url
                // changes, so both detectors run on the same box.
                detectTapGestures(
                    onTap = { onDismiss() },
                    onLongPress = { showSheet = true },
                    onDoubleTap = {
                        scale = if (scale > 1f) 1f else 2f
                        offset = Offset.Zero
                    }
                )
            }
            .pointerInput(url) {
                // Zoom multiplies the current scale and is clamped, e.g. 4x pinched by 1.5 gives
                // 6, stored as 5.
                detectTransformGestures { _, pan, zoom, _ ->
                    scale = (scale * zoom).coerceIn(1f, 5f)
                    // Back at 1x the pan is dropped so the image recentres; above 1x each drag
                    // adds to the offset with no bound.
                    offset = if (scale == 1f) Offset.Zero else offset + pan
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // Copied to a local val because a delegated property cannot be smart-cast to non-null.
        val image = bitmap
        when {
            image != null -> Image(
                image, null,
                Modifier
                    .fillMaxSize()
                    .graphicsLayer(scaleX = scale, scaleY = scale, translationX = offset.x, translationY = offset.y),
                contentScale = ContentScale.Fit
            )
            // A loaded bitmap wins over the failure flag; loading shows while neither is set.
            failed -> imageViewerFailedContent()
            else -> imageViewerLoadingContent()
        }
    }
    // Composed after the Box, so the sheet draws above the viewer.
    if (showSheet) LongClickImageSheet(url) { showSheet = false }
}
