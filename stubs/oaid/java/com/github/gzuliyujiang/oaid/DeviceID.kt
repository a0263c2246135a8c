// A small stand-in for Android_CN_OAID (com.github.gzu-liyujiang:Android_CN_OAID), which no
// registry serves here, with only the members this app calls.
package com.github.gzuliyujiang.oaid

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.util.UUID

object DeviceID {
    /** No vendor OAID service is reachable here. */
    @JvmStatic
    fun supportedOAID(context: Context): Boolean = false

    @JvmStatic
    fun getOAID(context: Context, getter: IGetter) {
        getter.onOAIDGetError(UnsupportedOperationException("OAID is not supported on this device"))
    }

    /** Settings.Secure.ANDROID_ID, or "" when there is none. */
    @JvmStatic
    fun getAndroidID(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The IMEI/MEID where readable (before Q, with permission), else the Android ID, else a GUID kept in preferences. */
    @JvmStatic
    fun getUniqueID(context: Context): String {
        imei(context)?.takeIf { it.isNotEmpty() }?.let { return it }
        getAndroidID(context).takeIf { it.isNotEmpty() }?.let { return it }
        val prefs = context.getSharedPreferences("oaid_guid", Context.MODE_PRIVATE)
        return prefs.getString("guid", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("guid", it).apply()
        }
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    @Suppress("DEPRECATION")
    private fun imei(context: Context): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) return null
        return try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.deviceId
        } catch (e: SecurityException) {
            null
        }
    }
}
