/*
 * Walks a fresh user from the unverified entry through the type choice, the enterprise notice and
 * the agreement into AuthEnterpriseActivity, then fills the form and submits it. upload taps a
 * picture slot, picks camera or album from the menu, hands the file to Nav.pick and waits until
 * the slot's prompt text is gone. After submission the step moves to AddBankCardActivity. The test
 * then reads the stub server's auth record for the user and checks its type, its company name and
 * two stored pictures against the local files.
 */
package com.solmerio.android.promotion.ui.activity.user.auth

import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.user.AddBankCardActivity
import com.solmerio.android.promotion.ui.activity.user.AuthEnterpriseActivity
import com.solmerio.android.promotion.ui.activity.user.AuthTypeActivity
import com.solmerio.android.promotion.ui.activity.user.auth.AuthSteps.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.RoutesAuth

/** Enterprise authentication, step 1 of 4 (/user/auth/ep?type=1): the licence by camera, the ID card by the album, uploaded with the form. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EnterpriseAuthTest {
    /**
     * The slot label is both the tap target and the done signal: once a picture fills the slot its
     * prompt is no longer on screen, so a slot whose label stays visible makes the wait time out.
     */
    private fun upload(slot: String, source: String, file: java.io.File) {
        Screen.tap(slot)
        waitFor("the source menu") { Screen.shows(source) }
        Screen.tap(source)
        Nav.pick(file)
        waitFor("the picture in $slot") { !Screen.shows(slot) }
    }

    @Test
    fun aCompanyIsSubmittedWithItsPicturesAndGoesOnToTheAccount() {
        val u = AuthSteps.start("13900000106", "孙浩")
        Screen.tap("未实名")
        waitFor("the choice of type") { Nav.top() is AuthTypeActivity }
        Screen.tap("企业认证")
        waitFor("the enterprise notice") { Screen.shows("已知晓，继续认证") }
        Screen.tap("已知晓，继续认证")
        waitFor("the agreement") { Screen.shows("同意并进入") }
        Screen.tap("同意并进入")
        waitFor("the enterprise form") { Nav.top() is AuthEnterpriseActivity && Screen.shows("企业信息") }
        val license = AuthSteps.png("license.png", 0xFF2E7D32.toInt())
        val front = AuthSteps.png("front.png", 0xFF1565C0.toInt())
        val back = AuthSteps.png("back.png", 0xFFC62828.toInt())
        // The licence goes through the camera entry and both ID pages through the album, so both
        // menu sources are exercised.
        upload("上传营业执照照片", "拍照", license)
        upload("上传身份证人像页照片", "相册", front)
        upload("上传身份证国徽页照片", "相册", back)
        Screen.type("请输入营业执照上的企业名称", "上海启明信息科技有限公司")
        Screen.type("请输入统一社会信用代码", "91310000MA1FL1234X")
        Screen.type("请输入姓名", "孙浩")
        Screen.type("请输入身份证号码", "44030519850612004X")
        Screen.tap("填写完毕，下一步")
        waitFor("the receiving account step") { Nav.top() is AddBankCardActivity }
        // The !! fails with a NullPointerException if submitting created no record for this user.
        val rec = RoutesAuth.records(AuthSteps.store)[u.id]!!
        // The record holds authType 3 although the route is opened with type=1; ToAuthTest shows
        // that authType 3 maps to model type 1.
        assertEquals(3, rec.getIntValue("authType"))
        assertEquals("上海启明信息科技有限公司", rec.getString("companyName"))
        assertArrayEquals(license.readBytes(), AuthSteps.store.files[rec.getString("businessLicenseUrl")])
        // Only the licence and the ID back are compared byte for byte; the front picture is
        // checked only by its slot clearing.
        assertArrayEquals(back.readBytes(), AuthSteps.store.files[rec.getString("idCardBackUrl")])
        assertEquals(3, u.info["authType"])
        assertNull("verified only by the face check", u.info["identityNum"])
    }
}
