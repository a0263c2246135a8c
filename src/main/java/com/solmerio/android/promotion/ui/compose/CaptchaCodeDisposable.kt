/*
 * Unregisters the captcha subscriber from the default EventBus when the Compose effect that
 * returned this result is disposed.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import org.greenrobot.eventbus.EventBus

class CaptchaCodeDisposable(private val obj: CaptchaCodeSubscriber) : DisposableEffectResult {
    override fun dispose() {
        EventBus.getDefault().unregister(obj)
    }
}
