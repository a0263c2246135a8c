package com.belneno.common.log

import android.util.Log
import com.belneno.common.Global
import com.tencent.bugly.crashreport.CrashReport

/**
 * The app's log: debug lines only while Global.debug is on; errors always, and once the crash
 * reporter is set up (init) they are reported to it too.
 */
object LogTool {
    const val TAG = "ZctLog"
    var init = false

    fun d(tag: String, msg: Any?) {
        if (Global.debug) Log.d(tag, msg.toString())
    }

    fun e(tag: String, e: Throwable?) {
        Log.e(tag, e?.message ?: "error", e)
        if (init && e != null) CrashReport.postCatchedException(e)
    }
}

fun debugLog(msg: Any?, tag: String = LogTool.TAG) = LogTool.d(tag, msg)

fun debug(msg: Any?) = debugLog(msg)

fun errorLog(e: Throwable?) = LogTool.e(LogTool.TAG, e)

fun Throwable.errorLog(tag: Any? = null) = LogTool.e(tag?.javaClass?.simpleName ?: LogTool.TAG, this)
