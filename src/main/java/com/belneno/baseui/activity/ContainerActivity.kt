/*
 * Shows any View subclass as a whole screen. start stores the class name and the optional params
 * as JSON text, and onInit rebuilds the view by reflection and puts it in themed Compose content,
 * passing params through the view's tag.
 */
package com.belneno.baseui.activity

import android.content.Context
import android.view.View
import androidx.compose.ui.viewinterop.AndroidView
import com.alibaba.fastjson2.JSONObject
import com.belneno.common.log.errorLog
import com.belneno.common.startPage

class ContainerActivity : BaseActivity() {
    companion object {
        /**
         * The page class needs a public constructor taking one Context, or onInit cannot build it.
         */
        fun <T : View> start(
            context: Context,
            page: Class<T>,
            params: JSONObject? = null
        ) {
            val data = JSONObject().apply {
                put("page", page.name)
                if (params != null) {
                    put("params", params.toJSONString())
                }
            }
            context.startPage(ContainerActivity::class.java, data)
        }
    }

    var params: JSONObject? = null

    override fun onInit() {
        val pageName = intent.getStringExtra("page")
        val paramsStr = intent.getStringExtra("params")
        try {
            if (paramsStr != null) {
                // Malformed params text is logged and leaves params null, but the page is still
                // built.
                params = JSONObject.parseObject(paramsStr)
            }
        } catch (e: Exception) {
            errorLog(e)
        }
        try {
            if (pageName != null) {
                val page = Class.forName(pageName).getConstructor(Context::class.java)
                    .newInstance(this) as View
                setThemeContent {
                    AndroidView(
                        factory = { context ->
                            page.also {
                                // The tag is how params reach the page; it is null when none were
                                // passed or parsing failed.
                                it.tag = params
                            }
                        },
                    )
                }
            }
        } catch (e: Exception) {
            // A bad class name, a missing constructor or a non-View class is only logged, and no
            // content is set.
            errorLog(e)
        }
    }
}
