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
 * page's text colour; [onInit] adjusts the settings before loading. The parameters after
 * [onPageFinished] are further names the screens use for [html], [js], [onInit] and [onClick]; an
 * http(s) address given as [url] is loaded as a page.
 */
@Composable
fun HtmlFragmentView(
    html: String? = null,
    modifier: Modifier = Modifier,
    js: JSInterface? = null,
    contentColor: Color? = null,
    onInit: (WebSettings) -> Unit = {},
    onPageFinished: (view: AndroidWebView?, url: String?) -> Unit = { _, _ -> },
    data: String? = null,
    fragment: String? = null,
    url: String? = null,
    jsInterface: JSInterface? = null,
    javascriptInterface: JSInterface? = null,
    onWebViewCreated: ((WebSettings) -> Unit)? = null,
    initBlock: ((WebSettings) -> Unit)? = null,
    initSettings: ((WebSettings) -> Unit)? = null,
    loadBefore: ((WebSettings) -> Unit)? = null,
    onWebSettings: ((WebSettings) -> Unit)? = null,
    onFontSize: ((WebSettings) -> Unit)? = null,
    fontSize: ((WebSettings) -> Unit)? = null,
    setupWebSettings: ((WebSettings) -> Unit)? = null,
    onStartLoadPage: ((type: String, url: String?) -> Boolean)? = null,
    onOverrideUrlLoading: ((type: String, url: String?) -> Boolean)? = null,
    onUrlClick: ((type: String, url: String?) -> Boolean)? = null,
    onClickLink: ((type: String, url: String?) -> Boolean)? = null,
    webViewClient: ((type: String, url: String?) -> Boolean)? = null,
    onClick: (type: String, url: String?) -> Boolean = { _, _ -> true },
) {
    val source = html ?: data ?: fragment ?: url ?: ""
    val isPage = html == null && data == null && fragment == null && url != null && url.matches(Regex("https?://\\S+"))
    val bridge = js ?: jsInterface ?: javascriptInterface
    val init = onWebViewCreated ?: initBlock ?: initSettings ?: loadBefore ?: onWebSettings ?: onFontSize ?: fontSize
        ?: setupWebSettings ?: onInit
    val click = onStartLoadPage ?: onOverrideUrlLoading ?: onUrlClick ?: onClickLink ?: webViewClient ?: onClick
    AndroidView(
        modifier = modifier,
        factory = { context ->
            context.jsWebView(bridge).apply {
                setBackgroundColor(android.graphics.Color.TRANSPARENT)
                init(settings)
                addJavascriptInterface(HtmlJsInterface(click), "host")
                this.webViewClient = HtmlWebViewClient(contentColor, onPageFinished)
            }
        },
        update = { view ->
            if (view.tag != source) {
                view.tag = source
                if (isPage) view.loadUrl(source) else view.loadDataWithBaseURL(null, source, "text/html", "utf-8", null)
            }
        }
    )
}

/** Web page at [url] with [js] (also named [jsObject]) registered as window.android. */
@Composable
fun WebView(
    url: String,
    modifier: Modifier = Modifier,
    js: JSInterface? = null,
    onInit: (WebSettings) -> Unit = {},
    jsObject: JSInterface? = js,
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            context.jsWebView(jsObject).apply {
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
