package com.solmerio.android.promotion.manager

import android.Manifest
import android.view.View
import com.obvavo.sdk.android.alive.ui.R
import com.obvavo.sdk.android.alive.ui.activity.AliveDetectedPreActivity
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The face check as the corporate bank card step starts it once the card is saved: FaceAuthManager.start gets the
 * platform's face token and opens the SDK's pre-screen. Without the camera permission the start button asks for it
 * and stays; with it, the detection screen's environment check refuses, because the SDK's app id (Conf) is empty:
 * that refusal is the start's result (the bank card step toasts it).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FaceAuthStartTest {
    @Test
    fun theBankCardStepsFaceCheckAsksForTheCameraThenTheAppIdCheckRefuses() {
        LoggedIn.start()
        // what the bank card step does once the card is saved
        var outcome: Pair<Boolean, String?>? = null
        FaceAuthManager.start { ok, msg -> outcome = ok to msg }
        LoggedIn.waitFor("the face check's pre-screen") { Nav.top() is AliveDetectedPreActivity }

        val pre = Nav.top() as AliveDetectedPreActivity
        val start = pre.findViewById<View>(R.id.jm_alive_ui_id_alive_result_pre_btn_start_detected)!!
        start.performClick()
        Nav.pump()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(pre).lastRequestedPermission.requestedPermissions.toList())
        assertTrue(Nav.top() === pre)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        Screen.idle(600)
        start.performClick()
        LoggedIn.waitFor("the refusal") { outcome != null }
        assertEquals(false to "appId为空，请先初始化SDK", outcome)
    }
}
