/*
 * Exposes methods that page JavaScript in a WebView can call to close the page, open pages or
 * links and show toasts. WebView runs these calls off the UI thread, so each one posts its work
 * through mainHandler.
 */
package com.belneno.baseui.js

import android.app.Activity
import android.os.Handler
import android.webkit.JavascriptInterface
import com.alibaba.fastjson2.JSON
import com.belneno.common.Tool
import com.belneno.common.log.errorLog
import com.belneno.common.showToast
import com.belneno.common.startPage

/** WebView JavaScript 交互接口 */
open class JSInterface(val activity: Activity) {
    /**
     * Bound to the activity's main looper, so posted blocks run on the UI thread.
     */
    val mainHandler = Handler(activity.mainLooper)

    /** The only activities that a page may open by class name. */
    open val openableActivities: Collection<Class<*>> = emptyList()

    @JavascriptInterface
    fun closePage() {
        mainHandler.post { activity.finish() }
    }

    @JavascriptInterface
    fun openActivity(classPath: String?, params: String? = null) {
        classPath ?: return
        // With the default empty list every request is refused; a subclass must override
        // openableActivities to allow targets.
        if (openableActivities.none { it.name == classPath }) return
        mainHandler.post {
            try {
                val paramsJson = JSON.parseObject(params)
                startPage(activity, Class.forName(classPath).asSubclass(Activity::class.java), paramsJson)
            } catch (e: Exception) {
                // Failures such as a class that is not an Activity are logged, not returned to the
                // page.
                e.errorLog(this)
            }
        }
    }

    @JavascriptInterface
    fun openExternalWeb(url: String?){
        url ?: return
        mainHandler.post {
            Tool.openExternalWeb(activity, url)
        }
    }

    @JavascriptInterface
    fun showToast(msg: String?) {
        mainHandler.post {
            showToast(activity, msg)
        }
    }

}
