/*
 * Shared top-level helpers for date formatting, path and number checks, list reordering, time unit
 * conversion, toasts, activity launching with extras, and percentage and currency text. The plain
 * functions marked with @JvmName hand their arguments to the matching extension, so both forms
 * give the same result. The only shared state is the file-private lastToastTime, which
 * showTimeToast reads and writes. Most string formatting uses the default locale, so decimal
 * separators can vary by device.
 */
package com.belneno.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.alibaba.fastjson2.JSONObject
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * localTime 转 字符串
 */
fun LocalDateTime.format(pattern: String): String {
    // A new formatter is built on every call, and an invalid pattern throws
    // IllegalArgumentException.
    return this.format(DateTimeFormatter.ofPattern(pattern))
}


/**
 * localTime 转 字符串
 */
@JvmName("formatTime")
fun format(time: LocalDateTime, pattern: String): String = time.format(pattern)

/**
 * localDate 转 字符串
 */
fun LocalDate.format(pattern: String): String {
    return this.format(DateTimeFormatter.ofPattern(pattern))
}

/**
 * 获取路径中的文件名
 */
fun String.getFileNameByPath(): String {
    // Both slash kinds count as separators, so "a/b\\c.txt" gives "c.txt" and a path ending in "/"
    // gives an empty name.
    val lastSeparatorIndex = lastIndexOfAny(charArrayOf('/', '\\'))
    return if (lastSeparatorIndex == -1) {
        this // 没有分隔符，整个字符串就是文件名
    } else {
        this.substring(lastSeparatorIndex + 1) // 截取分隔符后的部分
    }
}

/**
 * 获取路径中的文件名
 */
@JvmName("fileNameOf")
fun getFileNameByPath(path: String): String = path.getFileNameByPath()

/**
 * 列表中是否有重复项
 */
fun <T> List<T>.hasRepeat(): Boolean {
    // The set uses equals/hashCode, so [1, 2, 1] gives sizes 3 and 2, which means true.
    return this.size != this.toSet().size
}


/**
 * 是小数
 */
fun String?.isFloat(): Boolean {
    if (this == null || this.isEmpty()) return false
    // Exponent forms such as "1e3" also parse as floats and return true.
    return this.toFloatOrNull() != null
}

/**
 * 是整数
 */
fun String?.isInt(): Boolean {
    if (this == null || this.isEmpty()) return false
    // Text outside the Int range, such as "3000000000", returns false.
    return this.toIntOrNull() != null
}

/**
 * 是否为合法json字符串
 */
fun String.isJson(): Boolean {
    val trimmed = trim()
    // Only the outer bracket pair is checked, not the contents, so "{oops}" passes and a real
    // parser can still fail on it.
    return (trimmed.startsWith("{") && trimmed.endsWith("}")) ||
            (trimmed.startsWith("[") && trimmed.endsWith("]"))
}

/**
 * 判断是否为合法的uri字符串
 */
fun String.isUriProtocol():Boolean{
    // a scheme followed by its part (zct://…, weixin://…, tel:…); Uri.parse alone accepts any text
    return Regex("^[A-Za-z][A-Za-z0-9+.-]*:\\S").containsMatchIn(this)
}

/**
 * 移动
 * @param fromIndex 移动的元素
 * @param toIndex 目标地点，例如3，如果比列表大的话，就会放到列表末
 */
fun <T> MutableList<T>.move(fromIndex: Int, toIndex: Int) {
    if(fromIndex == toIndex) return
    // An out-of-range fromIndex throws here, before anything is inserted.
    val element = removeAt(fromIndex)
    // The clamp uses the size after removal, so move(1, 10) on a 5-item list removes to size 4 and
    // appends at index 4.
    add(toIndex.coerceAtMost(size).coerceAtLeast(0), element)
}

fun Long.msToNs(): Long {
    // Inputs above about 9.2e12 ms overflow without an error.
    return this * 1_000_000
}

fun Long.nsToMs(): Long {
    // Integer division truncates, so 1_999_999 ns gives 1 ms.
    return this / 1_000_000
}


/**
 * 显示toast，并且500毫秒内不可重复显示
 */
fun Context.showTimeToast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    if (msg == null) return
    val currentTime = System.currentTimeMillis()
    // Each suppressed call moves the window forward, so calls spaced under 500 ms apart stay
    // silent until a gap of at least 500 ms.
    if (currentTime - lastToastTime < TOAST_INTERVAL) {
        lastToastTime = currentTime // 重置时间，防止连续触发
        return
    }
    lastToastTime = currentTime
    Toast.makeText(this, msg, duration).show()
}

/**
 * 显示toast
 */
fun Context.showToast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    if (msg == null) return
    Toast.makeText(this, msg, duration).show()
}

/**
 * 显示toast
 */
fun Fragment.showToast(msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    if (msg == null) return
    // requireContext throws if the fragment is not attached.
    Toast.makeText(this.requireContext(), msg, duration).show()
}

/**
 * 显示toast
 */
@JvmName("showToastIn")
fun showToast(context: Context, msg: CharSequence?, duration: Int = Toast.LENGTH_SHORT) = context.showToast(msg, duration)

/**
 * 页面跳转
 */
@JvmName("startPageFrom")
fun <T : Activity> startPage(context: Context, activity: Class<T>, par: JSONObject? = null) = context.startPage(activity, par)

/**
 * 页面跳转
 */
fun <T :Activity> Context.startPage(activity:Class<T>, par :JSONObject ?=null){
    val intent = Intent(this, activity)
    // Values of unlisted types, and null values, are skipped, while a Double goes through the
    // Serializable branch.
    par?.forEach { entry ->
        when (val value = entry.value) {
            is String -> intent.putExtra(entry.key, value)
            is Int -> intent.putExtra(entry.key, value)
            is Float -> intent.putExtra(entry.key, value)
            is Boolean -> intent.putExtra(entry.key, value)
            is Long -> intent.putExtra(entry.key, value)
            is Serializable -> intent.putExtra(entry.key, value)
            else -> null
        }
    }
    this.startActivity(intent)
}

/**
 * Float转百分比，保留小数点位数，默认2
 * @param decimalPlaces 小数点位数
 */
fun Float.toPercentageString(decimalPlaces: Int = 2): String {
    // For example 0.1234f gives "12.34%", and the default locale may print a comma instead of a
    // dot.
    return String.format("%.${decimalPlaces}f%%", this * 100)
}

/**
 * Double转百分比，保留小数点位数，默认2
 */
fun Double.toPercentageString(decimalPlaces: Int = 2): String {
    return String.format("%.${decimalPlaces}f%%", this * 100)
}

/**
 * Float 转 百分比，保留小数点位数，默认2
 */
fun Float.toPercentageWithBD(decimalPoints: Int = 2): String {
    // The % suffix multiplies by 100, and trailing zeros are dropped, so 0.5f gives "50%" and
    // 0.1234f gives "12.34%".
    val decimalFormat = DecimalFormat("#.##%")
    decimalFormat.roundingMode = RoundingMode.HALF_UP // 四舍五入
    decimalFormat.maximumFractionDigits = decimalPoints
    return decimalFormat.format(this)
}


/**
 * 转为货币格式(默认保留两位小数，每三位加逗号，可选1w以上为万)
 * @param isPureNumbers 是否为纯数字 否：1w以上为 xx万
 */
fun Number?.toRMB(isPureNumbers: Boolean = false): String {
    if (this == null) return "0.00"
    val tmp = this.toDouble()
    val df = DecimalFormat("#,###.##")
    df.minimumFractionDigits = 2
    df.maximumFractionDigits = 2
    // For example 123456 gives "12.35万", or "123,456.00" when isPureNumbers is true; negative
    // values never take the 万 branch.
    return if (!isPureNumbers && tmp >= 1_0000.0) {
        "${df.format(tmp / 1_0000)}万"
    } else {
        // This formats the original Number rather than tmp.
        df.format(this)
    }
}



/**
 * 转为货币格式(默认保留两位小数，每三位加逗号，可选1w以上为万)
 */
@JvmName("rmbOf")
fun toRMB(value: Number?, isPureNumbers: Boolean = false): String = value.toRMB(isPureNumbers)

/**
 * 转为货币格式(默认保留两位小数，每三位加逗号)可选1w以上为万
 * @param isPureNumbers 是否为纯数字 否：1w以上为 xx万
 */
fun String?.toRMB(isPureNumbers: Boolean = false): String {
    // Text that does not parse, such as "abc", also returns "0.00".
    if (this.isNullOrEmpty()) return "0.00"
    val tmp = this.toDoubleOrNull()
    if (tmp != null) return tmp.toRMB(isPureNumbers)
    return "0.00"
}

/**
 * 转为货币格式(默认保留两位小数，每三位加逗号)可选1w以上为万
 */
fun BigDecimal?.toRMB(): String {
    if (this == null) {
        return "0.00"
    }
    // The value passes through Double parsing, so digits beyond double precision are lost.
    return this.toString().toRMB(false)
}

/**
 * 保留两位小数 四舍五入
 */
fun Float.toTwoDecimalPlaces(): Float {
    // Locale.ROOT keeps "." as the separator so toFloat can parse the text, and 3.14159f gives
    // 3.14f.
    return String.format(Locale.ROOT, "%.2f", this).toFloat()
}

/**
 * 转为保留两位小数的字符串
 * @return String
 */
fun Float.toTwoDecimalPlacesString(): String {
    // This uses the default locale, unlike toTwoDecimalPlaces, so it can print "3,14".
    return String.format("%.2f", this)
}

/**
 * A single value is shared by every showTimeToast call, whatever Context it is called on.
 */
private var lastToastTime = 0L
private const val TOAST_INTERVAL = 500L // 500ms冷却时间
