/*
 * Turns nullable strings into empty ones and maps a URL to a file name, which
 * getPublicDownloadFile places in an APP_DOWN_NAME folder under public DCIM, creating that folder
 * when it is absent.
 */
package com.solmerio.android.promotion.utils

import android.os.Environment
import java.io.File

/**
 * 字符串工具类
 */
object StringUtils {

    const val APP_DOWN_NAME = "ZCT"

    /**
     * 字符串为 null 或空时返回空字符串，否则返回原字符串
     */
    fun String?.returnNullIfEmpty() = this?.ifEmpty { "" } ?: ""

    /**
     * Without this, the extension and this function compile to the same JVM signature and clash.
     */
    @JvmName("returnNullIfEmptyOf")
    fun returnNullIfEmpty(value: String?) = value.returnNullIfEmpty()

    /**
     * 通过URL路径对其进行提取
     * @param url URL 字符串
     * @return 提取出URL中的文件名
     */
    fun extractFileNameFromUrl(url: String): String {
        try {
            val cleanUrl = url.substringBefore('?')
            val candidate = cleanUrl.substringAfterLast('/')
            // The query is cut first, so ".../v/clip.mp4?t=1" yields "clip.mp4"; a trailing slash
            // or a last segment without a dot falls back to a timestamped .mp4 name.
            if (candidate.isNotEmpty() && candidate.contains('.')) {
                return candidate
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "download_${System.currentTimeMillis()}.mp4"
    }

    /**
     * 获取公共下载文件
     * @param url URL 字符串
     * @return File 对象
     */
    fun getPublicDownloadFile(url: String): File {
        val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        val downloadDir = File(publicDir, APP_DOWN_NAME)

        if (!downloadDir.exists()) {
            downloadDir.mkdirs()
        }

        return File(downloadDir, extractFileNameFromUrl(url))
    }

}
