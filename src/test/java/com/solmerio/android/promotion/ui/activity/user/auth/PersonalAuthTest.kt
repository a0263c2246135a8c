/*
 * Follows a fresh user from the unverified entry to PersonalRealAuthActivity, submits a name and a
 * valid ID number, and expects AuthInfoActivity to show both. The checks then cover the two copies
 * of the result: the stub server's user info, where isReaName becomes true, and the app's
 * Core.userInfo, whose authType and identityNum must be refreshed.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.AuthInfoActivity
import com.solmerio.android.promotion.ui.activity.user.AuthTypeActivity
import com.solmerio.android.promotion.ui.activity.user.PersonalRealAuthActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import stubserver.RoutesAuth

/** Personal real-name authentication (/user/auth/personal): name and ID number → user/realNameAuth → the auth info. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PersonalAuthTest {
    private fun openForm(phone: String, name: String) = AuthSteps.start(phone, name).also {
        Screen.tap("未实名")
        waitFor("the choice of type") { Nav.top() is AuthTypeActivity }
        Screen.tap("个人实名认证")
        waitFor("the agreement") { Screen.shows("同意并进入") }
        Screen.tap("同意并进入")
        waitFor("the personal form") { Nav.top() is PersonalRealAuthActivity }
    }

    @Test
    fun aPersonIsAuthenticatedAndSeesTheirAuthInfo() {
        val u = openForm("13900000104", "王强")
        Screen.type("请输入真实姓名", "王强")
        Screen.type("请输入身份证号", "44030519850612004X")
        Screen.tap("提交实名")
        // Waiting for the ID line as well as the activity makes sure that the page has filled in
        // its data, not only opened.
        waitFor("the auth info") { Nav.top() is AuthInfoActivity && Screen.shows("身份证号：44030519850612004X") }
        assertTrue(Screen.shows("姓名：王强"))
        assertEquals(true, u.info["isReaName"])
        // Core.userInfo is updated asynchronously, so it is polled rather than asserted; authType
        // 1 is the personal type, as in the mapping ToAuthTest checks.
        waitFor("the refreshed user") { Core.userInfo.value?.authType == 1 && Core.userInfo.value?.identityNum == "44030519850612004X" }
    }

}
