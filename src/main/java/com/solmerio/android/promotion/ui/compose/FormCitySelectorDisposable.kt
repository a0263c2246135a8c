/*
 * Unregisters the city selection subscriber when its DisposableEffect ends. The subscriber may
 * already have unregistered itself after a result or a WebView close, hence the check.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.DisposableEffectResult

import org.greenrobot.eventbus.EventBus

/**
 * 城市选择订阅Disposable
 */
class FormCitySelectorDisposable(private val subscriber: FormCitySelectorSubscriber) : DisposableEffectResult {
    override fun dispose() {
        // 仅当还注册时才unregister
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber)
        }
    }
}
