// A small stand-in for Umeng U-Link (com.umeng.umsdk:link), which no registry serves here, with
// only the members this app calls.
package com.umeng.umlink

import android.content.Context

object MobclickLink {
    /** There is no U-Link service to ask here, so no install parameters exist: reports an error. */
    @JvmStatic
    fun getInstallParams(context: Context, clearClipBoard: Boolean, listener: UMLinkListener) {
        listener.onError("no install parameters: the U-Link service is not available")
    }
}
