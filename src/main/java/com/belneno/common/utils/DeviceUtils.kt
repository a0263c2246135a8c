package com.belneno.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object DeviceUtils {

    val versionRelease: String get() = Build.VERSION.RELEASE ?: ""

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getPhoneModel(): String = Build.MODEL ?: ""

    /** Maker, model and system version, e.g. "Xiaomi 2211133C Android 14 (SDK 34)". */
    fun getPhoneDetail(): String =
        "${Build.MANUFACTURER} ${Build.MODEL} Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})"

    /** Status bar height in px. */
    fun getStatusBarHeight(activity: Activity): Int =
        insetOrDimen(activity, WindowInsetsCompat.Type.statusBars(), "status_bar_height") { it.top }

    /** Bottom navigation bar height in px (0 without one). */
    fun getNavigationBarHeight(activity: Activity): Int =
        insetOrDimen(activity, WindowInsetsCompat.Type.navigationBars(), "navigation_bar_height") { it.bottom }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun insetOrDimen(activity: Activity, type: Int, dimen: String, side: (androidx.core.graphics.Insets) -> Int): Int {
        ViewCompat.getRootWindowInsets(activity.window.decorView)?.let { return side(it.getInsets(type)) }
        val res = activity.resources
        val id = res.getIdentifier(dimen, "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
