package com.belneno.baseui.component

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.belneno.baseui.js.JSInterface
import android.webkit.WebView as AndroidWebView

/** Name under which [JSInterface] objects are exposed to pages (window.android). */
const val JS_INTERFACE_NAME = "android"

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
private fun Context.jsWebView(js: JSInterface?): AndroidWebView = AndroidWebView(this).apply {
    settings.javaScriptEnabled = true
    settings.domStorageEnabled = true
    js?.let { addJavascriptInterface(it, JS_INTERFACE_NAME) }
}

/**
 * Renders the HTML fragment [html] in a transparent web view. Tapping an image opens the image
 * viewer; tapping a link calls [onClick] with type "url" and the link. [contentColor] overrides the
 * page's text colour; [onInit] adjusts the settings before loading.
 */
@Composable
fun HtmlFragmentView(
    html: String,
    modifier: Modifier = Modifier,
    js: JSInterface? = null,
    contentColor: Color? = null,
    onInit: (WebSettings) -> Unit = {},
    onPageFinished: (view: AndroidWebView?, url: String?) -> Unit = { _, _ -> },
    onClick: (type: String, url: String?) -> Boolean = { _, _ -> true },
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            context.jsWebView(js).apply {
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                onInit(settings)
                addJavascriptInterface(HtmlJsInterface(onClick), "host")
                webViewClient = HtmlWebViewClient(contentColor, onPageFinished)
            }
        },
        update = { view ->
            if (view.tag != html) {
                view.tag = html
                view.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            }
        }
    )
}

/** Web page at [url] with [js] registered as window.android. */
@Composable
fun WebView(
    url: String,
    modifier: Modifier = Modifier,
    js: JSInterface? = null,
    onInit: (WebSettings) -> Unit = {},
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            context.jsWebView(js).apply {
                onInit(settings)
                webViewClient = WebViewClient()
            }
        },
        update = { view ->
            if (view.tag != url) {
                view.tag = url
                view.loadUrl(url)
            }
        }
    )
}
