/*
 * Wraps MediaScannerConnection so that files written by the app get indexed by the media store.
 * The single-file methods forward one path with a mime type and pass the per-file callback on. The
 * list methods count completions so that one callback fires for the whole batch. The audio, video
 * and image variants only fix the mime type given to the two general methods.
 */
package com.belneno.common.utils

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import java.util.concurrent.atomic.AtomicInteger

/**
 * 简单封装MediaScannerConnection
 */
object MediaScannerUtils {

    fun scanFile(
        context: Context,
        filePath: String,
        mimeType: String = "video/*",
        onScanCompleted: ((path: String, uri: Uri?) -> Unit)? = null
    ) {
        // Passes the application context rather than the caller's; the uri in the callback is null
        // when the scan fails.
        MediaScannerConnection.scanFile(
            context.applicationContext,
            arrayOf(filePath),
            arrayOf(mimeType)
        ) { path, uri ->
            onScanCompleted?.invoke(path, uri)
        }
    }

    fun scanAudioFile(
        context: Context,
        filePath: String,
        onScanCompleted: ((path: String, uri: Uri?) -> Unit)? = null
    ) {
        scanFile(context, filePath, "audio/*", onScanCompleted)
    }

    fun scanVideoFile(
        context: Context,
        filePath: String,
        onScanCompleted: ((path: String, uri: Uri?) -> Unit)? = null
    ) {
        scanFile(context, filePath, "video/*", onScanCompleted)
    }

    fun scanImageFile(
        context: Context,
        filePath: String,
        onScanCompleted: ((path: String, uri: Uri?) -> Unit)? = null
    ) {
        scanFile(context, filePath, "image/*", onScanCompleted)
    }

    fun scanFiles(
        context: Context,
        filePaths: List<String>,
        mimeType: String = "video/*",
        onAllScansCompleted: (() -> Unit)? = null
    ) {
        // With no paths there would be no per-file callback to count down, so the caller is told
        // at once, on the calling thread.
        if (filePaths.isEmpty()) {
            onAllScansCompleted?.invoke()
            return
        }

        // The one mime type applies to every path. The scanner calls back once per scanned file,
        // so the callback fires once, after the last of them.
        val remaining = AtomicInteger(filePaths.size)
        // The count is atomic so that decrements from the scanner's callbacks do not race; for
        // three paths it goes 2, 1, 0, and the third callback fires the batch callback.
        MediaScannerConnection.scanFile(
            context,
            filePaths.toTypedArray(),
            arrayOf(mimeType)
        ) { _, _ ->
            if (remaining.decrementAndGet() == 0) onAllScansCompleted?.invoke()
        }
    }

    fun scanAudioFiles(
        context: Context,
        filePaths: List<String>,
        onAllScansCompleted: (() -> Unit)? = null
    ) {
        scanFiles(context, filePaths, "audio/*", onAllScansCompleted)
    }

    fun scanVideoFiles(
        context: Context,
        filePaths: List<String>,
        onAllScansCompleted: (() -> Unit)? = null
    ) {
        scanFiles(context, filePaths, "video/*", onAllScansCompleted)
    }

    fun scanImageFiles(
        context: Context,
        filePaths: List<String>,
        onAllScansCompleted: (() -> Unit)? = null
    ) {
        scanFiles(context, filePaths, "image/*", onAllScansCompleted)
    }

}
