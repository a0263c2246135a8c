package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.ProjectIncomeDetailsActivity
import com.solmerio.android.promotion.ui.activity.project.ProjectIncomeRecordActivity
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The project income's 收益明细 from the wallet: this month's income by project, then one project's team rewards. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProjectIncomeTest {
    @Test
    fun incomeByProjectAndItsTeamRewards() {
        val user = WalletFlow.start("13800000001", *WalletFlow.realName, "authType" to 1)
        WalletFlow.openWallet(user)
        Screen.tapFirst("收益明细") // the project income's
        waitFor("this month's projects") { Nav.top() is ProjectIncomeRecordActivity && Screen.shows("425.00 元") }
        Screen.tap("425.00 元")
        waitFor("the project's team rewards") { Nav.top() is ProjectIncomeDetailsActivity && Screen.shows("139****2201") }
        // own income 425.00 + 306.00, team rewards 10.20 + 4.25 + 1.28; the direct tab lists 王芳 and 陈刚
        assertTrue(Screen.texts().toString(), Screen.shows("746.73") && Screen.shows("731.00") && Screen.shows("137****5302"))
    }
}
