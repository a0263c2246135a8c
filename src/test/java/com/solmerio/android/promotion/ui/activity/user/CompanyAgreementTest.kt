package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** A company without an approved account agreement is told to sign it (WithdrawalAgreementDialog) when it opens the company withdrawal; 去签署 leads to the agreement page. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the agreement page measures its texts
class CompanyAgreementTest {
    @Test
    fun anUnsignedCompanyIsSentToSignTheAgreement() {
        val user = WalletFlow.company("13900000037")
        WalletFlow.server.store.extra.remove("wal.agreement.${user.id}")
        WalletFlow.start(user.phone)
        WalletFlow.openWallet(user)
        Screen.tapFirst("一键提现")
        waitFor("the agreement notice") { Nav.top() is WithdrawalActivityV2 && Screen.shows("协议签署告知") && Screen.shows("您还未签约") }
        Screen.tap("去签署")
        waitFor("the agreement page") { Nav.top() is WithdrawalAgreementActivity }
    }
}
