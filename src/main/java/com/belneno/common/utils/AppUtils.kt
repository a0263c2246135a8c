package com.belneno.common.utils

import android.content.Context
import android.content.pm.PackageManager
import com.belneno.common.Global

object AppUtils {

    private val context: Context get() = Global.applicationContext

    fun getAppName(): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    fun getVersionName(): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

    @get:JvmName("versionName")
    val versionName: String get() = getVersionName()

    fun getAppIconResourceId(context: Context): Int = context.applicationInfo.icon

    /** Whether an app with [packageName] is installed (needs a <queries> entry on Android 11+). */
    fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
