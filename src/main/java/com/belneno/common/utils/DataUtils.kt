package com.belneno.common.utils

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle
import java.util.Locale

object DataUtils {

    private val ID_WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val ID_CHECK_CODES = "10X98765432"

    /**
     * Checks an 18-digit mainland ID number: digits, a real birth date (not in the future)
     * and the ISO 7064 MOD 11-2 check character (0-9 or X).
     */
    fun isValidIdCard(idCard: String?): Boolean {
        val id = idCard?.trim()?.uppercase(Locale.ROOT) ?: return false
        if (!Regex("\\d{17}[\\dX]").matches(id)) return false
        val birth = try {
            LocalDate.parse(id.substring(6, 14), DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT))
        } catch (e: Exception) {
            return false
        }
        if (birth.isAfter(LocalDate.now()) || birth.year < 1900) return false
        val sum = (0 until 17).sumOf { (id[it] - '0') * ID_WEIGHTS[it] }
        return ID_CHECK_CODES[sum % 11] == id[17]
    }

    /** True when [text] mixes at least two of: digits, letters, other symbols. */
    fun isMixedCombination(text: String?): Boolean {
        if (text.isNullOrEmpty()) return false
        val kinds = listOf(
            text.any { it in '0'..'9' },
            text.any { it in 'a'..'z' || it in 'A'..'Z' },
            text.any { !(it in '0'..'9' || it in 'a'..'z' || it in 'A'..'Z') }
        )
        return kinds.count { it } >= 2
    }

    /** Byte count as a readable size, e.g. 0B, 512B, 1.50KB, 20.00MB, 1.20GB. */
    fun byte2FitSize(byteNum: Long): String = when {
        byteNum < 0 -> "0B"
        byteNum < 1024 -> "${byteNum}B"
        byteNum < 1024L * 1024 -> String.format(Locale.ROOT, "%.2fKB", byteNum / 1024.0)
        byteNum < 1024L * 1024 * 1024 -> String.format(Locale.ROOT, "%.2fMB", byteNum / 1048576.0)
        else -> String.format(Locale.ROOT, "%.2fGB", byteNum / 1073741824.0)
    }
}
