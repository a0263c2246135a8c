/*
 * Builds a company that has finished authentication, added a corporate card and uploaded an
 * agreement, and has the server reject that agreement. It then re-uploads a new PDF through the
 * agreement screen. Finally it checks that the stored agreement is back at auditStatus 1 with a
 * URL other than the first upload's.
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

/** A rejected agreement (the staff's review) sends the company back to the agreement step, where it uploads a new file. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AgreementRejectedTest {
    /** A finished company with a corporate account and an agreement waiting for review. */
    private fun company(phone: String, name: String) = AuthSteps.start(phone, name, "authType" to 3).also { u ->
        AuthSteps.company(u, "成都锦江传媒有限公司", name, "44030519850612004X", faceVerified = true)
        // The card and the first agreement are created by direct requests carrying the user's
        // token, so their screens are not walked through.
        AuthSteps.call(u, "POST", "bankcard/addBankcard", JSONObject.of("accountName", "成都锦江传媒有限公司", "bankCardNumber", "6217003810026688990",
            "bankName", "中国建设银行", "reservedMobile", phone, "branchName", "成都锦江支行"))
        // The file is put on the server first so the agreement URL sent next points at existing
        // content.
        AuthSteps.server.putFile("/files/upload/USER_ENTERPRISE_AGREEMENT_FILE/${u.id}.pdf", "%PDF-1.4\n".toByteArray())
        AuthSteps.call(u, "POST", "userEnterpriseAgreement/uploadSigningAgreement?agreementUrl=/files/upload/USER_ENTERPRISE_AGREEMENT_FILE/${u.id}.pdf")
        // The app caches the user, so it is refreshed for 我的 to show the verified company.
        com.solmerio.android.promotion.viewmodel.UserModel.updateUserInfo()
        waitFor("the verified company") { Screen.shows("企业用户已认证") }
    }


    @Test
    fun aRejectedAgreementIsUploadedAgain() {
        val u = company("13900000112", "韩梅")
        // The rejection is written straight into the store before the tap, so the agreement screen
        // opens already in its rejected state.
        RoutesAuth.reviewAgreement(AuthSteps.store, u.id, false)
        Screen.tap("企业用户已认证")
        waitFor("the agreement step") { Nav.top() is WithdrawalAgreementActivity && Screen.shows("未通过审核") && Screen.shows("(重新上传)") }
        Screen.tap("(重新上传)")
        Nav.pick(AuthSteps.pdf("signed-again.pdf", 200_000))
        waitFor("the new file") { Screen.shows("(待上传)") }
        Screen.tap("确认签署")
        waitFor("the notice") { Screen.shows("您签署的协议已提交") }
        Screen.tap("确定")
        waitFor("the auth info") { Nav.top() is AuthInfoActivity && Screen.shows("正在等待审核") }
        val a = AuthSteps.store.extra["wal.agreement.${u.id}"] as JSONObject
        assertEquals(1, a.getIntValue("auditStatus"))
        // A URL different from the setup one shows that the newly picked file replaced the old
        // agreement.
        assertTrue(a.getString("agreementUrl").endsWith(".pdf") && a.getString("agreementUrl") != "/files/upload/USER_ENTERPRISE_AGREEMENT_FILE/${u.id}.pdf")
    }
}
