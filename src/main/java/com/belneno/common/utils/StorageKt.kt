package com.belneno.common.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.belneno.common.Global
import java.io.File

private fun Bitmap.CompressFormat.extension(): String = when (this) {
    Bitmap.CompressFormat.JPEG -> "jpg"
    Bitmap.CompressFormat.PNG -> "png"
    else -> "webp"
}

/**
 * Writes the bitmap to [dir]/[fileName] (the format's extension is added when the name has none).
 * @return the file's path, or null when writing failed
 */
fun Bitmap.saveToFile(
    dir: String,
    fileName: String,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): String? = try {
    val name = if (fileName.contains('.')) fileName else "$fileName.${format.extension()}"
    val file = File(dir, name)
    file.parentFile?.mkdirs()
    file.outputStream().use { compress(format, quality, it) }
    file.absolutePath
} catch (e: Exception) {
    e.printStackTrace()
    null
}

/** Writes [bytes] to [file], replacing its content; false on any failure. */
fun saveToFile(bytes: ByteArray, file: File): Boolean = bytes.saveToFile(file)

/**
 * Saves the bitmap into the picture gallery (Pictures/<app name>) as [fileName].
 * When the media store takes no entry, the picture goes to the app's own picture folder instead.
 * @return the saved picture's content Uri, or null when saving failed
 */
fun Bitmap.saveToStorage(
    context: Context?,
    fileName: String,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? {
    val ctx = context ?: Global.applicationContext
    val name = "$fileName.${format.extension()}"
    val mime = MimeTypesHelper.getMimeTypeFromExtension(format.extension())
    val dir = Environment.DIRECTORY_PICTURES + File.separator + AppUtils.getAppName()
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, mime)
                put(MediaStore.Images.Media.RELATIVE_PATH, dir)
                put(MediaStore.Images.Media.IS_PENDING, 1)
            }
            val resolver = ctx.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            val stream = uri?.let { resolver.openOutputStream(it) }
            if (uri != null && stream != null) {
                stream.use { compress(format, quality, it) }
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)
                return uri
            }
            uri?.let { resolver.delete(it, null, null) }
        } else {
            @Suppress("DEPRECATION")
            MediaStore.Images.Media.insertImage(ctx.contentResolver, this, fileName, null)?.let { return Uri.parse(it) }
        }
        val appDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: File(ctx.filesDir, "Pictures")
        saveToFile(appDir.absolutePath, name, format, quality)?.let {
            FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", File(it))
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }
}

/** Same as [Bitmap.saveToStorage], with the bitmap as first argument. */
@JvmName("saveBitmapToStorage")
fun saveToStorage(
    bitmap: Bitmap,
    context: Context?,
    name: String,
    format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    quality: Int = 100
): Uri? = bitmap.saveToStorage(context, name, format, quality)
