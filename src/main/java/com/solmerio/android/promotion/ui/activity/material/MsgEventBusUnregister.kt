/*
 * Unregisters the held subscriber from the default EventBus when a DisposableEffect that returns
 * it is disposed.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.DisposableEffectResult

import org.greenrobot.eventbus.EventBus

private class MsgEventBusUnregister(val msg:Any)
    : DisposableEffectResult {
    override fun dispose() {
        EventBus.getDefault().unregister(msg)
    }
}
