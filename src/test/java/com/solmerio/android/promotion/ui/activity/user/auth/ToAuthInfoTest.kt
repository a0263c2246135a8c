/*
 * Sets up an enterprise user (authType 3) with a face-verified company in the stub store and no
 * agreement, refreshes the user info, and calls Utils.toAuthInfo directly instead of tapping
 * through the UI. The test passes once WithdrawalAgreementActivity is on top.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import android.app.Activity
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.ui.activity.user.AuthEnterpriseActivity
import com.solmerio.android.promotion.ui.activity.user.AuthTypeActivity
import com.solmerio.android.promotion.ui.activity.user.PersonalRealAuthActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalAgreementActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.viewmodel.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication

/** Rule: Utils.toAuthInfo() sends a company with no signed agreement to the agreement step. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToAuthInfoTest {

    @Test
    fun toAuthInfoSendsACompanyWithNoSignedAgreementToTheAgreementStep() {
        val u = AuthSteps.start("13900000103", "周婷", "authType" to 3)
        AuthSteps.company(u, "深圳南山数据服务有限公司", "周婷", "44030519850612004X", faceVerified = true)
        UserModel.updateUserInfo()
        // This holds the call to toAuthInfo until the refreshed user, with identityNum set, is in
        // Core.userInfo, so the routing runs on the verified company and not on the user as first
        // started.
        waitFor("the verified company") { Core.userInfo.value?.identityNum != null }
        Utils.toAuthInfo()
        waitFor("the agreement step") { Nav.top() is WithdrawalAgreementActivity }
    }
}
