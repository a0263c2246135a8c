package com.belneno.common.utils

import java.security.MessageDigest

object MD5Utils {

    /** MD5 of the UTF-8 bytes of [data], as 32 lowercase hex digits. */
    fun encryptMD5ToString(data: String): String =
        MessageDigest.getInstance("MD5").digest(data.toByteArray()).joinToString("") { "%02x".format(it) }
}
