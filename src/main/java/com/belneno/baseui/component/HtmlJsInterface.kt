/*
 * Receives image and link taps from page script, opening images in ImageViewerActivity and passing
 * link targets to onClick.
 */
package com.belneno.baseui.component

import android.app.Activity
import android.webkit.JavascriptInterface

import com.belneno.baseui.activity.ImageViewerActivity
import com.belneno.common.Global
import com.belneno.common.utils.ZxActivityTool

class HtmlJsInterface(
    private val onClick: (type: String, url: String?) -> Boolean
) {
    /**
     * WebView calls these on a background thread, so the work goes through Global.exeMain. A null
     * src opens nothing.
     */
    @JavascriptInterface
    fun onImageClick(src: String?) {
        Global.exeMain {
            src ?: return@exeMain
            val activity: Activity = ZxActivityTool.currentActivity()
            ImageViewerActivity.start(activity, src)
        }
    }

    @JavascriptInterface
    fun onTagClick(src: String?) {
        Global.exeMain {
            onClick("url", src)
        }
    }
}
