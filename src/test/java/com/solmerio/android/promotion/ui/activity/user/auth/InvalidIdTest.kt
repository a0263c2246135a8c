/*
 * Opens the personal real-name form as a fresh user, enters a name and an ID number the form must
 * reject, and submits. It then shows that the refusal happened in the app. openForm takes the same
 * path as in PersonalAuthTest: the unverified entry, the type choice, the agreement, then
 * PersonalRealAuthActivity. The checks cover the latest toast, the activity still on top, and the
 * stub store, which must hold neither an auth record nor an attempt key for this user.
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

/** Rule: an invalid ID number is refused on the personal form before any call to the server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InvalidIdTest {
    private fun openForm(phone: String, name: String) = AuthSteps.start(phone, name).also {
        Screen.tap("未实名")
        waitFor("the choice of type") { Nav.top() is AuthTypeActivity }
        Screen.tap("个人实名认证")
        waitFor("the agreement") { Screen.shows("同意并进入") }
        Screen.tap("同意并进入")
        waitFor("the personal form") { Nav.top() is PersonalRealAuthActivity }
    }


    @Test
    fun anInvalidIdNumberIsRefusedBeforeAnyCall() {
        val u = openForm("13900000105", "赵敏")
        Screen.type("请输入真实姓名", "赵敏")
        Screen.type("请输入身份证号", "110101199003071234") // the last digit does not match its check digit
        Screen.tap("提交实名")
        // A fixed idle instead of waitFor, because the expected outcome is that nothing changes
        // and so there is no condition to wait on; 500 ms of idling and a pump let any call or
        // navigation happen before the asserts.
        Screen.idle(500); Nav.pump()
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast())
        assertTrue(Nav.top() is PersonalRealAuthActivity)
        // No auth record for the user's id means that the submit never reached the server's
        // real-name route.
        assertNull(RoutesAuth.records(AuthSteps.store)[u.id])
        // Attempt keys count for this user when they start with its id followed by a pipe; a
        // missing map counts as no attempts through orEmpty.
        val attempts = AuthSteps.store.extra["auth.attempts"] as Map<*, *>?
        assertTrue("no attempt reached the server: $attempts", attempts.orEmpty().keys.none { "$it".startsWith(u.id + "|") })
    }
}
