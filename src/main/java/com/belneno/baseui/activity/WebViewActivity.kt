/*
 * Shows a web page inside a Compose screen through AgentWeb; the companion start puts the title,
 * URL and title-visibility extras into the intent. onInit registers the activity-result launcher
 * and reads the URL before calling super.onInit. ContentUI then draws an optional title bar and
 * the web view, and the web view's factory installs a WebViewClient, a proxy chrome client, a
 * long-press listener and two JavaScript objects. Fullscreen video, file choosing, intent: links
 * and image long-press sheets share the private fields between these callbacks. finish posts a
 * WebCloseEvent on EventBus, and onDestroy releases AgentWeb.
 */
package com.belneno.baseui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.viewinterop.AndroidView
import com.just.agentweb.AgentWeb
import com.belneno.baseui.component.BackTitle
import com.belneno.baseui.component.LongClickImageSheet
import com.belneno.baseui.component.SelectedResult
import com.belneno.baseui.component.showFileSelectPopupOfUri
import com.belneno.baseui.js.JSInterface
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.web.ProxyWebChromeClient
import com.belneno.common.log.debug
import com.belneno.common.log.errorLog
import com.belneno.common.utils.MimeTypesHelper
import org.greenrobot.eventbus.EventBus
import unnamed.IntentUriParser

open class WebViewActivity : ThemeActivity() {
    /**
     * Created inside the AndroidView factory, so it stays null until the composable first runs;
     * onKeyDown and onDestroy cope with that null.
     */
    var agentWeb : AgentWeb? = null
    /**
     * Read from the intent in onInit so that finish can report which page closed. It is separate
     * from the local url read in ContentUI.
     */
    private var url : String? = null

    /**
     * A non-null customView marks fullscreen content as active; onShowCustomView and
     * onHideCustomView both test it.
     */
    private var customViewCallback : WebChromeClient.CustomViewCallback? = null
    private var customView : View? = null
    /**
     * Registered in onInit; while it is null, onShowFileChooser opens no popup.
     */
    private var imageCaptureLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Holds the page's file-chooser callback until the popup answers, then is cleared so the same
     * callback is not answered twice.
     */
    private var pathCallback : ValueCallback<Array<Uri>> ?= null
    /**
     * Returned by the file popup, and given the launcher's ActivityResult in the callback
     * registered in onInit.
     */
    private var selectedResult : SelectedResult ?= null

    /**
     * Wrapper added to the decor view for fullscreen content, kept so that onHideCustomView
     * removes the same instance.
     */
    private var fullScreenView : FrameLayout? = null
    /**
     * Called with false when a custom view is shown and with true when it is hidden.
     */
    private fun setStatusBarVisibility(visible: Boolean) {
        if (!visible) {
            // 隐藏状态栏：添加全屏标志
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            // 显示状态栏：清除全屏标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    /**
     * Applied to an intent parsed from a page's intent: URL before it is started.
     * CATEGORY_BROWSABLE limits matches to activities declaring that category, and clearing
     * component and selector stops the intent from naming a target class.
     */
    private fun restrictToBrowsable(intent: Intent) {
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        // The mask clears only the four URI-grant flags and keeps all others, e.g.
        // NEW_TASK|GRANT_READ (0x10000001) becomes 0x10000000.
        intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
    }

    /**
     * Posted from finish with the URL the activity was opened with, which may be null.
     */
    data class WebCloseEvent(val url : String?)

    @Composable
    override fun ContentUI() {

        /**
         * A missing TITLE extra leaves this blank, and only a blank title gets replaced by the
         * page's document.title.
         */
        val title = remember { mutableStateOf(intent.getStringExtra(TITLE) ?: "") }
        val showTitle = remember { mutableStateOf(intent.getBooleanExtra(SHOW_TITLE, false)) }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // showTitle never changes after creation, so the bar appears only when SHOW_TITLE was
            // true; titleCompose returns a composable lambda that is invoked at once.
            if (showTitle.value) {
                titleCompose(title.value)()
            }
            // Without a URL extra the box stays empty and no web view is built.
            val url = intent.getStringExtra(URL)

            // weight(1f) gives the web view all the height left below the title, and imePadding
            // shrinks it while the keyboard is open.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .imePadding(),
                contentAlignment = Alignment.TopStart
            ) {
                if (url != null) {
                    // Writing title.value recomposes the title bar with the page title; an
                    // explicit TITLE extra is never overwritten.
                    WebViewScreen(url = url, onLoadComp = {
                        if (title.value.isEmpty()) {
                            title.value = it;
                        }
                    })
                }
            }
        }
    }

    @Composable
    fun WebViewScreen(url : String, onLoadComp: (String) -> Unit = {}) {
        // The factory runs once per AndroidView instance, so all this setup happens once; the
        // returned FrameLayout is the parent AgentWeb attaches its web view to.
        AndroidView(
            factory = { context ->
                val webLayout = FrameLayout(this@WebViewActivity)
                webLayout.setBackgroundColor(Theme.theme.value.backgroundColor.toArgb())
                agentWeb = AgentWeb.with(this@WebViewActivity)
                    .setAgentWebParent(webLayout, FrameLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator(Theme.theme.value.primaryColor.toArgb())
                    .createAgentWeb()
                    .ready()
                    .go(url)
                agentWeb?.webCreator?.webView?.let{

                    // Replaces the client on the web view AgentWeb created.
                    it.webViewClient = object : WebViewClient() {
                        override fun onLoadResource(view: WebView?, url: String?) {
                            super.onLoadResource(view, url)
                        }

                        // evaluateJavascript returns the title JSON-encoded, so the outer quotes
                        // are stripped, e.g. "\"Home\"" becomes Home; escape sequences inside are
                        // left as they are.
                        override fun onPageFinished(view: WebView?, url: String?) {
                            view?.evaluateJavascript("document.title") { value ->
                                onLoadComp.invoke(value.removePrefix("\"").removeSuffix("\""))
                            }
                            // 添加JS转换函数
                            view?.evaluateJavascript("""
                                window.convertBlobToBase64 = function(blobUrl) {
                                    var xhr = new XMLHttpRequest();
                                    xhr.open('GET', blobUrl, true);
                                    xhr.responseType = 'blob';
                                    xhr.onload = function() {
                                        var reader = new FileReader();
                                        reader.onloadend = function() {
                                            if(window.blobHandler && window.blobHandler.onBlobConverted) {
                                                window.blobHandler.onBlobConverted(reader.result);
                                            }
                                        };
                                        reader.readAsDataURL(xhr.response);
                                    };
                                    xhr.send();
                                };
                            """.trimIndent(), null)
                            // Issued after the script defining window.convertBlobToBase64, which
                            // fetches a blob URL by XHR, reads it as a data URL and passes it to
                            // blobHandler.onBlobConverted; the empty callback discards the page's
                            // reply.
                            view?.evaluateJavascript("window.onNativeMsg('INJECT_COMP')"){ }

                        }
                        // Only intent: URLs are intercepted; they are parsed, restricted and
                        // started, and true stops the WebView loading them. Any other scheme, or a
                        // null request, returns false so the WebView loads it itself.
                        override fun shouldOverrideUrlLoading(
                            view: WebView?,
                            request: WebResourceRequest?
                        ): Boolean {
                            if(request?.url?.scheme == "intent"){
                                val intentUri = request.url.toString()
                                IntentUriParser.parseIntent(intentUri, onComp = { intent, _ ->
                                    try {
                                        // A null parsed intent returns from the lambda without
                                        // starting anything; a throw from startActivity, such as
                                        // when nothing matches, is logged instead of crashing.
                                        restrictToBrowsable(intent ?: return@parseIntent)
                                        startActivity(intent)
                                    } catch (throwable : Throwable) {
                                        errorLog(throwable)
                                    }
                                })
                                return true
                            } else {
                                return false
                            }
                        }
                    }
                }
                val defaultChromeClient = agentWeb?.webCreator?.webView?.webChromeClient
                agentWeb?.webCreator?.webView?.webChromeClient = object : ProxyWebChromeClient(defaultChromeClient) {


                    private fun getMineTypes(acceptTypes : Array<String>?) : List<String> {
                        val result = mutableListOf<String>()
                        if (acceptTypes != null) {
                            for (types in acceptTypes){
                                if (!types.contains("/")) {
                                    result.add(MimeTypesHelper.getMimeTypeFromExtension(types))
                                } else {
                                    result.add(types)
                                }
                            }
                        }
                        return result
                    }

                    // Acts only while a custom view is showing: it restores the status bar,
                    // removes the wrapper, clears both fields and then tells the WebView the view
                    // is hidden. A second call does nothing.
                    override fun onHideCustomView() {
                        if (customView != null) {
                            setStatusBarVisibility(true)
                            window?.decorView?.let { decorView ->
                                if (decorView is FrameLayout) {
                                    decorView.removeView(fullScreenView)
                                }
                            }
                            fullScreenView = null

                            customView = null
                            customViewCallback?.onCustomViewHidden()
                        }
                    }

                    // A second request while one is showing is refused at once through its
                    // callback. Otherwise the view is wrapped in a full-size FrameLayout laid over
                    // the window, which happens only when the decor view is a FrameLayout.
                    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                        if(customView != null) {
                            callback?.onCustomViewHidden();
                        } else {
                            customView = view
                            fullScreenView = FrameLayout(this@WebViewActivity)
                            fullScreenView?.addView(customView, ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT))

                            window?.decorView?.let { decorView ->
                                if (decorView is FrameLayout) {
                                    decorView.addView(fullScreenView, ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT))
                                }
                            }

                            customViewCallback = callback
                            setStatusBarVisibility(false)
                        }
                    }

                    override fun onShowFileChooser(
                        webView: WebView?,
                        filePathCallback: ValueCallback<Array<Uri>>?,
                        fileChooserParams: FileChooserParams?
                    ): Boolean {
                        // Returning true claims the request whether or not a popup could be
                        // opened.
                        pathCallback = filePathCallback
                        fileChooserParams?.let { params ->
                            val acceptTypes = getMineTypes(params.acceptTypes).toTypedArray()
                            imageCaptureLauncher?.let {
                                selectedResult = showFileSelectPopupOfUri(
                                    this@WebViewActivity,
                                    it,
                                    acceptTypes,
                                    onComp = { success, uri, _ ->
                                        if (success) {
                                            // Success delivers a one-element array with the chosen
                                            // Uri and failure delivers an empty array; clearing
                                            // pathCallback afterwards keeps later results from
                                            // reaching this request.
                                            pathCallback?.onReceiveValue(arrayOf(uri!!))
                                        } else {
                                            pathCallback?.onReceiveValue(arrayOf())
                                        }
                                        pathCallback = null
                                    }
                                )
                            }

                        }
                        return true
                    }
                }

                agentWeb?.webCreator?.webView?.let { webView ->
                    webView.setOnLongClickListener { _ ->
                        val result = webView.hitTestResult

                        // Only image hits are handled and consumed with true; false for every
                        // other type leaves the default long-press behaviour.
                        if (result.type == WebView.HitTestResult.IMAGE_TYPE ||
                            result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

                            // For these hit types extra holds the image URL; null becomes an empty
                            // string.
                            val imgUrl = result.extra ?: ""
                            debug("====>$imgUrl")
                            // 转义后放入JS单引号字符串
                            val jsImgUrl = imgUrl.replace("\\", "\\\\").replace("'", "\\'")
                            // Searches uni-image elements marked data-prevent-longpress="true" for
                            // an inner img whose src equals the pressed URL. Backslashes and
                            // single quotes are escaped first so the URL stays inside the
                            // single-quoted literal, e.g. a'b becomes a\'b. window.android is the
                            // object registered below.
                            val script = """
                            (function() {
                                var imgs = document.getElementsByTagName('uni-image');
                                for (var i = 0; i < imgs.length; i++) {
                                    
                                    if(imgs[i].getAttribute('data-prevent-longpress') === 'true'){
                                        var img = imgs[i].getElementsByTagName('img')[0];
                                        window.android.log('img.src====>'+img.src); 
                                        if (img.src === '$jsImgUrl') {
                                            return true;
                                        }
                                    }
                                    
                                }
                                return false;
                            })()
                        """.trimIndent()

                            // The result arrives JSON-encoded, so a match is the text "true"; any
                            // other value goes on to show the image.
                            webView.evaluateJavascript(script) { value ->
                                if (value == "true") {
                                    // H5 标记了禁止长按，不弹出
                                    Log.d("WebView", "LongPress prevented by H5 attribute")
                                } else {
                                    // blob: URLs exist only inside the page, so they go to
                                    // convertBlobToBase64, and the sheet appears later from
                                    // onBlobConverted with the data URL.
                                    if (imgUrl.startsWith("blob:")) {
                                        agentWeb?.jsAccessEntrace?.quickCallJs("convertBlobToBase64", imgUrl);
                                    } else {
                                        // context is the factory's parameter; the sheet is shown
                                        // only when it is a ThemeActivity, and dismissing sets the
                                        // expanded content to an empty composable.
                                        if (context is ThemeActivity) {
                                            context.setExpandCompose {
                                                LongClickImageSheet(
                                                    imgUrl,
                                                    onDismissRequest = {
                                                        context.setExpandCompose { }
                                                    }
                                                )
                                            }
                                        }
                                    }
                                }
                            }

                            true
                        } else {
                            false
                        }
                    }
                }
                agentWeb?.webCreator?.webView?.setBackgroundColor(Color.TRANSPARENT)
                agentWeb?.jsInterfaceHolder?.addJavaObject("blobHandler", object : Any() {
                    // Receives the data URL from convertBlobToBase64 and shows it in the same
                    // sheet used for ordinary image URLs.
                    @JavascriptInterface
                    fun onBlobConverted(base64Data: String) {
                        // 将base64数据弹出页面显示
                        if (context is ThemeActivity) {
                            context.setExpandCompose {
                                LongClickImageSheet(
                                    base64Data,
                                    onDismissRequest = {
                                        context.setExpandCompose { }
                                    }
                                )
                            }
                        }
                    }
                })
                agentWeb?.jsInterfaceHolder?.addJavaObject("android", buildJS())
                webLayout
            },
            modifier = Modifier.fillMaxSize()
        )
    }

    /**
     * Subclasses can override this to supply another title bar; by default it is BackTitle.
     */
    open fun titleCompose(title : String) : (@Composable () -> Unit) {
        return {
            BackTitle(title)
        }
    }

    /**
     * The returned object is exposed to the page as window.android; subclasses can supply their
     * own.
     */
    open fun buildJS() : JSInterface? {
        return JSInterface(this)
    }

    /**
     * The event is posted after super.finish and carries the url field read in onInit; the back
     * callback also ends here.
     */
    override fun finish() {
        super.finish()
        EventBus.getDefault().post(WebCloseEvent(url))
    }

    /**
     * Destroyed after super.onDestroy and nulled so later onKeyDown calls skip it.
     */
    override fun onDestroy() {
        super.onDestroy()
        agentWeb?.destroy()
        agentWeb = null
    }

    companion object {
        const val TITLE = "title"
        const val URL = "url"
        const val SHOW_TITLE = "showTitle"

        /**
         * The reified W lets callers start any subclass; a null title leaves the TITLE extra
         * empty, so ContentUI falls back to the page title.
         */
        inline fun <reified W : WebViewActivity> start(context: Context, title: String?, url: String, showTitle : Boolean = false) {
            context.startActivity(Intent(context, W::class.java).apply {
                putExtra(TITLE, title)
                putExtra(URL, url)
                putExtra(SHOW_TITLE, showTitle) // 显示标题
            })
        }
    }

    /**
     * Registered before super.onInit; each result goes to the SelectedResult from the most recent
     * popup, or is dropped if none exists.
     */
    override fun onInit() {
        imageCaptureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            selectedResult?.onResult(result)
        }
        url = intent.getStringExtra(URL)
        super.onInit()
    }

    override fun onInitData() {
    }

    override fun onInitEvent() {
        // The always-enabled callback closes the activity on back through finish, so a
        // WebCloseEvent is posted.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
    }

    /**
     * AgentWeb gets the first chance at every key; the event is consumed only when it reports
     * handling it, otherwise normal Activity handling applies.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 先交给Web页面处理按键事件，已处理则拦截
        if (agentWeb != null) {
            if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
