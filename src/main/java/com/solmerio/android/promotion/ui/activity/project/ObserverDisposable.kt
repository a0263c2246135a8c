/*
 * Unregisters the given ProjectPromotionCodeObserver from the default EventBus when Compose
 * disposes the effect that returned this result.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.DisposableEffectResult
import org.greenrobot.eventbus.EventBus

class ObserverDisposable(private val observer: ProjectPromotionCodeObserver) : DisposableEffectResult {
    override fun dispose() {
        EventBus.getDefault().unregister(observer)
    }
}
