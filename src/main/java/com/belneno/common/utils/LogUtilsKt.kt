/*
 * Log text is written off the calling thread, one text file per call, into a folder named after
 * the app under the shared Documents directory; the entity and throwable overloads send their
 * toString or stack trace through the same path.
 */
package com.belneno.common.utils

import android.os.Environment
import com.belneno.common.entity.BaseEntity
import com.belneno.common.file.FileTool
import java.io.File

/**
 * 在后台线程中将日志写入公共文档目录下的应用文件夹
 */
fun saveLog(tag: String, msg: String) {
    Thread {
        val fileDirectory =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), AppUtils.getAppName())
        val fileTitle = "log_${tag}_${TimeTool.currentTimeMillis()}.txt"
        // trimIndent strips the indent the three lines share.
        val value = """
            createTime:${TimeTool.getCurrentFormatTime()}
            tag:${tag}
            message:$msg
            """.trimIndent()
        FileTool.writeTextFile(fileDirectory.absolutePath, fileTitle, value)
    }.start()
}

fun BaseEntity.saveLog(tag: String = "BaseEntity") {
    saveLog(tag, toString())
}

fun Throwable.saveLog(tag: String = "Throwable") {
    saveLog(tag, stackTraceToString())
}
