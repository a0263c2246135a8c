/*
 * Starts a personal user (authType 1) whose isReaName is false, funds its wallet in the stub store
 * and opens the wallet by link. From there it goes to WithdrawalActivity, which shows the
 * unverified state. Asking to withdraw opens the real-name sheet, and filling and confirming it
 * must end with a success toast. Afterwards the server's user info must hold the flag and the
 * entered name.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.WalletActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.math.BigDecimal

/** The RealAuth sheet: a personal user whose real name is not verified is asked for it when withdrawing, and verifies it there. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RealAuthSheetTest {
    @Test
    fun theSheetVerifiesTheRealNameFromTheWithdrawal() {
        // The prefs builder receives the started user and seeds the KEY_TAX_DIALOG entry for that
        // user's id as true before the app starts.
        val u = AuthSteps.start("13900000108", "吴磊", "authType" to 1, "identityNum" to "110101199003071233", "isReaName" to false,
            prefs = { mapOf("KEY_TAX_DIALOG_${it.id}" to true) })
        // Balances of 120.00 and 60.00; the wallet wait looks for 60.00 on screen, and the 10
        // entered later is below both.
        AuthSteps.store.wallet(u).fluentPut("projectBalance", BigDecimal("120.00")).fluentPut("activityBalance", BigDecimal("60.00"))
        Nav.open("zct://zct.app/user/wallet")
        waitFor("the wallet") { Nav.top() is WalletActivity && Screen.shows("60.00") }
        Screen.tap("一键提现")
        waitFor("the withdrawal") { Nav.top() is WithdrawalActivity && Screen.shows("未实名认证") }
        Screen.type("请输入提现金额", "10")
        Screen.tap("一键提现")
        // The sheet is recognised by its name field hint, and the same hint is used to type into
        // it.
        waitFor("the real-name sheet") { Screen.shows("请输入真实姓名") }
        Screen.type("请输入真实姓名", "吴磊")
        Screen.type("请输入身份证号", "110101199003071233")
        Screen.tap("确认")
        // Success is judged by the latest toast text, and only then are the server's fields
        // asserted.
        waitFor("the verification") { ShadowToast.getTextOfLatestToast() == "实名成功" }
        assertEquals(true, u.info["isReaName"])
        assertEquals("吴磊", u.info["realName"])
    }
}
