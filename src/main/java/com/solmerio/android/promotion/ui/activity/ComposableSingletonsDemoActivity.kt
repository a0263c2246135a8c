/*
 * Embeds the view-based SquareAlbumView in Compose through AndroidView at full width, and loads
 * its images with Glide.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.belneno.baseui.view.SquareAlbumView

@Suppress("ktlint:standard:function-naming")
internal val demoActivityAlbum: @Composable () -> Unit = {
    AndroidView(
        factory = {context -> SquareAlbumView(context).apply {
            // Glide is bound to the factory context, so each image load follows that context's
            // lifecycle.
            setImageLoader { imageView, uri -> Glide.with(context).load(uri).into(imageView) }
        }},
        modifier = Modifier.fillMaxWidth()
    )
}
