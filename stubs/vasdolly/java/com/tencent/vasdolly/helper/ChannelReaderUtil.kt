// A small stand-in for VasDolly's helper (com.tencent.vasdolly:helper), which no registry serves
// here, with only the members this app calls.
package com.tencent.vasdolly.helper

import android.content.Context

object ChannelReaderUtil {
    /** Builds here are not written with a VasDolly channel block, so there is no channel: null. */
    @JvmStatic
    fun getChannel(context: Context): String? = null
}
