/*
 * Two extension helpers move bytes between a content Uri and a file, and a third merges another
 * collection into a list in place by key; the byte helpers print any exception and return null or
 * false instead of throwing.
 */
package com.belneno.common.utils

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream
import java.io.File

fun <T, K> MutableList<T>.mergeDistinctBy(
    other: Collection<T>,
    selector: (T) -> K
): List<T> {
    // The keyed copy is made before the list is cleared; e.g. this [a1,b1] and other [b2,c1] give
    // [a1,b2,c1], where replaced keys keep their place and new keys go last.
    val map = this.associateBy(selector).toMutableMap()

    other.forEach { item ->
        map[selector(item)] = item
    }

    this.clear()
    this.addAll(map.values)
    return this
}

fun Uri.toByteArray(context: Context): ByteArray? {
    return try {
        // The whole stream is read into memory, and use closes both streams.
        context.contentResolver.openInputStream(this)?.use { inputStream ->
            ByteArrayOutputStream().use { outputStream ->
                inputStream.copyTo(outputStream)
                outputStream.toByteArray()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

fun ByteArray.saveToFile(file: File): Boolean {
    return try {
        // 如果文件的父目录不存在，创建父目录
        file.parentFile?.let {
            if (!it.exists()) {
                file.parentFile?.mkdirs()
            }
        }
        // 创建文件，如果文件不存在
        if (!file.exists()) {
            file.createNewFile()
        }
        // 写入数据
        file.writeBytes(this)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
