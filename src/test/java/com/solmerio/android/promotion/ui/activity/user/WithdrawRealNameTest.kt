/*
 * Opens the wallet as a user whose identityNum and authType are nulled on the server, taps 一键提现,
 * and expects the real-name prompt while the wallet stays on top.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The withdraw dispatcher's real-name gate. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WithdrawRealNameTest {
    private val server get() = AppHost.server
    private val user get() = server.store.userByPhone("13800000001")

    private fun waitFor(what: String, done: () -> Boolean) = WalletFlow.waitFor(what, done)

    /** Starts logged in (tax notice already accepted) and opens the wallet by its link (the home tool 我的钱包). */
    private fun openWallet(vararg info: Pair<String, Any?>) = WalletFlow.openWallet(WalletFlow.start(user.phone, *info))

    private val realName = WalletFlow.realName

    @Test
    fun withdrawingWithoutRealNameAsksToAuthenticate() {
        // WalletFlow.realName is not passed, so realName and isReaName keep whatever the store
        // already holds for this phone; only these two keys are set to null.
        openWallet("identityNum" to null, "authType" to null)
        Screen.tap("一键提现")
        waitFor("the prompt") { Screen.shows("提现前请先完成实名认证") }
        assertTrue(Nav.top() is WalletActivity)
    }
}
