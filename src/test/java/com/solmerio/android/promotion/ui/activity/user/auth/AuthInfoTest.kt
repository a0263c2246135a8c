/*
 * Sets up a face-verified company with a corporate card and an uploaded agreement, then approves
 * the agreement in the store. It opens the auth info screen from 我的 and checks the company, legal
 * person, account and agreement lines, with no pending or rejected status.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.AuthInfoActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalAgreementActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.RoutesAuth

/** Auth info (/user/auth/info) of a company whose agreement the staff approved: its data, corporate account and agreement. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AuthInfoTest {
    /** A finished company with a corporate account and an agreement waiting for review. */
    private fun company(phone: String, name: String) = AuthSteps.start(phone, name, "authType" to 3).also { u ->
        AuthSteps.company(u, "成都锦江传媒有限公司", name, "44030519850612004X", faceVerified = true)
        // This card number is the one the screen must show after 卡号：, which the wait at 500 relies
        // on.
        AuthSteps.call(u, "POST", "bankcard/addBankcard", JSONObject.of("accountName", "成都锦江传媒有限公司", "bankCardNumber", "6217003810026688990",
            "bankName", "中国建设银行", "reservedMobile", phone, "branchName", "成都锦江支行"))
        AuthSteps.server.putFile("/files/upload/USER_ENTERPRISE_AGREEMENT_FILE/${u.id}.pdf", "%PDF-1.4\n".toByteArray())
        AuthSteps.call(u, "POST", "userEnterpriseAgreement/uploadSigningAgreement?agreementUrl=/files/upload/USER_ENTERPRISE_AGREEMENT_FILE/${u.id}.pdf")
        com.solmerio.android.promotion.viewmodel.UserModel.updateUserInfo()
        waitFor("the verified company") { Screen.shows("企业用户已认证") }
    }

    @Test
    fun anApprovedCompanySeesItsDataAccountAndAgreement() {
        val u = company("13900000111", "蒋涛")
        // Approval is written straight into the store, and the tap below then leads to
        // AuthInfoActivity instead of the agreement step the rejected case opens.
        RoutesAuth.reviewAgreement(AuthSteps.store, u.id, true)
        Screen.tap("企业用户已认证")
        waitFor("the auth info") { Nav.top() is AuthInfoActivity && Screen.shows("卡号：6217003810026688990") }
        // The credit code is the fixed businessLicenseNumber that AuthSteps.company writes;
        // nothing in this test types it.
        listOf("企业名称：成都锦江传媒有限公司", "统一社会信用代码：91310000MA1FL1234X", "法人姓名：蒋涛", "开户名：成都锦江传媒有限公司",
            "银行：中国建设银行", "《企业认证对公账户结算协议》下载").forEach { assertTrue("$it on ${Screen.texts()}", Screen.shows(it)) }
        // Both status words must be absent, which separates an approved agreement from one waiting
        // or rejected.
        assertTrue(!Screen.shows("等待审核") && !Screen.shows("未通过审核"))
    }

}
