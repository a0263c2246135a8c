package com.belneno.common

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object Tool {

    fun getAppVersionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }

    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /**
     * Copies [text] to the clipboard and shows [tips] (none when null).
     */
    fun copyToClipboard(context: Context?, text: String, label: String = "text", tips: String? = "已复制到剪切板") {
        val ctx = context ?: Global.applicationContext
        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
        if (tips != null) ctx.showTimeToast(tips)
    }

    /** The texts of the current primary clip, empty when there is none. */
    fun getClipboardText(): List<CharSequence> {
        val context = Global.applicationContext
        val clip = (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
            ?: return emptyList()
        return (0 until clip.itemCount).mapNotNull { clip.getItemAt(it).coerceToText(context) }
    }

    /** Opens [url] in an outside app (the browser for web addresses). */
    fun openExternalWeb(context: Context?, url: String?) {
        if (url.isNullOrEmpty()) return
        val ctx = context ?: Global.applicationContext
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            ctx.showToast("未找到可打开链接的应用")
        }
    }

    /**
     * Starts the system installer for the APK at [filePath]. A file outside the FileProvider's
     * folders is first copied into the cache.
     */
    fun installApp(context: Context, filePath: String) {
        val authority = context.packageName + ".fileprovider"
        val file = File(filePath)
        val uri = try {
            FileProvider.getUriForFile(context, authority, file)
        } catch (e: IllegalArgumentException) {
            val copy = File(File(context.cacheDir, "apk"), file.nameWithoutExtension + ".apk")
            file.copyTo(copy, overwrite = true)
            FileProvider.getUriForFile(context, authority, copy)
        }
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
