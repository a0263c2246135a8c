/*
 * Measures and clears the app's on-disk caches: the whole cache directory, the image and WebView
 * folders inside it, the private webview directory and the Conf temp directory. Size getters turn
 * byte totals from FileTool into readable text with DataUtils.byte2FitSize, and the delete methods
 * empty folders through FileTool.delAllFile.
 */
package com.solmerio.android.promotion.manager

import android.webkit.WebStorage
import com.belneno.common.Global
import com.belneno.common.file.FileTool
import com.belneno.common.utils.DataUtils
import com.solmerio.android.promotion.utils.Conf
import java.io.File

object CacheManager {

    /**
     * Covers the entire cache directory, so this figure already includes the image and WebView
     * cache sizes below.
     */
    fun getCacheSize(): String {
        return DataUtils.byte2FitSize(
            FileTool.getFileAllSize(
                Global.applicationContext.cacheDir.absolutePath
            )
        )
    }

    fun getImageCacheSize(): String {
        return DataUtils.byte2FitSize(
            FileTool.getFileAllSize(
                File(Global.applicationContext.cacheDir, "image_manager_disk_cache").absolutePath
            )
        )
    }

    fun getWebCacheSize(): String {
        // Adds the cache-dir WebView folder to the private webview directory, which getDir creates
        // with mode 0 if missing, and formats the result as one combined figure.
        val allWebviewSize = FileTool.getFileAllSize(
            File(Global.applicationContext.cacheDir, "WebView").absolutePath
        ) + FileTool.getFileAllSize(
            Global.applicationContext.getDir(
                "webview",
                0
            ).absolutePath
        )
        return DataUtils.byte2FitSize(allWebviewSize)
    }

    fun getTempFileSize(): String {
        return DataUtils.byte2FitSize(FileTool.getFileAllSize(Conf.tempDir))
    }

    fun deleteCache() {
        // Empties the whole cache directory, which also clears the image and WebView subfolders.
        FileTool.delAllFile(Global.applicationContext.cacheDir.absolutePath)
    }

    fun deleteTempFiles() {
        FileTool.delAllFile(File(Conf.tempDir).absolutePath)
    }

    fun deleteImageCache() {
        FileTool.delAllFile(File(Global.applicationContext.cacheDir, "image_manager_disk_cache").absolutePath)
    }

    fun deleteWebCache() {
        FileTool.delAllFile(File(Global.applicationContext.cacheDir, "WebView").absolutePath)
        FileTool.delAllFile(
            Global.applicationContext.getDir(
                "webview",
                0
            ).absolutePath
        )
        // Also asks WebStorage to delete all of its stored web data, beyond the two folder wipes
        // above.
        WebStorage.getInstance().deleteAllData()
    }
}
