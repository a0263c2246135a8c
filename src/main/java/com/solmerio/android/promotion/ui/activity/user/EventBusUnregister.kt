/*
 * Unregisters the held subscriber from the default EventBus when the owning Compose
 * DisposableEffect is disposed.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.runtime.DisposableEffectResult

import org.greenrobot.eventbus.EventBus

class EventBusUnregister(private val msg: Any) : DisposableEffectResult {
    override fun dispose() {
        EventBus.getDefault().unregister(msg)
    }
}
