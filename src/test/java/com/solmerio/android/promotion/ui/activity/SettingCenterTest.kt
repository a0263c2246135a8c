/*
 * Opens the settings for a user. For each of four entries it taps the entry, waits for that
 * screen's type, goes back and waits for SettingCenterActivity again. Logging out after the
 * confirmation must clear Core.token() and leave the server unable to find a user by the old
 * token.
 */
package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.ui.activity.AccountFlow.server
import com.solmerio.android.promotion.ui.activity.AccountFlow.waitFor
import com.solmerio.android.promotion.ui.activity.user.UserinfoActivity
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * 设置中心: each entry opens its screen; 退出登录 revokes the token on the server and the app
 * returns to the main screen logged out.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingCenterTest {
    @Test
    fun entriesOpenTheirScreensThenLogoutEndsTheSession() {
        AccountFlow.openSettings("13655500031")
        mapOf("个人信息" to UserinfoActivity::class.java, "版本更新" to AppVersionActivity::class.java,
            "主题设置" to ThemeSettingActivity::class.java, "协议与证照" to ThemeWebViewActivity::class.java).forEach { (entry, screen) ->
            Screen.tap(entry)
            waitFor(entry) { screen.isInstance(Nav.top()) }
            Nav.back()
            waitFor("the settings again") { Nav.top() is SettingCenterActivity }
        }
        // The token is captured before logout, because Core.token() is null afterwards and the
        // server check below needs it.
        val token = Core.token()!!
        Screen.tap("退出登录")
        Screen.tap("确定")
        waitFor("the main screen, logged out") { Nav.top() is MainActivity && Core.token() == null }
        assertNull(server.store.userByToken(token))
    }
}
