/*
 * Runs a liveness face check backed by the server. start applies the SDK settings, shows a loading
 * dialog and fetches an auth token. It then opens the SDK's liveness screen with that token. When
 * the SDK reports success, faceVerified asks the server to confirm, and the outcome goes to the
 * caller's callback. Cancel or failure on the liveness screen ends the flow with false.
 */
package com.solmerio.android.promotion.manager

import com.obvavo.sdk.android.alive.ui.api.AliveDetectedResultListener
import com.obvavo.sdk.android.alive.ui.api.AliveUiEngine
import com.obvavo.sdk.android.alive.ui.api.AliveUiManager
import com.obvavo.sdk.android.base.CLBaseManager
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.utils.Conf
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object FaceAuthManager : UserAPIViewModel() {

    private var onComp: (Boolean, String?) -> Unit = { b, s -> }

    /**
     * Hands back the token data only when the result reports success. Both a failed result and the
     * withIO error branch give null.
     */
    private fun getAuthToken(onComp: (String?) -> Unit) {
        withIO({
            val result = api.getAuthToken("ANDROID")
            withMain {
                if (result.isSuccess()) {
                    onComp(result.data)
                } else {
                    onComp(null)
                }
            }
        }) {
            onComp(null)
        }

    }

    /**
     * A successful result gives (true, null). A failed result passes on the server message, and
     * the error branch passes on the exception message.
     */
    internal fun faceVerified(onComp: (Boolean, String?) -> Unit) {
        withIO({
            val result = api.faceVerified("ANDROID")
            withMain {
                if (result.isSuccess()) {
                    onComp(true, null)
                } else {
                    onComp(false, result.message)
                }
            }
        }) {
            onComp(false, it.message)
        }

    }

    /**
     * Runs on every start, so the SDK is initialised and configured before each liveness session.
     */
    private fun init() {
        // 初始化sdk
        CLBaseManager.setDebuggable(true)
        CLBaseManager.init(APP.instance, Conf.CHUANG_LAN_APP_ID)
        AliveUiEngine.getInstance().setActionSize(1)
        AliveUiEngine.getInstance().setSecurityLevel(0)
        AliveUiEngine.getInstance().setActionSecond(3)
        AliveUiEngine.getInstance().setHasResultPage(false)
        AliveUiEngine.getInstance().setTimeout(30)
    }

    fun start(onComp: (Boolean, String?) -> Unit) {
        this.onComp = onComp
        init()
        val dialog = showLoading()
        this.getAuthToken {
            // The dialog closes before the token is checked. If there is no token, the user only
            // sees a toast, and the caller's callback is not invoked.
            dialog.dismiss()
            if (it == null) {
                showToast("token获取失败，请重试")
                return@getAuthToken
            }
            AliveUiManager.getInstance()
                .startActivity(
                    getActivity(),
                    it,
                    3.0f,
                    false,
                    object : AliveDetectedResultListener {
                        override fun success(score: Double) {
                            // The score from the SDK is not passed on. A second loading dialog
                            // covers the server confirmation.
                            val dialog = showLoading()
                            faceVerified { res, desc ->
                                dialog.dismiss()
                                onComp(res, desc)
                            }
                        }

                        override fun cancel(msg: String) {
                            // A cancel gives a null message, while fail passes the SDK's message,
                            // so callers can tell the two apart.
                            onComp(false, null)
                        }

                        override fun fail(msg: String) {
                            onComp(false, msg)
                        }
                    })
        }
    }
}
