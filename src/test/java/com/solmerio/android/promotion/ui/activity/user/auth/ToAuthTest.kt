/*
 * Checks, for each authType value, which activity Utils.toAuth starts. The local opened function
 * writes the type into the stub server's user info, refreshes and waits until Core.userInfo
 * carries it, calls toAuth, and returns the activity on top after finishing it. Each case
 * therefore starts from the same stack.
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

/** Rule: Utils.toAuth() picks the form by authType (none: the choice of type; 1 personal; 2 individual business; 3 enterprise). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ToAuthTest {
    @Test
    fun toAuthChoosesTheFormByAuthType() {
        val u = AuthSteps.start("13900000102", "刘洋")
        fun opened(type: Int?): Activity {
            // null is written as well, which clears the type for the first case.
            u.info["authType"] = type
            UserModel.updateUserInfo()
            // Waiting on Core.userInfo ensures that toAuth sees this case's type and not the type
            // left by the previous case.
            waitFor("authType $type") { Core.userInfo.value?.authType == type }
            Utils.toAuth()
            Nav.pump()
            // The form is finished and the queue pumped before returning, so the next case does
            // not find this form still on top.
            return Nav.top()!!.also { it.finish(); Nav.pump() }
        }
        assertTrue(opened(null) is AuthTypeActivity)
        assertTrue(opened(1) is PersonalRealAuthActivity)
        // Types 2 and 3 both open AuthEnterpriseActivity and differ only by the model's type: type
        // 2 gives 2 and type 3 gives 1.
        assertEquals("2", (opened(2) as AuthEnterpriseActivity).model.type.toString())
        assertEquals("1", (opened(3) as AuthEnterpriseActivity).model.type.toString())
    }

}
