/*
 * Drives the agreement step end to end: openAgreement starts a user with authType 3, stores a
 * face-verified company for it through AuthSteps.company, refreshes the user info and taps the
 * verified-company entry until WithdrawalAgreementActivity shows its upload slot. The test then
 * picks a PDF, confirms the signing, dismisses the notice and lands on AuthInfoActivity. It
 * finally checks the stub store: the record under wal.agreement.<user id> has auditStatus 1, and
 * its agreementUrl points at bytes equal to the picked file.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import com.alibaba.fastjson2.JSONObject
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.AuthInfoActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalAgreementActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Step 4 (/user/withdrawal/agree): a verified company uploads its signed agreement (a PDF of at most 20 MB), which waits for review. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CorporateAgreementTest {
    private fun openAgreement(phone: String, name: String) = AuthSteps.start(phone, name, "authType" to 3).also {
        AuthSteps.company(it, "苏州工业园区云帆科技有限公司", name, "44030519850612004X", faceVerified = true)
        // The company is stored before this refresh, so the refreshed user can carry the verified
        // state that the next wait looks for.
        com.solmerio.android.promotion.viewmodel.UserModel.updateUserInfo()
        waitFor("the verified company") { Screen.shows("企业用户已认证") }
        Screen.tap("企业用户已认证")
        waitFor("the agreement step") { Nav.top() is WithdrawalAgreementActivity && Screen.shows("点击上传") }
    }

    @Test
    fun theSignedAgreementIsUploadedAndWaitsForReview() {
        val u = openAgreement("13900000109", "钱进")
        // At 300 000 bytes the file stays well under the 20 MB limit, so the upload is not refused
        // for size.
        val signed = AuthSteps.pdf("signed.pdf", 300_000)
        Screen.tap("点击上传")
        Nav.pick(signed)
        // The (待上传) marker shows that the file was chosen but not yet sent, so confirming only
        // afterwards avoids tapping before the pick is applied.
        waitFor("the chosen file") { Screen.shows("(待上传)") }
        Screen.tap("确认签署")
        waitFor("the notice") { Screen.shows("您签署的协议已提交") }
        Screen.tap("确定")
        waitFor("the auth info") { Nav.top() is AuthInfoActivity && Screen.shows("正在等待审核") }
        // The cast fails the test if nothing was stored under this user's key.
        val a = AuthSteps.store.extra["wal.agreement.${u.id}"] as JSONObject
        assertEquals(1, a.getIntValue("auditStatus"))
        // Comparing bytes proves that the stored file is the picked one and not merely that some
        // URL was saved.
        assertArrayEquals(signed.readBytes(), AuthSteps.store.files[a.getString("agreementUrl")])
    }

}
