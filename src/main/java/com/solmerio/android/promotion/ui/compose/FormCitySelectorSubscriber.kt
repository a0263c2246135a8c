/*
 * Receives city selector results on the main thread through the default EventBus. Each
 * registration serves one selection only: a city selection message or a WebView close event
 * unregisters it. It must therefore be registered again before each time the selector opens, which
 * FormCitySelectorContent does on click.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.MutableState

import com.belneno.baseui.activity.WebViewActivity
import com.solmerio.android.promotion.entity.msg.EventMsg

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 城市选择订阅对象
 */
class FormCitySelectorSubscriber(
    private val selectedCities: MutableState<String?>,
    private val onSelected: (String?) -> Unit
) {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: EventMsg) {
        // Other message types are ignored, and the subscriber stays registered.
        if (msg.msg == EventMsg.MSG_CITY_SELECTED) {
            // 清理订阅事件
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            // The payload may be null, which clears the selection. FormCitySelectorContent
            // displays whatever is written here.
            val cities = msg.obj as String?
            selectedCities.value = cities
            onSelected(cities)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWebClose(event: WebViewActivity.WebCloseEvent) {
        // 当WebView关闭时取消订阅
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
