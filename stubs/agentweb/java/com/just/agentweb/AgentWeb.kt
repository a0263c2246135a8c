// A small stand-in for AgentWeb (io.github.justson:agentweb-core), which no registry serves here,
// with only the members this app calls.
package com.just.agentweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

/** A WebView placed in a parent view, with a progress indicator, a JS caller and a JS bridge. */
class AgentWeb private constructor(builder: AgentBuilder) {
    val webCreator = WebCreator(WebView(builder.activity))
    val jsAccessEntrace = JsAccessEntrace(webCreator.webView)
    val jsInterfaceHolder = JsInterfaceHolder(webCreator.webView)

    init {
        val webView = webCreator.webView
        val indicator = builder.indicatorColor?.let { IndicatorView(builder.activity, it) }
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : android.webkit.WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                indicator?.progress = newProgress
            }
        }
        val layout = FrameLayout(builder.activity)
        layout.addView(webView, FrameLayout.LayoutParams(-1, -1))
        indicator?.let { layout.addView(it, FrameLayout.LayoutParams(-1, (3 * builder.activity.resources.displayMetrics.density).toInt())) }
        builder.parent.addView(layout, builder.layoutParams)
    }

    /** Goes back in the page history on the back key; false when there is nothing to go back to. */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = webCreator.webView
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    fun destroy() {
        val webView = webCreator.webView
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.removeAllViews()
        webView.destroy()
    }

    class WebCreator(val webView: WebView)

    class JsAccessEntrace(private val webView: WebView) {
        /** Calls the page's global function method with the params as JS string literals. */
        fun quickCallJs(method: String, vararg params: String?) {
            val args = params.joinToString(",") { p ->
                p?.let { "'" + it.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'" } ?: "null"
            }
            webView.evaluateJavascript("$method($args)", null)
        }
    }

    class JsInterfaceHolder(private val webView: WebView) {
        @SuppressLint("JavascriptInterface")
        fun addJavaObject(name: String, obj: Any?): JsInterfaceHolder = apply {
            if (obj != null) webView.addJavascriptInterface(obj, name)
        }
    }

    class AgentBuilder internal constructor(internal val activity: Activity) {
        internal lateinit var parent: ViewGroup
        internal lateinit var layoutParams: ViewGroup.LayoutParams
        internal var indicatorColor: Int? = null

        fun setAgentWebParent(parent: ViewGroup, layoutParams: ViewGroup.LayoutParams): IndicatorBuilder {
            this.parent = parent
            this.layoutParams = layoutParams
            return IndicatorBuilder(this)
        }
    }

    class IndicatorBuilder internal constructor(private val builder: AgentBuilder) {
        fun useDefaultIndicator(color: Int): CommonBuilder {
            builder.indicatorColor = color
            return CommonBuilder(builder)
        }
    }

    class CommonBuilder internal constructor(private val builder: AgentBuilder) {
        fun createAgentWeb() = PreAgentWeb(AgentWeb(builder))
    }

    class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
        /** Turns on what pages need: JavaScript and DOM storage. */
        @SuppressLint("SetJavaScriptEnabled")
        fun ready(): PreAgentWeb = apply {
            agentWeb.webCreator.webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
            }
        }

        fun go(url: String?): AgentWeb = agentWeb.apply { url?.let { webCreator.webView.loadUrl(it) } }
    }

    /** A thin bar along the top that fills with the page's load progress and hides when done. */
    private class IndicatorView(context: Context, color: Int) : View(context) {
        private val paint = Paint().apply { this.color = color }

        init {
            visibility = GONE
        }

        var progress = 0
            set(value) {
                field = value
                visibility = if (value in 1..99) VISIBLE else GONE
                invalidate()
            }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
        }
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = AgentBuilder(activity)
    }
}
