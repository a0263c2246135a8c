/*
 * Waits for the result of a captcha verification that arrives as EventBus messages. The dialog is
 * registered only between onStart and onStop, so messages sent at other times are missed. A close
 * message dismisses it. A received code goes to onComp as a string and then dismisses, but a null
 * payload only shows a toast and leaves the dialog open.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import com.belneno.baseui.dialog.CustomBaseDialog
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.ext.showToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CaptchaCodeDialog(context: Context, val onComp:(String)->Unit) : CustomBaseDialog(context) {


    override fun onInit() {
        setDialogContent {
            captchaCodeDialogLambda()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: EventMsg) {
        if (msg.msg == EventMsg.MSG_USER_CLOSE_VERIFY_POPUP) {
            dismiss()
        }
        if (msg.msg == EventMsg.MSG_USER_RECEIVED_VERIFY_CODE) {
            // Returning here keeps the dialog open, so a later message can still deliver a code.
            if (msg.obj==null) {
                showToast("安全验证异常，请重试。")
                return
            }
            onComp(msg.obj.toString())
            dismiss()

        }
    }

    override fun onStart() {
        EventBus.getDefault().register(this)
        super.onStart()
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
