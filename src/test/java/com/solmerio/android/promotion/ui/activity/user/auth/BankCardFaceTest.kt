/*
 * Writes an enterprise record whose face check is not done, so 我的 shows 企业认证（未完成） and leads back
 * to the prefilled form. The test fills the card step, picking the bank through the H5 selector's
 * JS bridge. It then expects the face check screen with the token the server issued, and reads the
 * saved default card back from the server.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import com.solmerio.android.promotion.ui.activity.user.AddBankCardActivity
import com.solmerio.android.promotion.ui.activity.user.AuthEnterpriseActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Steps 2-3 (/user/bank/add): an unfinished company comes back through 我的 to its prefilled form, then adds its
 * corporate account with the bank from the H5 selector, and the face check starts with a token from the server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BankCardFaceTest {
    @Test
    fun theCorporateAccountIsSavedAndTheFaceCheckStarts() {
        val u = AuthSteps.start("13900000107", "郑凯", "authType" to 3)
        // faceVerified = false stores companyFaceVerified 0 and leaves realName and identityNum as
        // start left them.
        AuthSteps.company(u, "杭州西溪网络有限公司", "郑凯", "44030519850612004X", faceVerified = false)
        Screen.tap("企业认证（未完成）")
        waitFor("the prefilled form") { Nav.top() is AuthEnterpriseActivity && Screen.shows("杭州西溪网络有限公司") }
        Screen.tap("填写完毕，下一步")
        waitFor("the receiving account step") { Nav.top() is AddBankCardActivity }
        Screen.type("请输入企业名称（开户名）", "杭州西溪网络有限公司")
        Screen.type("请输入企业名称对应的银行卡号", "6222021001122334455")
        Screen.tap("请选择开户行")
        waitFor("the bank selector") { Nav.top() is ThemeWebViewActivity }
        // The selector page's two bridge calls are imitated: onMsg hands over the chosen bank, and
        // closePage returns to the card form.
        Screen.js("android", "onMsg", "bankSelected", "中国工商银行")
        Screen.js("android", "closePage")
        waitFor("the chosen bank") { Nav.top() is AddBankCardActivity && Screen.shows("中国工商银行") }
        Screen.type("请输入支行信息", "杭州西溪支行")
        Screen.type("请输入银行预留手机号", "13900000107")
        Screen.tap("我已详细阅读并同意")
        Screen.tap("填写完毕，下一步")
        waitFor("the face check") { Nav.top()?.javaClass?.simpleName == "AliveDetectedPreActivity" }
        val tokens = AuthSteps.store.extra["auth.faceTokens"] as Map<*, *>
        // single requires exactly one face token for this user, so a second token request would
        // fail the test here.
        val token = tokens.entries.single { it.value == u.id }.key
        assertEquals(token, Nav.top()!!.intent.getStringExtra("authToken"))
        // Read through the server API, so this checks what was saved rather than what the screen
        // shows.
        val card = AuthSteps.call(u, "GET", "bankcard/getDefaultBankcard").getJSONObject("data")
        assertEquals("中国工商银行", card.getString("bankName"))
        assertEquals("6222021001122334455", card.getString("bankCardNumber"))
    }
}
