/*
 * Sets up a WebView that blocks its own navigation. Once a page loads, it injects script so image
 * and link taps reach window.host, may force the body text color, then calls onFinished.
 */
package com.belneno.baseui.component

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.ui.graphics.Color

import com.belneno.baseui.utils.getHexString

class HtmlWebViewClient(
    private val fontColor: Color?,
    private val onFinished: (view: WebView?, url: String?) -> Unit,
) : WebViewClient() {
    /**
     * Returning true cancels every navigation inside the WebView, so links act only through the
     * injected onclick handlers.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // Handlers attach only to img and a elements present when loading finishes; nodes added
        // later get none.
        val javascript = """
            javascript:(function() {
                
                var images = document.getElementsByTagName('img');
                var tags = document.getElementsByTagName('a');
                for (var i = 0; i < images.length; i++) {
                    images[i].onclick = function() {
                        window.host.onImageClick(this.src);
                    };
                }
                for (var i = 0; i < tags.length; i++) {
                    tags[i].onclick = function() {
                        window.host.onTagClick(this.href);
                    };
                }
                
            })()
        """.trimIndent()
        view?.evaluateJavascript(javascript) {}
        // The style uses !important to override any body color the page sets. The getHexString
        // output sits inside a single-quoted string.
        if (fontColor != null) {
            val fontStyle =
                """
                     javascript:(function() {
                              var style = document.createElement('style');
                               style.innerHTML = '${
                    """
                body { color: ${fontColor.getHexString()} !important; }
                """.trimIndent()
                }'
                               document.head.appendChild(style);
                            })()
                """.trimIndent()
            view?.evaluateJavascript(fontStyle) {}
        }
        // evaluateJavascript is asynchronous, so this may run before either script has executed.
        onFinished(view, url)
    }
}
