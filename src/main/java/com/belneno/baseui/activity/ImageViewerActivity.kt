/*
 * Shows one image over a transparent surface. start passes the url as an extra, onInitData copies
 * it into url, and ContentUI hands it to ImageViewer, which finishes the activity on dismiss.
 */
package com.belneno.baseui.activity

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.alibaba.fastjson2.JSONObject
import com.belneno.baseui.component.ImageViewer
import com.belneno.baseui.theme.Theme
import com.belneno.common.startPage

/**
 * 图片浏览
 * */
class ImageViewerActivity : ThemeActivity() {
    override fun onInitData() {
        // Without a url extra, url stays empty.
        intent.getStringExtra("url")?.let { url = it }
    }

    override fun onInitEvent() {

    }

    companion object {
        fun start(context: Context, url: String) {
            context.startPage(ImageViewerActivity::class.java, JSONObject().apply {
                put("url", url)
            })
        }
    }

    /**
     * ContentUI reads whatever this holds, so it is empty until onInitData sets it.
     */
    private var url: String = ""

    override fun surfaceBackgroundColor(theme: Theme): Color {
        return Color.Transparent
    }

    @Composable
    override fun ContentUI() {
        ImageViewer(url, onDismiss = { finish() },)
    }
}
