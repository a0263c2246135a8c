// A small stand-in for AndroidVideoCache (com.danikula:videocache), which no registry serves here,
// with only the members this app calls.
package com.danikula.videocache

import android.content.Context
import java.io.File

/**
 * Runs no local caching proxy: [getProxyUrl] hands back the original url, which players can play
 * directly.
 */
class HttpProxyCacheServer private constructor(
    private val cacheRoot: File,
    private val maxCacheSize: Long,
    private val maxCacheFilesCount: Int
) {

    fun getProxyUrl(url: String): String = url

    class Builder(context: Context) {
        private var cacheRoot = File(context.cacheDir, "video-cache")
        private var maxCacheSize = 512L * 1024 * 1024
        private var maxCacheFilesCount = Int.MAX_VALUE

        fun cacheDirectory(file: File) = apply { cacheRoot = file }
        fun maxCacheSize(maxSize: Long) = apply { maxCacheSize = maxSize }
        fun maxCacheFilesCount(count: Int) = apply { maxCacheFilesCount = count }
        fun build() = HttpProxyCacheServer(cacheRoot, maxCacheSize, maxCacheFilesCount)
    }
}
