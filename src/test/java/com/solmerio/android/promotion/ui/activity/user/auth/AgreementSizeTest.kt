/*
 * Opens the agreement upload step for a face-verified company and picks a PDF one byte over 20 MB.
 * It expects the size toast, the upload prompt still showing and no agreement stored on the
 * server.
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

/** Rule: an agreement file over 20 MB is refused before it is uploaded. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AgreementSizeTest {
    /**
     * Unlike the other agreement tests, no card or agreement is created, so the wait below expects
     * the empty upload step with 点击上传.
     */
    private fun openAgreement(phone: String, name: String) = AuthSteps.start(phone, name, "authType" to 3).also {
        AuthSteps.company(it, "苏州工业园区云帆科技有限公司", name, "44030519850612004X", faceVerified = true)
        com.solmerio.android.promotion.viewmodel.UserModel.updateUserInfo()
        waitFor("the verified company") { Screen.shows("企业用户已认证") }
        Screen.tap("企业用户已认证")
        waitFor("the agreement step") { Nav.top() is WithdrawalAgreementActivity && Screen.shows("点击上传") }
    }


    @Test
    fun anAgreementOver20MbIsRefused() {
        val u = openAgreement("13900000110", "冯雪")
        Screen.tap("点击上传")
        // 20L * 1024 * 1024 + 1 = 20,971,521 bytes, one past 20 MB. The L makes it the Long that
        // pdf takes, and pdf extends the file to that length.
        Nav.pick(AuthSteps.pdf("too-big.pdf", 20L * 1024 * 1024 + 1))
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "文件大小不能超过20.00MB" }
        assertTrue(Screen.shows("点击上传"))
        // No record under this key means the server never received an agreement.
        assertNull(AuthSteps.store.extra["wal.agreement.${u.id}"])
    }
}
