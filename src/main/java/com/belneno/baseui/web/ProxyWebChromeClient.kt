/*
 * Wraps an optional platform WebChromeClient so it can be used where an AgentWeb WebChromeClient
 * is required, and forwards each WebView callback to it. For callbacks that return a value, a null
 * client falls back to the AgentWeb parent. For callbacks that return nothing, a null client makes
 * the call a no-op and the parent is not consulted. The three openFileChooser overloads go
 * straight to the parent and never reach the wrapped client.
 */
package com.belneno.baseui.web

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebStorage
import android.webkit.WebView

import com.just.agentweb.WebChromeClient

/**
 * 自定义AgentWebChromeClient 代理webChromeClient 可用于拓展webview事件分发
 */
open class ProxyWebChromeClient constructor(private val client: android.webkit.WebChromeClient?) : WebChromeClient() {
    override fun getDefaultVideoPoster(): Bitmap? {
        // With no wrapped client this yields null, not the parent's poster.
        return client?.defaultVideoPoster
    }

    override fun getVideoLoadingProgressView(): View? {
        return client?.videoLoadingProgressView
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        // The ?: Unit only turns the null-client case into a no-op; the parent's getVisitedHistory
        // is not called then, so the callback is never invoked from here.
        return client?.getVisitedHistory(callback) ?: Unit
    }

    override fun onCloseWindow(window: WebView?) {
        return client?.onCloseWindow(window) ?: Unit
    }

    override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
        // Deprecated string-based console overload, forwarded separately from the ConsoleMessage
        // overload below, so the wrapped client sees whichever one WebView calls.
        return client?.onConsoleMessage(message, lineNumber, sourceID) ?: Unit
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // When a client exists its Boolean is returned as is, even false, because a non-null
        // Boolean never triggers the elvis; super runs only when client is null.
        return client?.onCreateWindow(view, isDialog, isUserGesture, resultMsg) ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onExceededDatabaseQuota(url: String?, databaseIdentifier: String?, quota: Long, estimatedDatabaseSize: Long, totalQuota: Long, quotaUpdater: WebStorage.QuotaUpdater?) {
        return client?.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater) ?: Unit
    }

    override fun onGeolocationPermissionsHidePrompt() {
        return client?.onGeolocationPermissionsHidePrompt() ?: Unit
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // With no client nobody answers callback here, so the geolocation prompt gets no decision
        // from this class.
        return client?.onGeolocationPermissionsShowPrompt(origin, callback) ?: Unit
    }

    override fun onHideCustomView() {
        return client?.onHideCustomView() ?: Unit
    }

    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // For all JS dialog hooks, returning true means the handler owns result and must confirm
        // or cancel it; with no client the parent decides.
        return client?.onJsAlert(view, url, message, result) ?: super.onJsAlert(view, url, message, result)
    }

    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return client?.onJsBeforeUnload(view, url, message, result) ?: super.onJsBeforeUnload(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        return client?.onJsConfirm(view, url, message, result) ?: super.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        return client?.onJsPrompt(view, url, message, defaultValue, result) ?: super.onJsPrompt(view, url, message, defaultValue, result)
    }

    override fun onJsTimeout(): Boolean {
        return client?.onJsTimeout() ?: super.onJsTimeout()
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        return client?.onPermissionRequest(request) ?: Unit
    }

    override fun onPermissionRequestCanceled(request: PermissionRequest?) {
        return client?.onPermissionRequestCanceled(request) ?: Unit
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        return client?.onProgressChanged(view, newProgress) ?: Unit
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        return client?.onReceivedIcon(view, icon) ?: Unit
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        return client?.onReceivedTitle(view, title) ?: Unit
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        return client?.onReceivedTouchIconUrl(view, url, precomposed) ?: Unit
    }

    @Suppress("DEPRECATION")
    override fun onRequestFocus(view: WebView?) {
        // Suppressed because the platform marks onRequestFocus deprecated; it is still forwarded.
        return client?.onRequestFocus(view) ?: Unit
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        return client?.onShowCustomView(view, callback) ?: Unit
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // A handler returning true owns filePathCallback and must invoke it, even with null,
        // before WebView will open another chooser.
        return client?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    override fun openFileChooser(uploadFile: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
        // Unlike the other callbacks, the legacy chooser overloads bypass the wrapped client, so
        // these older chooser paths stay with the AgentWeb parent.
        return super.openFileChooser(uploadFile, acceptType, capture)
    }

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return client?.onConsoleMessage(consoleMessage) ?: super.onConsoleMessage(consoleMessage)
    }

    override fun onShowCustomView(view: View?, requestedOrientation: Int, callback: CustomViewCallback?) {
        return client?.onShowCustomView(view, requestedOrientation, callback) ?: Unit
    }

    override fun openFileChooser(uploadFile: ValueCallback<Uri>?) {
        return super.openFileChooser(uploadFile)
    }

    override fun openFileChooser(uploadFile: ValueCallback<*>?, acceptType: String?) {
        return super.openFileChooser(uploadFile, acceptType)
    }
}
