/*
 * Logs in through LoggedIn.start, grants the media permissions and goes from the feeding screen to
 * the claims. There it starts one claim's batch download. It polls until the success toast
 * appears, gathering every percentage shown on the way. It then checks that some progress above
 * zero appeared and that the in-progress notice is gone. Each downloaded file under DCIM/ZCT must
 * match, byte for byte, the file the stub store holds under the claim's material path.
 */
package com.solmerio.android.promotion.ui.activity.material

import android.os.Environment
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.project.LoggedIn
import com.solmerio.android.promotion.ui.activity.project.LoggedIn.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import android.Manifest
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The claims from the feeding screen; a claim's files are downloaded as one batch, its progress shown, its end reported. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class CollectRecordsDownloadTest {
    @Test
    fun aClaimsFilesAreDownloadedWithProgressAndTheBatchsEnd() {
        LoggedIn.start()
        // the user allows the app to use the phone's storage when asked
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        Nav.open("zct://zct.app/project/feeding/list")
        waitFor("the feeding screen") { Nav.top() is MaterialFeedingActivity && Screen.shows("领取记录") }
        Screen.tap("领取记录")
        waitFor("the claims") { Nav.top() is CollectRecordsActivity && Screen.shows("重回八零·高光片段") && Screen.shows("下载视频/图片包") }
        Screen.tap("下载视频/图片包")
        val progress = mutableSetOf<String>()
        // Percentages are gathered inside the wait condition because each one is on screen only
        // between some polls. The set keeps every value seen.
        waitFor("the batch's end") {
            progress += Screen.texts().filter { it.endsWith("%") }
            ShadowToast.getTextOfLatestToast() == "下载成功，请在系统相册查看视频"
        }
        // toFloatOrNull turns a non-numeric text into 0, so only a real value such as "35%" makes
        // this pass.
        assertTrue("progress shown: $progress", progress.any { (it.removeSuffix("%").toFloatOrNull() ?: 0f) > 0f })
        assertTrue(!Screen.shows("素材下载中，请勿退出当前页面"))
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ZCT")
        for (name in listOf("part1.mp4", "part2.mp4")) {
            // The file name is the assertion message, so a failure says which file differs.
            assertArrayEquals(name, AppHost.server.store.files["/files/materials/303/$name"], File(dir, name).readBytes())
        }
    }
}
