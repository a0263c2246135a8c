/*
 * Drives the wallet as a logged-in individual user and checks that the income details list opened
 * from it shows this month's activity rewards and leaves out a reward from another month.
 */
package com.solmerio.android.promotion.ui.activity.user

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.PromotionIncomeRecordActivity
import com.solmerio.android.promotion.ui.activity.user.WalletFlow.waitFor
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The activity income's 收益明细 from the wallet: this month's platform activity rewards. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ActivityIncomeTest {
    @Test
    fun thisMonthsActivityRewardsAreListed() {
        // The realName pairs plus authType 1 are spread into start as extra user info; the phone
        // picks an account the store already holds, whose rewards are the ones listed.
        val user = WalletFlow.start("13800000001", *WalletFlow.realName, "authType" to 1)
        WalletFlow.openWallet(user)
        Screen.tap("收益明细") // the last one: the activity income's
        // Both the activity class and one reward title must hold before the list counts as loaded,
        // so the later checks never run against an empty list.
        waitFor("this month's rewards") { Nav.top() is PromotionIncomeRecordActivity && Screen.shows("任务名称：四月拉新冲榜") }
        waitFor("the second reward") { Screen.shows("任务名称：邀请好友注册奖励") && Screen.shows("奖励金额：80.00元") }
        // A negative check on screen text only: it passes whenever that title is absent, so it
        // relies on the waits above having loaded the list first.
        assertFalse("last month's reward is not this month's", Screen.shows("新人首单奖励"))
    }
}
