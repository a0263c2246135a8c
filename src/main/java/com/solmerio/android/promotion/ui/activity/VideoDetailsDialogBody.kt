/*
 * Lays out the content inside the explain-video dialog as a rounded, padded column that holds the
 * close header and then a portrait video player. The selected platform's video path is first
 * turned into a complete URL and then sent through the shared HTTP file cache proxy. The player
 * loads that proxy URL, not the original address.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.DKVideoPlayer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.HttpFileCacheManager
import com.solmerio.android.promotion.entity.video.PlayletPlatformInfo
import com.solmerio.android.promotion.ext.toCompleteUrl

class VideoDetailsDialogBody(private val theme: Theme,private val selectedPlatformInfo:PlayletPlatformInfo,private val activity: VideoDetailsActivity) {
    @Composable
    fun invoke() {
        Column(modifier = Modifier
            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
            .padding(12.dp)) {
            VCenterRow {
                // `this` is the VCenterRow's RowScope, which the header needs for its weighted
                // spacer.
                VideoDetailsCloseIcon(theme, activity).invoke(this)
            }
            VSpacer(value = 12.dp)
            // The explain video is played through the local cache proxy
            val proxyUrl = HttpFileCacheManager.cacheProxy.getProxyUrl(selectedPlatformInfo.explainVideo.toCompleteUrl())
            // aspectRatio is width divided by height, so 9/16 gives a portrait frame: a player
            // 360dp wide is 640dp tall.
            DKVideoPlayer(proxyUrl, modifier = Modifier.fillMaxWidth().aspectRatio(9f/16f))
        }
    }
}
