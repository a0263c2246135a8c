/*
 * Checks three pieces of the face SDK on tiny fixed inputs, under Robolectric with native graphics
 * so bitmaps hold real pixels. A generated picture goes through both Base64 codecs and through the
 * gzip-then-AES sealing, and each result must match the original bytes. A 4x2 frame is rotated by
 * 90 and by 270 degrees. The environment check runs after the SDK is initialised, and the test
 * expects exactly one error callback.
 */
package com.obvavo.sdk.android.alive

import android.graphics.Bitmap
import android.graphics.Color
import com.obvavo.sdk.android.alive.entity.OnlineAliveBean
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener
import com.obvavo.sdk.android.alive.manager.UserConfigManager
import com.obvavo.sdk.android.base.CLBaseManager
import com.obvavo.sdk.android.alive.camera.CameraHelper
import com.obvavo.sdk.android.base.utils.DataProcessUtils
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.utils.Conf
import crypto.ImageRotator
import encoding.Base64Codec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import java.util.Base64
import java.util.zip.GZIPInputStream
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The face SDK's rules: its codecs on a real frame, the frame rotation, and the environment check without an app id. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SdkRulesTest {
    /** A JPEG of a small camera-sized picture, as the upload sends it. */
    private fun jpeg(): ByteArray {
        val bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888)
        // The channels stay in range: red reaches 47*5=235, green 63*4=252, and blue falls no
        // lower than 200-47-63=90. The picture is a gradient, not a flat colour.
        for (y in 0 until 64) for (x in 0 until 48) bitmap.setPixel(x, y, Color.rgb(x * 5, y * 4, 200 - x - y))
        return CameraHelper.bitmapToByteArray(bitmap)
    }

    @Test
    fun theUploadsCodecsGiveBackTheFrame() {
        val frame = jpeg()
        // The first call is a round trip through the SDK's own codec. The second proves that
        // decode also accepts the JDK's standard Base64 output.
        assertArrayEquals(frame, Base64Codec.decode(Base64Codec.encode(frame)))
        assertArrayEquals(frame, Base64Codec.decode(Base64.getEncoder().encodeToString(frame)))

        // The 32 hex characters are split in two: the first 16 serve as the AES key, the last 16
        // as the IV.
        val uuid = "0f3c9a7e5b21d4c8a6e0b9f17d2c4e58"
        // The frame is compressed first and then encrypted, so the reader must undo these steps in
        // the reverse order.
        val sealed = DataProcessUtils.aesEncrypt(DataProcessUtils.compressForGzip(frame), uuid.substring(0, 16), uuid.substring(16))
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The decryption is done independently with the JDK's AES/CBC/PKCS5Padding and the same
        // key and IV bytes. A match therefore pins down the cipher, mode, padding, key and IV that
        // aesEncrypt uses.
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(uuid.substring(0, 16).toByteArray(), "AES"), IvParameterSpec(uuid.substring(16).toByteArray()))
        // GZIPInputStream only reads the gzip format, so this also shows that compressForGzip
        // writes real gzip.
        assertArrayEquals(frame, GZIPInputStream(cipher.doFinal(sealed).inputStream()).readBytes())
    }

    /** A 4x2 NV21 frame (luma 1..8, chroma V,U pairs 101,102 | 103,104) turned upright as NV12 (U,V pairs). */
    @Test
    fun aSmallFrameIsRotated() {
        // The frame has 8 luma bytes in two rows (1..4 and 5..8), then one chroma row with two V,U
        // pairs.
        val frame = byteArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 101, 102, 103, 104)
        // 90: clockwise, 2 wide and 4 high
        assertArrayEquals(byteArrayOf(5, 1, 6, 2, 7, 3, 8, 4, 102, 101, 104, 103), ImageRotator.rotate(90, frame, 4, 2))
        // 270 (the front camera's): counter-clockwise and mirrored, as the user sees the preview
        assertArrayEquals(byteArrayOf(8, 4, 7, 3, 6, 2, 5, 1, 104, 103, 102, 101), ImageRotator.rotate(270, frame, 4, 2))
    }

    /**
     * AppHost.seed points RequestUrls at the local test server and writes the app's settings
     * before the lazily created application exists. CLBaseManager.init then creates it.
     */
    @Test
    fun theEnvironmentCheckFailsWithoutAnAppId() {
        AppHost.seed()
        CLBaseManager.init(RuntimeEnvironment.getApplication(), Conf.CHUANG_LAN_APP_ID)
        val errors = mutableListOf<String>()
        UserConfigManager.getInstance().setAliveDetectedListener(object : IAliveDetectedListener {
            override fun onReady() {}
            override fun onStateTipChanged(tip: String) {}
            override fun onFaceStateChanged(detected: Boolean) {}
            override fun onFaceReady() {}
            override fun onActionChanged(actionId: Int) {}
            override fun onReceivedActions(actions: List<OnlineAliveBean>) {}
            override fun onStartDetect() {}
            override fun onDetectComplete() {}
            override fun onOverTime() {}
            // Only onError records anything. Each call adds "code message" to the list, so a
            // repeated error would show up as a second entry.
            override fun onError(errCode: String, errMsg: String) { errors += "$errCode $errMsg" }
        })
        // The check reports failure through its return value. It also reports it through the
        // listener set above.
        assertFalse(precheck.PrecheckRunner.runEnvironmentCheck())
        // Idling runs the main looper's pending tasks, so an error posted there lands in the list
        // before the assertion reads it.
        Screen.idle()
        assertEquals(listOf("1002 appId为空，请先初始化SDK"), errors)
    }
}
