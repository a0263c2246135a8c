/*
 * Static helpers on a companion object: reading the display name of a content Uri, choosing a file
 * extension from a name, and checking or requesting runtime permissions for an Activity through
 * RxPermissions.
 */
package com.belneno.baseui.utils

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.text.TextUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

class Utils {

    companion object {

        /**
         * Returns an empty string when the query gives no row or throws. The finally block closes
         * the cursor in both cases.
         */
        fun getFileNameByUri(uri: Uri, context: Context): String {
            var result = ""
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(uri, null, null, null, null)
                if (cursor != null && cursor.moveToFirst()) {
                    result =
                        cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
                }
            } catch (e: Exception) {
                return ""
            } finally {
                cursor?.close()
            }
            return result
        }

        /**
         * Keeps the text from the last dot, dot included, only when it is six characters or fewer.
         * For example, "clip.mp4" gives ".mp4", "a.backup" gives defaultSuffix (7 characters), and
         * an empty name gives "".
         */
        fun getSuffix(name: String, defaultSuffix: String): String {
            if (TextUtils.isEmpty(name)) return ""
            val lastDotIndex = name.lastIndexOf('.')
            return if (lastDotIndex != -1 && name.length - lastDotIndex <= 6) {
                name.substring(lastDotIndex)
            } else {
                defaultSuffix
            }
        }

        fun hasPermission(activity: Activity, permission: String): Boolean {
            return RxPermissions(activity).isGranted(permission)
        }

        fun requestPermission(
            activity: Activity,
            permissions: Array<String>,
            result: (Boolean) -> Unit
        ) {
            // 结果可能在 subscribe 返回前同步回调，此时 disposable 尚未赋值
            var disposable: Disposable? = null
            disposable =
                RxPermissions(activity).request(*permissions).subscribe {
                    // result is called for each emitted value, and disposing after the first one
                    // ends the subscription.
                    result(it);disposable?.dispose()
                }
        }

    }
}
