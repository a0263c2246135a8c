/*
 * Runs the account flows: password or SMS login, registration, password reset, phone checks and
 * changes, account cancellation and SMS sending. Each method builds a JSONObject request, calls
 * the matching api method inside withIO, and reports the outcome through caller callbacks.
 * Exceptions from the IO block go to the second lambda given to withIO. The three login and
 * register paths first wait for DeviceIdManager to supply the device ids. On success they store
 * the token in Core, refresh user info through UserModel and then post a login success event.
 * sendSMS and restPassword share the downCountTime countdown that paces the UI.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import com.alibaba.fastjson2.JSONObject
import com.belneno.common.utils.DeviceUtils
import com.belneno.common.utils.MD5Utils
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.manager.DeviceIdManager

import java.util.Locale

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

///账户相关

class AccountModel : UserAPIViewModel() {

    /**
     * Plain UI state kept on the model; none of the methods below read or change it.
     */
    val boxSelected: MutableState<Boolean> = mutableStateOf(false)
    val pageIndex: MutableIntState = mutableIntStateOf(0)

    ///短信倒计时
    val downCountTime: MutableIntState = mutableIntStateOf(0)
    /**
     * Starts a 60 second countdown unless one is already running, counting down once per second
     * until it reaches zero. A call while 45 seconds remain returns at once and leaves the count
     * at 45.
     */
    private fun downCountTime() {
        // This guard keeps a single loop alive; a second loop would take two seconds off per real
        // second.
        if (downCountTime.intValue > 0) return
        downCountTime.intValue = 60
        // The loop stops when the value reaches zero, so 60 decrements take about 60 seconds; the
        // value is only set to 60 when it was already at zero.
        withIO({
            while (downCountTime.intValue > 0) {
                delay(1000)
                downCountTime.intValue--
            }
        })
    }


    ///注销账号
    fun accountCancellation(phone: String, code: String, onComp: (Boolean, String?) -> Unit) {
        // An api error arrives as onComp(false, message), while a thrown exception arrives as
        // onComp(false, exception message) through the second lambda.
        withIO({
            val params = JSONObject().apply {
                put("phone", phone)
                put("code", code)
            }
            // apply makes isSuccess, message and data refer to the api response inside this block.
            api.accountCancellation(params).apply {
                withMain {
                    if (isSuccess) {
                        onComp(true, null)
                    } else {
                        onComp(false, message)
                    }
                }
            }
        }, { onComp(false, it.message) })

    }

    ///账号登录
    fun accountLogin(
        phone: String,
        password: String,
        captchaVerifyParam: String,
        onOk: () -> Unit,
        onFail: (String?) -> Unit
    ) {
        // The request is built only when the device id callback fires, so nothing is sent until
        // androidId, oaid and imei are known.
        DeviceIdManager.getDevice(getActivity()) { androidId, oaid, imei ->
            withIO({
                val params = JSONObject().apply {
                    put("phone", phone)
                    // The password is sent as a lowercase MD5 hex digest, never as entered.
                    // checkAccount, registerAccount, registerResetPassword and restPassword hash
                    // it the same way, so they all send the same value for the same password.
                    put(
                        "password",
                        MD5Utils.encryptMD5ToString(password).lowercase(Locale.ROOT)
                    )
                    put("captchaVerifyParam", captchaVerifyParam)
                    put("deviceInfo", DeviceUtils.getPhoneDetail())
                    put("deviceId", androidId)
                    put("oaid", oaid)
                    put("imei", imei)
                }
                api.pwdLogin(params).apply {
                    if (isSuccess) {
                        // If data is not a JSONObject, the token is null and Core.updateToken
                        // receives null.
                        val userToken = (data as? JSONObject)?.getString("token")
                        Core.updateToken(userToken)
                        // onOk and the success event run only after user info is refreshed, so
                        // listeners see the new user. Unlike the failure path, this code does not
                        // wrap them in withMain.
                        UserModel.updateUserInfo {
                            onOk()
                            EventBus.getDefault().post(EventMsg(EventMsg.MSG_USER_LOGIN_SUCCESS, null))
                        }
                    } else {
                        // Only the failure path here is switched to the main thread explicitly.
                        withMain { onFail(message) }
                    }
                }
            }, { onFail(it.message) })
        }
    }

    ///检查账号是否可用
    fun checkAccount(phone: String, password: String, onComp: (Boolean, String?) -> Unit) {
        withIO({
            val params = JSONObject().apply {
                put("phone", phone)
                put("password", MD5Utils.encryptMD5ToString(password).lowercase(Locale.ROOT))
            }
            api.checkAccount(params).apply {
                withMain {
                    if (isSuccess) {
                        onComp(true, null)
                    } else {
                        onComp(false, message)
                    }
                }
            }
        }, { onComp(false, it.message) })

    }

    ///校验手机号+验证码
    fun checkPhone(phone: String, code: String, onComp: (Boolean, String?) -> Unit) {
        withIO({
            val params = JSONObject().apply {
                put("phone", phone)
                put("code", code)
            }
            api.checkPhone(params).apply {
                withMain {
                    if (isSuccess) {
                        onComp(true, null)
                    } else {
                        onComp(false, message)
                    }
                }
            }
        }, { onComp(false, it.message) })

    }

    ///获取用户手机号
    fun getPhone(onFail: (String?) -> Unit, onOk: (String) -> Unit) {
        withIO({
            api.getUserPhone().apply {
                withMain {
                    if (isSuccess) {
                        val phoneNum = data as? String
                        // A success response whose data is missing, not a String, or empty is
                        // reported as a failure with a fixed message.
                        if (phoneNum.isNullOrEmpty()) {
                            onFail("状态异常！未获取到用户手机号！")
                        } else {
                            onOk(phoneNum)
                        }
                    } else {
                        onFail(message)
                    }
                }
            }
        }, { onFail(it.message) })
    }

    ///修改用户手机号
    fun modifyUserPhone(phone: String, code: String, onComp: (Boolean, String?) -> Unit) {
        withIO({
            val params = JSONObject().apply {
                put("phone", phone)
                put("code", code)
            }
            api.modifyUserPhone(params).apply {
                withMain {
                    if (isSuccess) {
                        onComp(true, null)
                    } else {
                        onComp(false, message)
                    }
                }
            }
        }, { onComp(false, it.message) })
    }


    /**
     * Logs in with phone and SMS code. onOk receives resetPasswordCode from the response, which is
     * null when the field or a JSONObject body is absent.
     */
    fun phoneLogin(
        phone: String,
        code: String,
        onOk: (resetPasswordCode: String?) -> Unit,
        onFail: (String?) -> Unit
    ) {
        DeviceIdManager.getDevice(getActivity()) { androidId, oaid, imei ->
            withIO({
                val params = JSONObject().apply {
                    put("phone", phone)
                    put("code", code)
                    put("deviceInfo", DeviceUtils.getPhoneDetail())
                    put("deviceId", androidId)
                    put("oaid", oaid)
                    put("imei", imei)
                }
                api.phoneLogin(params).apply {
                    if (isSuccess) {
                        // Both values come from the same data object, and each is null on its own
                        // when its key is missing.
                        val resetPasswordCode = (data as? JSONObject)?.getString("resetPasswordCode")
                        val userToken = (data as? JSONObject)?.getString("token")
                        Core.updateToken(userToken)
                        UserModel.updateUserInfo {
                            onOk(resetPasswordCode)
                            EventBus.getDefault().post(EventMsg(EventMsg.MSG_USER_LOGIN_SUCCESS, null))
                        }
                    } else {
                        withMain { onFail(message) }
                    }
                }
            }, { onFail(it.message) })
        }
    }

    /**
     * Registers and logs in at once: on success it follows the same token, user refresh and event
     * order as accountLogin. parentTeamId and channelType default to null and are still put into
     * the request.
     */
    fun registerAccount(
        phone: String,
        password: String,
        code: String,
        parentTeamId: String? = null,
        channelType: String? = null,
        onOk: () -> Unit,
        onFail: (String?) -> Unit
    ) {
        DeviceIdManager.getDevice(getActivity()) { androidId, oaid, imei ->
            withIO({
                val params = JSONObject().apply {
                    put("phone", phone)
                    put("password", MD5Utils.encryptMD5ToString(password).lowercase(Locale.ROOT))
                    put("code", code)
                    put("parentTeamId", parentTeamId)
                    put("deviceInfo", DeviceUtils.getPhoneDetail())
                    put("channelType", channelType)
                    put("deviceId", androidId)
                    put("oaid", oaid)
                    put("imei", imei)
                }
                api.register(params).apply {
                    if (isSuccess) {
                        val userToken = (data as? JSONObject)?.getString("token")
                            Core.updateToken(userToken)
                            UserModel.updateUserInfo {
                                onOk()
                                EventBus.getDefault().post(EventMsg(EventMsg.MSG_USER_LOGIN_SUCCESS, null))
                            }
                    } else {
                        withMain { onFail(message) }
                    }
                }
            }, { onFail(it.message) })
        }
    }

    ///重置密码
    fun registerResetPassword(
        password: String,
        code: String,
        onFail: (String?) -> Unit,
        onOk: () -> Unit
    ) {
        withIO({
            // This endpoint takes named arguments rather than a JSONObject body.
            api.registerResetPassword(
                password = MD5Utils.encryptMD5ToString(password).lowercase(Locale.ROOT),
                code = code
            ).apply {
                withMain {
                    if (isSuccess) {
                        onOk()
                    } else {
                        onFail(message)
                    }
                }
            }
        }, { onFail(it.message) })
    }

    /**
     * forgetRestPassword is passed through to the server as a flag. On success this also starts
     * the SMS countdown before calling onOk.
     */
    fun restPassword(
        phone: String,
        code: String,
        password: String, forgetRestPassword: Boolean,
        onOk: () -> Unit,
        onFail: (String?) -> Unit
    ) {
        withIO({
            val params = JSONObject().apply {
                put("phone", phone)
                put("code", code)
                put(
                    "password",
                    MD5Utils.encryptMD5ToString(password).lowercase(Locale.ROOT)
                )
                put("forgetRestPassword", forgetRestPassword)
            }
            api.restPassword(params).apply {
                if (isSuccess) {
                    // downCountTime does nothing if a countdown is already running, so a reset
                    // during a pending SMS wait does not restart it.
                    downCountTime()
                    withMain { onOk() }
                } else {
                    withMain { onFail(message) }
                }
            }
        }, { onFail(it.message) })
    }


    ///发送短信验证码
    fun sendSMS(
        phone: String,
        smsSendEnum: SmsType,
        captchaVerifyParam: String,
        onOk: () -> Unit,
        onFail: (String?) -> Unit
    ) {
        // The captcha parameter is sent along with the phone and SMS type in a single request.
        withIO({
            val params = JSONObject().apply {
                put("phone", phone)
                put("smsSendEnum", smsSendEnum)
                put("captchaVerifyParam", captchaVerifyParam)
            }
            api.sendSMS(params).apply {
                if (isSuccess) {
                    // The countdown starts only after the server accepts the send, so a failed
                    // send leaves the resend button's timer untouched.
                    downCountTime()
                    withMain { onOk() }
                } else {
                    withMain { onFail(message) }
                }
            }
        }, { onFail(it.message) })
    }

}
