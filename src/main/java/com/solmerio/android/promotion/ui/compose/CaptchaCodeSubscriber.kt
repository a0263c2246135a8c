/*
 * Handles captcha EventBus messages on the main thread, dismissing on a close message, and on a
 * received-code message either reporting the payload or showing a toast if it is null.
 */
package com.solmerio.android.promotion.ui.compose

import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.ext.showToast
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CaptchaCodeSubscriber(private val onDismiss:() -> Unit,private val onComp:(String) -> Unit) {
    @Suppress("UNUSED")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: EventMsg) {
        if (msg.msg == EventMsg.MSG_USER_CLOSE_VERIFY_POPUP)onDismiss()
        if (msg.msg == EventMsg.MSG_USER_RECEIVED_VERIFY_CODE) {
            if (msg.obj == null) {
                showToast("安全验证异常，请重试。")
            } else {
                onComp(msg.obj.toString())
                // onComp runs before onDismiss, so the result is delivered while the overlay is
                // still shown.
                onDismiss()
            }
        }
    }
}
