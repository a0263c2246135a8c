/*
 * Lazily builds one HttpProxyCacheServer the first time cacheProxy is read and returns that same
 * instance afterwards; it caches at most 2 GiB or 50 files in a "video_cache" folder under the
 * app's external cache directory.
 */
package com.belneno.baseui.utils

import com.danikula.videocache.HttpProxyCacheServer
import com.belneno.common.Global

import java.io.File

/**
 * HTTP 文件缓存代理
 */
object HttpFileCacheManager {

    private var proxy: HttpProxyCacheServer? = null

    // 首次访问时创建代理
    val cacheProxy: HttpProxyCacheServer
        get() {
            if (proxy == null) {
                proxy = HttpProxyCacheServer.Builder(Global.applicationContext)
                    .maxCacheSize(2L * 1024 * 1024 * 1024)
                    .maxCacheFilesCount(50)
                    .cacheDirectory(File(Global.applicationContext.externalCacheDir, "video_cache"))
                    .build()
            }
            return proxy!!
        }
}
