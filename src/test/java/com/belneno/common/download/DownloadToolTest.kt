/*
 * Runs DownloadTool against the test server from AppHost, writing into a temporary folder, and
 * checks files, progress and callbacks. A plain Application is configured, so the app's own init
 * does not run. waitFor waits up to 10 seconds but never fails; the assertions after it catch a
 * timeout instead.
 */
package com.belneno.common.download

import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Screen
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DownloadToolTest {
    @get:Rule
    val dir = TemporaryFolder()

    /**
     * A getter, so each use reads AppHost.server at that moment.
     */
    private val server get() = AppHost.server

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) Screen.idle(50)
    }

    @Test
    fun downloadsOneFileWithProgress() {
        val progress = mutableListOf<Long>()
        var done: String? = null
        // The arguments are the URL, the target folder and the file name. The listener sets done
        // to the file name on success, or to a failure text.
        DownloadTool.DownloadFile("${server.baseUrl()}/files/sample.bin", dir.root.path, "a.bin", object : DownloadTool.ProgressListener {
            override fun onProgress(total: Long, cur: Long) { progress += cur }
            override fun onFailure(causeInfo: String) { done = "failed: $causeInfo" }
            override fun onComplete(fileName: String) { done = fileName }
        })
        waitFor { done != null }
        // Passing done as the message shows the failure text if the download failed.
        assertTrue(done, done!!.endsWith("a.bin"))
        assertArrayEquals(server.store.files["/files/sample.bin"], File(dir.root, "a.bin").readBytes())
        // The last progress report equals the full 4096 bytes of sample.bin.
        assertEquals(4096L, progress.last())
    }

    @Test
    fun downloadsABatchAndReportsAMissingFile() {
        var result: String? = null
        var last = 0L
        val listener = object : DownloadTool.BatchDownloadListener {
            override fun onProgress(total: Long, current: Long) { last = current }
            override fun onBatchComplete() { result = "complete" }
            override fun onFailure(causeInfo: String) { result = "failed" }
            override fun onBatchCancelled() { result = "cancelled" }
            override fun onTaskFailure(fileName: String, errorMsg: String) { result = "failed $fileName" }
        }
        val base = server.baseUrl()
        // Both files go in one batch and share one listener.
        DownloadTool.downloadMultipleFiles(listOf(
            DownloadTaskInfo("$base/files/sample.txt", dir.root.path, "s.txt"),
            DownloadTaskInfo("$base/files/sample.bin", dir.root.path, "s.bin"),
        ), listener)
        waitFor { result != null }
        assertEquals("complete", result)
        assertEquals(String(server.store.files["/files/sample.txt"]!!), File(dir.root, "s.txt").readText())
        // Progress runs across the whole batch, so its last value is the two file sizes added
        // together.
        assertEquals(4096L + server.store.files["/files/sample.txt"]!!.size, last)

        // Reset so that the wait below waits for the second batch.
        result = null
        DownloadTool.downloadMultipleFiles(listOf(DownloadTaskInfo("$base/files/none.bin", dir.root.path, "n.bin")), listener)
        waitFor { result != null }
        // waitFor returns on the first callback that sets result. The missing file must therefore
        // be reported through onTaskFailure, with its file name, before any other callback.
        assertEquals("failed n.bin", result)
        // No partial file is left behind for the failed download.
        assertTrue(!File(dir.root, "n.bin").exists())
    }
}
