/*
 * Listens on the default EventBus for bank selection messages, writes the chosen bank into the
 * shared state on the main thread, then passes it to onSelected.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.runtime.MutableState

import com.solmerio.android.promotion.entity.msg.EventMsg

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FormBankSelectorSubscriber(
    private val selectedBank: MutableState<String?>,
    private val onSelected: (String?) -> Unit
) {
    /**
     * EventBus calls onMsg by reflection, so it has no direct callers.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: EventMsg) {
        if (msg.msg == EventMsg.MSG_BANK_SELECTED) {
            // The payload may be null. A non-String obj makes this cast throw ClassCastException.
            val bank = msg.obj as String?
            selectedBank.value = bank
            onSelected(bank)
        }
    }
}
