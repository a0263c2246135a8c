/*
 * Gathers device identifiers and passes them to a callback. The Android ID is always read. The OS
 * level decides whether an OAID (Android 10 and above) or an IMEI (below 10) fills the other slot,
 * and the unused slot is null. Results come back through callbacks rather than return values,
 * since the OAID query and the phone-state permission prompt can finish later.
 */
package com.solmerio.android.promotion.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import com.github.gzuliyujiang.oaid.DeviceID
import com.github.gzuliyujiang.oaid.IGetter
import com.belneno.baseui.utils.Utils

object DeviceIdManager {
    /**
     * The SDK level alone picks which ID can be non-null: on API 29 the result is (oaid or null,
     * null, androidId), and on API 28 it is (null, imei or null, androidId).
     */
    fun getDevice(
        context: Activity,
        comp : (oaid : String?, imei : String?, androidId : String?) -> Unit
    ) {
        val androidId = DeviceID.getAndroidID(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getOAID(context) { oaid ->
                comp(oaid, null, androidId)
            }
        } else {
            getIMEI(context) { imei ->
                comp(null, imei, androidId)
            }
        }
    }

    fun getIMEI(context : Activity, comp : (imei : String?) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            comp(null)
        } else {
            if (Utils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                val imei = DeviceID.getUniqueID(context)
                comp(imei)
            } else {
                // An Activity is needed to show the permission prompt, and a denial yields null
                // instead of an ID.
                Utils.requestPermission(context, arrayOf(
                    Manifest.permission.READ_PHONE_STATE
                )) { status ->
                    if (!status) {
                        comp(null)
                    } else {
                        val imei = DeviceID.getUniqueID(context)
                        comp(imei)
                    }
                }
            }
        }
    }

    fun getOAID(context : Context, comp : (oaid : String?) -> Unit) {
        if (DeviceID.supportedOAID(context)) {
            DeviceID.getOAID(context, object : IGetter {
                override fun onOAIDGetComplete(result: String?) {
                    comp(result)
                }

                override fun onOAIDGetError(error: Exception?) {
                    comp(null)
                }
            })
        } else {
            comp((null))
        }
    }
}
