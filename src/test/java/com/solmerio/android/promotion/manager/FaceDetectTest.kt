package com.solmerio.android.promotion.manager

import android.Manifest
import android.hardware.Camera
import android.media.MediaFormat
import android.view.SurfaceView
import com.alibaba.fastjson2.JSON
import com.obvavo.sdk.android.alive.camera.Camera1Api
import com.obvavo.sdk.android.alive.entity.OnlineAliveBean
import com.obvavo.sdk.android.alive.entity.SdkConfiguration
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener
import com.obvavo.sdk.android.alive.manager.UserConfigManager
import com.obvavo.sdk.android.alive.ui.R
import com.obvavo.sdk.android.alive.ui.activity.AliveDetectedPreActivity
import com.obvavo.sdk.android.alive.ui.api.AliveUiEngine
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn
import alive.facade.AliveManager2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaCodec

/**
 * Behind the SDK's app-id check (Conf's id stays empty, so the check itself always refuses, see FaceAuthStartTest):
 * FaceAuthManager.start gets the face token and opens the pre-screen with its result listener; the run the detection
 * screen starts once the check has passed then goes over Robolectric's front camera: frames go to the face service
 * stand-in, which answers 222202 (no face) while nobody is in front of the camera, and a face's quality once somebody
 * is; the run records and completes, the result listener asks userRealName/faceVerified, and the start reports success.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FaceDetectTest {
    private val face = JSON.parseObject("""{"quality":{"completeness":1,"illumination":120,"blur":0.1,"occlusion":{"left_eye":0,
        "right_eye":0,"nose":0,"mouth":0,"left_cheek":0,"right_cheek":0,"chin_contour":0}},
        "location":{"left":90,"top":160,"width":300,"height":300},"angle":{"pitch":2,"yaw":-3,"roll":1}}""")

    @Test
    fun aFaceInFrontOfTheCameraCompletesTheRunAndIsVerified() {
        LoggedIn.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
        // Robolectric's H.264 encoder: a pass-through codec over its MediaCodec (an unconfigured one never frees a buffer)
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 640 * 480 * 3 / 2) { input, output -> output.put(input) })
        var outcome: Pair<Boolean, String?>? = null
        FaceAuthManager.start { ok, msg -> outcome = ok to msg }
        LoggedIn.waitFor("the pre-screen") { Nav.top() is AliveDetectedPreActivity }
        val pre = Nav.top() as AliveDetectedPreActivity

        // the detection screen's part once the check has passed (onReady): camera, frames, result
        val tips = mutableListOf<String>()
        val errors = mutableListOf<String>()
        val screen = object : IAliveDetectedListener {
            override fun onReady() {}
            override fun onStateTipChanged(tip: String) { tips += tip }
            override fun onFaceStateChanged(detected: Boolean) {}
            override fun onFaceReady() {}
            override fun onActionChanged(actionId: Int) {}
            override fun onReceivedActions(actions: List<OnlineAliveBean>) {}
            override fun onStartDetect() {}
            override fun onDetectComplete() { AliveUiEngine.getInstance().getAliveDetectedResultListener().success(0.0) }
            override fun onOverTime() { errors += "overtime" }
            override fun onError(errCode: String, errMsg: String) { errors += "$errCode $errMsg" }
        }
        val engine = AliveUiEngine.getInstance()
        UserConfigManager.getInstance().setAliveDetectedConfig(SdkConfiguration.Builder()
            .setAuthToken(pre.intent.getStringExtra("authToken")).setTimeout(engine.timeout).setDistance(engine.distance)
            .setActionSize(engine.actionSize).setSecurityLevel(engine.securityLevel).setActionSecond(engine.actionSecond)
            .setActivity(pre).build())
        UserConfigManager.getInstance().setAliveDetectedListener(screen)
        AliveManager2.getInstance().openCamera2(SurfaceView(pre).holder)
        AliveManager2.getInstance().resetAndStartCamera()
        val camera = shadowOf(Camera1Api.getInstance().camera)
        val size = Camera1Api.getInstance().previewSize
        val frame = ByteArray(size.width * size.height * 3 / 2) { i -> if (i < size.width * size.height) (i % size.width / 3).toByte() else 128.toByte() }

        // nobody in front of the camera: the service's 222202 is "no face", not an error
        camera.invokePreviewCallback(frame)
        LoggedIn.waitFor("the no-face tip") { tips.isNotEmpty() }
        assertEquals(app.getString(R.string.jm_alive_tip_start), tips.last())
        assertEquals(emptyList<String>(), errors)

        AppHost.server.store.extra["face.scene"] = face
        LoggedIn.waitFor("the verified face") {
            if (camera.isPreviewing) camera.invokePreviewCallback(frame)
            outcome != null || errors.isNotEmpty()
        }
        assertEquals(emptyList<String>(), errors)
        assertEquals(app.getString(R.string.jm_alive_tip_ok), tips.last())
        assertEquals(true to null, outcome)
    }
}
