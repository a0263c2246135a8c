/*
 * Prompts the user to log in and opens LoginActivity on submit. The dialog closes itself when a
 * token-update event arrives while the user is logged in. It registers with the default EventBus
 * in onStart and unregisters in onStop, so that event is handled only while the dialog is started.
 * Touch-outside and normal cancel are off, leaving the cancel button and the back callback as the
 * manual ways to close it.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.activity.addCallback
import com.belneno.common.startPage
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.ui.activity.LoginActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginDialog(context: Context) : SureDialog(context) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onInit() {
        super.onInit()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        onBackPressedDispatcher.addCallback(){
            /**
             * 如果是回退键盘的话，直接关闭dialog
             */
            dismiss()
        }
        setCenterContent {
            loginDialogTitleLambda(this)
        }
            .setCancelText("取消")
            .setSubmitText("登录体验")
            .setOnClickCancel {
                it.dismiss()
            }
            .setOnClickSubmit {
                // Starts LoginActivity from the current foreground activity rather than the
                // dialog's context; the dialog stays open until the token event closes it.
                val ctx = ZxActivityTool.currentActivity()
                ctx.startPage(LoginActivity::class.java)
            }
            .setCanClose(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMsg(msg: EventMsg) {
        // Both checks must pass: a token-update message closes the dialog only if Core.isLogin()
        // also reports that the user is logged in.
        if (msg.msg == EventMsg.MSG_USET_TOKEN_UPDATE && Core.isLogin()) {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
