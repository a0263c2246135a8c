/*
 * Unregisters a bank selection subscriber from the default EventBus when its Compose
 * DisposableEffect leaves composition.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.DisposableEffectResult

import org.greenrobot.eventbus.EventBus

/**
 * 银行选择订阅 Disposable
 */
class FormBankSelectorDisposable(
    private val subscriber: FormBankSelectorSubscriber
) : DisposableEffectResult {
    override fun dispose() {
        EventBus.getDefault().unregister(subscriber)
    }
}
