/*
 * From 我的, 未实名 leads to the type choice. Accepting the agreement dialog opens the personal form.
 * After going back, accepting the business notice opens the enterprise form in its individual
 * business mode.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.AuthEnterpriseActivity
import com.solmerio.android.promotion.ui.activity.user.AuthTypeActivity
import com.solmerio.android.promotion.ui.activity.user.PersonalRealAuthActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Choosing the type of authentication (/user/auth/type) from 我的: each form opens once the authorization agreement is accepted. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthTypeTest {
    @Test
    fun eachTypeOpensItsFormOnceTheAgreementIsAccepted() {
        AuthSteps.start("13900000101", "陈立")
        Screen.tap("未实名")
        waitFor("the choice of type") { Nav.top() is AuthTypeActivity && Screen.shows("请选择认证方式：") }
        Screen.tap("个人实名认证")
        waitFor("the agreement") { Screen.shows("同意并进入") }
        Screen.tap("同意并进入")
        waitFor("the personal form") { Nav.top() is PersonalRealAuthActivity }
        // Going back must land on the type choice again, so the second option is tried from the
        // same screen.
        Nav.back()
        waitFor("the choice again") { Nav.top() is AuthTypeActivity }
        Screen.tap("个体商户认证")
        waitFor("the business notice") { Screen.shows("已知晓，继续认证") }
        Screen.tap("已知晓，继续认证")
        waitFor("the business form") { Nav.top() is AuthEnterpriseActivity && Screen.shows("个人工商户认证") }
        // The business form is the enterprise activity opened with type=2 in its link; the wait
        // above also checks its 个人工商户认证 title.
        assertEquals("2", Nav.top()!!.intent.data!!.getQueryParameter("type"))
    }
}
