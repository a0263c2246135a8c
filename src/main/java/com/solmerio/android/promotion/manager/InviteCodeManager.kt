/*
 * Finds an invite code and a channel. It looks first in clipboard text picked up by init, then
 * falls back to the channel name that ChannelReaderUtil reads from the installed package. A
 * channel name of the form "code_channel" supplies both values. A missing or empty channel name
 * becomes "main", and the store-channel checks compare it to fixed names.
 */
package com.solmerio.android.promotion.manager

import com.tencent.vasdolly.helper.ChannelReaderUtil
import com.belneno.common.Tool
import com.belneno.common.log.debugLog
import com.solmerio.android.promotion.APP

/**
 * 邀请码管理类
 *
 */

object InviteCodeManager {
    private var originalText: String? = null

    var inviteCode: String? = null
    var channel: String? = null

    fun init() {
        // Every clipboard item containing the marker is used in turn, so the last match wins. Any
        // error during the scan is swallowed, leaving the earlier values unchanged.
        try {
            debugLog("start========>剪切板")
            Tool.getClipboardText().forEach {
                val item = it.toString()
                if (item.contains("众创推-")) {
                    originalText = item
                    inviteCode = extractYValue(item)
                }
            }
            debugLog("end========>剪切板")
        } catch (_: Throwable) {
        }
    }

    /**
     * Takes the text after the last '$', up to the next '@'. For example, "x$123@y" gives "123".
     */
    private fun extractYValue(input: String): String {
        return input.substringAfterLast('$').substringBefore('@')
    }

    /**
     * A numeric clipboard code comes first. Otherwise "456_abc" gives 456, "789" gives 789, and
     * "main" or "1_2_3" give null.
     */
    fun getInviteCodeValue(): Int? {
        val code = inviteCode?.toIntOrNull()
        if (code != null) {
            return code
        }
        val list = channelName.split("_")
        if (list.isEmpty()) {
            return null
        }
        if (list.size == 2) {
            return list[0].toIntOrNull()
        }
        return channelName.toIntOrNull()
    }

    fun getInviteCodeChannel(): String? {
        // A value that has been set is returned as it is. Otherwise the second half of a two-part
        // channel name is cached, so "456_abc" gives "abc" and "main" gives null.
        if (channel != null) {
            return channel
        }
        val list = channelName.split("_")
        if (list.isEmpty()) {
            return null
        }
        if (list.size == 2) {
            channel = list[1]
        }
        return channel
    }

    /**
     * Read again on every access, with no caching.
     */
    val channelName: String
        get() {
            val channel = ChannelReaderUtil.getChannel(APP.instance)
            if (channel == null || channel.isEmpty()) {
                return "main"
            }
            return channel
        }

    fun isHuaWeiChannel(): Boolean {
        return channelName == "huawei"
    }

    fun isXiaomiChannel(): Boolean {
        return channelName == "xiaomi"
    }

    fun isHonorChannel(): Boolean {
        return channelName == "honor"
    }

    fun isOppoChannel(): Boolean {
        return channelName == "oppo"
    }

    fun isVivoChannel(): Boolean {
        return channelName == "vivo"
    }

    /**
     * Only an exact match counts, so a name such as "huawei_x" gives false.
     */
    fun isAppMarket(): Boolean {
        return isHuaWeiChannel()
                || isXiaomiChannel()
                || isHonorChannel()
                || isOppoChannel()
                || isVivoChannel()
    }
}
