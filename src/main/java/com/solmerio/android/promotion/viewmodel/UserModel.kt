/*
 * A singleton that runs user-account API calls inside withIO and reports results to callers
 * through callbacks. On success, these calls update the shared user info in Core or fill four
 * Compose state values holding modify counts. Callers' success and failure callbacks are invoked
 * inside withMain, except in the second lambda passed to withIO.
 */
package com.solmerio.android.promotion.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.alibaba.fastjson2.JSONObject
import com.belneno.common.log.errorLog
import com.solmerio.android.promotion.Core

object UserModel: UserAPIViewModel() {

    /**
     * Each of the four counts stays null until updateUserModifyNumber gets a successful response
     * with data; only read-only State views are exposed.
     */
    private val _updateAvatarNumber: MutableState<Int?> = mutableStateOf(null)
    val updateAvatarNumber: State<Int?> = _updateAvatarNumber

    private val _updateAvatarRemainderNumber: MutableState<Int?> = mutableStateOf(null)
    val updateAvatarRemainderNumber: State<Int?> = _updateAvatarRemainderNumber

    private val _updateNameNumber: MutableState<Int?> = mutableStateOf(null)
    val updateNameNumber: State<Int?> = _updateNameNumber

    private val _updateNameRemainderNumber: MutableState<Int?> = mutableStateOf(null)
    val updateNameRemainderNumber: State<Int?> = _updateNameRemainderNumber

    fun exitLogin(comp:()->Unit = {}) {
        withIO({
            val res = api.exitLogin()
            if (res.isSuccess) {
                // Local user info is cleared only when the call succeeds, but comp runs either
                // way.
                Core.clearUserAboutInfo()
            }
            withMain {
                comp()
            }
        }, {
            // The failure lambda also calls comp, so callers waiting on logout always get
            // completion.
            comp()
        })
    }

    fun modifyAvatar(userAvatar: String, onOk:()->Unit, onFail:(String?)->Unit) {
        withIO({
            val res = api.updateAvatar(userAvatar)
            if (res.isSuccess) {
                withMain {
                    onOk()
                }
            } else {
                withMain {
                    onFail(res.message)
                }
            }
        }, {
            // The failure's message may be null, which onFail accepts.
            onFail(it.message)
        })
    }

    fun modifyUserName(name: String, onOk:()->Unit, onFail:(String?)->Unit) {
        withIO({
            val res = api.updateUserName(name)
            if (res.isSuccess) {
                withMain{
                    onOk()
                }
            } else {
               withMain {
                   onFail(res.message)
               }
            }
        }, {
            onFail(it.message)
        })
    }

    fun realNameAuth(
        realName: String,
        idNum: String,
        onOk:()->Unit,
        onFail:(String?)->Unit
    ) {
        withIO({
            val data = JSONObject()
            // Whitespace at both ends is removed before the values go into the request body.
            data.put("realName", realName.trim())
            data.put("idNum", idNum.trim())
            val res = api.realNameAuth(data)
            withMain {
                if (res.isSuccess) {
                    onOk()
                } else {
                    onFail(res.message)
                }
            }
        }, {
            onFail(it.message)
        })
    }

    fun updateUserInfo(onOk:()->Unit = {}) {
        withIO({
            val res = api.getUserInfo()
            if (res.isSuccess) {
                // On an unsuccessful response Core is left unchanged, yet onOk still runs; if the
                // IO block fails, onOk never runs.
                Core.updateUserInfo(res.data)
            }
            withMain{ onOk() }
        }, {})
    }

    fun updateUserModifyNumber(onOk: ()->Unit = {}) {
        withIO({
            val res = api.getUserModifyNumber()
            if (res.isSuccess) {
                res.data?.let {
                    // fastjson2's getIntValue gives 0 for a missing or null key, so absent fields
                    // become 0 rather than null.
                    _updateAvatarNumber.value = it.getIntValue("updateAvatarNumber")
                    _updateAvatarRemainderNumber.value = it.getIntValue("updateAvatarRemainderNumber")
                    _updateNameNumber.value = it.getIntValue("updateNameNumber")
                    _updateNameRemainderNumber.value = it.getIntValue("updateNameRemainderNumber")
                }
                // onOk runs on success even when data is null, and is never called on an
                // unsuccessful response.
                withMain { onOk() }
            }
        }, {
            it.errorLog()
        })
    }

}
