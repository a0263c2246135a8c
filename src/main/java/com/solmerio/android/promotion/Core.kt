/*
 * Holds the login session, the token and the current user, as Compose state. Each update writes
 * the value to the Global cache and posts an EventBus message, and init restores both from that
 * cache. The token is exposed only as read-only State, so writes go through updateToken.
 */
package com.solmerio.android.promotion

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import com.tencent.bugly.crashreport.CrashReport
import com.belneno.common.Global
import com.belneno.common.log.debugLog
import com.belneno.common.log.errorLog
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.manager.UserWalletManager
import org.greenrobot.eventbus.EventBus

object Core {
    const val KEY_CORE_USERINFO = "KEY_CORE_USERINFO"
    const val KEY_CORE_TOKEN = "KEY_CORE_TOKEN"

    val userInfo: MutableState<UserInfo?> = mutableStateOf<UserInfo?>(null)


    private val _token = mutableStateOf<String?>(null)

    val token: State<String?> = _token

    fun token() = _token.value

    /**
     * Any non-null token counts as logged in, an empty string included.
     */
    fun isLogin() = token() != null

    fun clearUserAboutInfo() {
        // Clearing user info posts no update event and leaves the Bugly user id as it was; only
        // the token change below is broadcast.
        updateUserInfo(null)
        updateToken(null)
        UserWalletManager.clear()
    }

    @Synchronized
    fun updateToken(token: String?) {
        _token.value = token
        Global.putCache(KEY_CORE_TOKEN, token)
        EventBus.getDefault().post(EventMsg(EventMsg.MSG_USET_TOKEN_UPDATE, null))
    }

    @Synchronized
    fun updateUserInfo(userinfo: UserInfo?) {
        userInfo.value = userinfo
        Global.putCache(KEY_CORE_USERINFO, userinfo)
        userinfo?.let {
            CrashReport.setUserId(it.id)
            EventBus.getDefault().post(EventMsg(EventMsg.MSG_USER_UPDATE, null))
        }
    }

    fun init() {
        try {
            val cachedUserInfo = Global.getCache(KEY_CORE_USERINFO, UserInfo::class.java)
            val cachedToken = Global.getCache(KEY_CORE_TOKEN, String::class.java)
            debugLog("token===========>$cachedToken")
            // User info is restored before the token, so it is already set when the token update
            // event posts. A null cached token is still written back and broadcast.
            cachedUserInfo?.let {
                updateUserInfo(it)
            }
            updateToken(cachedToken)
        } catch (e: Exception) {
            errorLog(e)
        }
    }
}
