/*
 * Checks that 一键提现 on the wallet routes by authType. With authType 2 it opens
 * WithdrawalActivityV2, whose link carries type=PLATFORM_ASSET. After the server user is switched
 * to authType 1 and the app refreshes its user info, the same tap opens WithdrawalActivity.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.viewmodel.UserModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The withdraw dispatcher's personal/company choice by authType. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WithdrawChoiceTest {
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) = WalletFlow.waitFor(what, done)

    /** Starts logged in (tax notice already accepted) and opens the wallet by its link (the home tool 我的钱包). */
    private fun openWallet(vararg info: Pair<String, Any?>) = WalletFlow.openWallet(WalletFlow.start(user.phone, *info))

    private val realName = WalletFlow.realName

    @Test
    fun authTypeChoosesPersonalOrCompanyWithdrawal() {
        openWallet(*realName, "authType" to 2)
        Screen.tap("一键提现")
        waitFor("the company withdrawal") { Nav.top() is WithdrawalActivityV2 }
        assertEquals("PLATFORM_ASSET", Nav.top()!!.intent.data!!.getQueryParameter("type"))
        Nav.back()
        // Only the server record changes here. The updateUserInfo call and the wait on
        // Core.userInfo make the app hold authType 1 before the second tap; without them the
        // routing would not be tested against the new value.
        user.info["authType"] = 1
        UserModel.updateUserInfo()
        waitFor("the new auth type") { Core.userInfo.value?.authType == 1 }
        Screen.tap("一键提现")
        waitFor("the personal withdrawal") { Nav.top() is WithdrawalActivity }
    }
}
