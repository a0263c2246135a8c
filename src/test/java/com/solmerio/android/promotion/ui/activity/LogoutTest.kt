package com.solmerio.android.promotion.ui.activity

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.ui.activity.AccountFlow.server
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.Store

/** 设置中心 → 退出登录: the token is revoked on the server and the app returns to the main screen logged out. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LogoutTest {
    @Test
    fun logoutEndsTheSession() {
        AccountFlow.openSettings("13655500031")
        val token = Core.token()!!
        Screen.tap("退出登录")
        Screen.tap("确定")
        AccountFlow.waitFor("the main screen, logged out") { Nav.top() is MainActivity && Core.token() == null }
        assertNull(server.store.userByToken(token))
    }
}
