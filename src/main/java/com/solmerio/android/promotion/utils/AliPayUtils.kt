/*
 * Runs Alipay SDK payment and authorization, and server calls that bind or unbind an Alipay
 * account, reporting results through callbacks. Each function passes withIO a work block plus a
 * failure lambda, and the block calls withMain before invoking callbacks. The auth code from
 * authV2 is what bindAliPay sends to the server.
 */
package com.solmerio.android.promotion.utils

import android.app.Activity
import com.alibaba.fastjson2.JSONObject
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object AliPayUtils: UserAPIViewModel() {
    /**
     * Success means a resultStatus of "9000"; any other status, or reaching the failure lambda,
     * gives false.
     */
    fun aliPay(activity: Activity, orderInfo: String, callback: (Boolean)->Unit = {}) = withIO({
        val alipay = PayTask(activity)
        val result = alipay.payV2(orderInfo, true)
        withMain {
            callback.invoke(result["resultStatus"] == "9000")
        }
    }, { callback.invoke(false) })

    fun authV2(onFail: (String?)->Unit = {}, onAuthComp: (String)->Unit) = withIO({
        val authInfo = api.getAlipayAuthInfo(Conf.ALIPAY_APP_ID)
        if (authInfo.isSuccess) {
            // The SDK is given the server's auth info string; both "9000" here and result_code
            // "200" are needed for success.
            val authResult = AuthTask(activity).authV2(authInfo.data, true)
            withMain {
                if (authResult["resultStatus"] == "9000") {
                    // A missing result string gives an empty map, so result_code is null and
                    // onFail runs.
                    val authResult = authResult["result"]?.toQueryMap() ?: HashMap()
                    if (authResult["result_code"] == "200")
                        onAuthComp.invoke(authResult["auth_code"] ?: "")
                    else onFail.invoke("授权失败：code=${authResult["result_code"]}")
                } else
                    onFail.invoke("错误码：${authResult["resultStatus"]}，请重试。")
            }
        } else withMain { onFail.invoke(authInfo.message) }
    }, { onFail.invoke(it.message) })

    fun bindAliPay(code: String, onFail: (String?)->Unit = {}, onOk: ()->Unit = {}) = withIO({
        val request = JSONObject().apply {
            put("code", code)
            put("appId", Conf.ALIPAY_APP_ID)
        }
        val result = api.bindAlipay(request)
        withMain { if (result.isSuccess) onOk.invoke() else onFail.invoke(result.message) }
    }, { onFail.invoke(it.message) })

    /**
     * Sends only the account, with no appId, to the same bindAlipay call as bindAliPay.
     */
    fun bindAliPayV2(alipayAccount: String, onFail: (String?)->Unit = {}, onOk: ()->Unit = {}) = withIO({
        val request = JSONObject().apply {
            put("alipayAccount", alipayAccount)
        }
        val result = api.bindAlipay(request)
        withMain { if (result.isSuccess) onOk.invoke() else onFail.invoke(result.message) }
    }, { onFail.invoke(it.message) })

    // Parses "key=value&key2=value2" into a map.
    fun String.toQueryMap(): Map<String, String> {
        return this.split("&").associate {
            // With limit 2, "auth_code=x=y" maps auth_code to "x=y"; a repeated key keeps its last
            // value.
            val pair = it.split("=", limit = 2)
            pair[0] to pair[1]
        }
    }

    fun unBindAliPay(onFail: (String?)->Unit = {}, onOk: ()->Unit = {})
        = withIO({
            // Takes no argument, so the request carries no account or app id.
            val result = api.unbindAlipay()
            withMain { if (result.isSuccess) onOk.invoke() else onFail.invoke(result.message) }
    }, { onFail.invoke(it.message) })
}
