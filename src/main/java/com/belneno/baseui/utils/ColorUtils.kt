package com.belneno.baseui.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.toArgb

import java.util.Locale

// 预定义颜色映射
private val namedColors: Map<String, Color> = mapOf(
    "red" to Color.Red,
    "blue" to Color.Blue,
    "green" to Color.Green,
    "black" to Color.Black,
    "white" to Color.White,
    "gray" to Color.Gray,
    "cyan" to Color.Cyan,
    "magenta" to Color.Magenta,
    "yellow" to Color.Yellow,
    "lightgray" to Color.LightGray,
    "darkgray" to Color.DarkGray,
    "transparent" to Color.Transparent
)

/**
 * 将当前颜色的亮度调整为指定比例
 *
 * @param factor 亮度调整因子，0.0 为完全黑色，1.0 为原始颜色，大于 1.0 则更亮（各通道最大为 1.0）
 * @return 调整后的颜色
 */
fun Color.adjustBrightness(factor: Float): Color {
    // Channels are read in sRGB, so colors in other spaces are converted before scaling, and the
    // result is always sRGB.
    val srgb = ColorSpaces.Srgb
    val converted = this.convert(srgb)
    val r = converted.red
    val g = converted.green
    val b = converted.blue
    val a = converted.alpha

    // Each channel is clamped to [0, 1] and alpha is kept, e.g. red 0.8 with factor 1.5 gives 1.0,
    // not 1.2.
    return Color(
        red = (r * factor).coerceIn(0f, 1f),
        green = (g * factor).coerceIn(0f, 1f),
        blue = (b * factor).coerceIn(0f, 1f),
        alpha = a,
        colorSpace = srgb
    )
}

/**
 * 将当前颜色与另一个颜色按指定比例混合。
 *
 * @param color 要混合的目标颜色。
 * @param ratio 混合比例，取值范围为 [0f, 1f]。0f 表示完全使用当前颜色，1f 表示完全使用 [color]，
 *              0.5f 表示平均混合。
 * @return 混合计算后的新颜色，其透明度也通过相同比例混合。
 * @throws IllegalArgumentException 如果 [ratio] 不在合法范围内。
 */
fun Color.blendColors(color: Color, ratio: Float): Color {
    // A ratio outside 0..1 throws before any channel is mixed.
    require(ratio in 0f..1f) { "ratio 必须在 0f 和 1f 之间" }
    // Channels are mixed as stored, with no color-space conversion, into an sRGB color; e.g. black
    // into white at ratio 0.25 gives 0.75 per channel.
    return Color(
        red * (1 - ratio) + color.red * ratio,
        green * (1 - ratio) + color.green * ratio,
        blue * (1 - ratio) + color.blue * ratio,
        alpha * (1 - ratio) + color.alpha * ratio,
    )
}

/** [first] blended towards [second] by [ratio]; see [Color.blendColors]. */
@JvmName("blendColorsOf")
fun blendColors(first: Color, second: Color, ratio: Float): Color = first.blendColors(second, ratio)

/**
 * 将颜色变暗指定比例
 *
 * @param amount 变暗比例，0.0 表示不变，1.0 表示全黑
 * @return 变暗后的颜色
 */
fun Color.darken(amount: Float): Color {
    // Amount is clamped, so the factor stays in [0, 1]; amount 0.3 gives factor 0.7.
    return adjustBrightness(1f - amount.coerceIn(0f, 1f))
}

/**
 * 将十六进制颜色扩展为完整的6位格式（如果是3位格式）
 */
private fun expandShortHex(hex: String): String {
    return if (hex.length == 3) {
        // Each digit is doubled: "f0a" becomes "ff00aa".
        hex.map { "$it$it" }.joinToString("")
    } else hex
}

/**
 * 将颜色转换为十六进制字符串（#RRGGBB 格式）
 */
val Color.hexString: String
    get() {
        val argb = this.toArgb()
        // The mask drops the alpha byte and padding keeps leading zeros: 0x800000FF gives
        // "#0000FF".
        return "#${argb.and(0x00FFFFFF).toPaddedHex(6)}"
    }

/**
 * 将颜色变亮指定比例
 *
 * @param amount 变亮比例，0.0 表示不变，1.0 表示亮度加倍
 * @return 变亮后的颜色
 */
fun Color.lighten(amount: Float): Color {
    // Factor stays in [1, 2]; amount 0.5 gives 1.5, and channels already at 1.0 cannot rise.
    return adjustBrightness(1f + amount.coerceIn(0f, 1f))
}

/**
 * 将颜色透明度调整为指定比例
 *
 * @param amount 透明度比例，0.0 为完全透明，1.0 保持原透明度（取值限制在 0.0 到 1.0 之间）
 * @return 调整后的颜色
 */
fun Color.transparency(amount: Float): Color {
    return this.copy(alpha = this.alpha * amount.coerceIn(0f, 1f))
}

/**
 * 解析十六进制颜色字符串
 */
private fun parseHexColor(hex: String, default: Color): Color {
    return try {
        // Long holds 8-digit values above Int.MAX_VALUE, such as "ffff0000"; any non-hex character
        // throws and yields the default.
        val value = hex.toLong(16)
        val r = ((value shr 16) and 0xFF) / 255f
        val g = ((value shr 8) and 0xFF) / 255f
        val b = (value and 0xFF) / 255f
        // Alpha comes from the top byte; 3- and 6-digit input is prefixed with "ff", so it is
        // opaque.
        val a = ((value shr 24) and 0xFF) / 255f
        Color(r, g, b, a)
    } catch (e: NumberFormatException) {
        default
    }
}

/**
 * 将字符串解析为Compose Color对象，支持多种格式
 *
 * 支持的格式：
 * - 预定义颜色名称（如 "red", "blue", "green"）
 * - 十六进制颜色代码（如 "#FF0000", "0xFF0000"）
 * - 3/6/8位十六进制颜色代码
 * - 自动处理#和0x前缀
 *
 * @param default 默认返回颜色（当解析失败时使用）
 * @return 解析后的Color对象
 *
 * @sample
 * ```
 * "red".toColor() // Color.Red
 * "#FF0000".toColor() // Color(0xFFFF0000)
 * "0xFF0000".toColor() // Color(0xFFFF0000)
 * "#F00".toColor() // Color(0xFFFF0000)
 * "invalid".toColor() // Color.Black (默认值)
 * ```
 */
fun String.toColor(default: Color = Color.Black): Color {
    if (this.isEmpty()) return default

    // 检查预定义颜色
    if (namedColors.containsKey(this)) {
        // Name lookup is case-sensitive and runs before prefix removal, so "Red" is parsed as hex,
        // fails, and returns the default.
        return namedColors[this] ?: default
    }

    // 移除可能的prefix (#, 0x)
    val cleanString = this.removePrefix("#").removePrefix("0x")
        .lowercase(Locale.US)

    // 解析不同长度的十六进制字符串
    return when (cleanString.length) {
        3 -> {
            // #RGB 格式转换为 #RRGGBB 格式
            val expanded = expandShortHex(cleanString)
            parseHexColor("ff$expanded", default)
        }

        6 -> {
            // #RRGGBB 格式，添加Alpha值
            parseHexColor("ff$cleanString", default)
        }

        // "80ff0000" gives alpha 128/255, about 0.5.
        8 -> {
            // #AARRGGBB 格式
            parseHexColor(cleanString, default)
        }

        else -> default
    }
}

/**
 * 将整数转换为指定长度的十六进制字符串
 */
private fun Int.toPaddedHex(length: Int): String {
    val hex = this.toString(16)
    return hex.padStart(length, '0').uppercase()
}

/**
 * CSS hex form of this colour: "#RRGGBB", or "#RRGGBBAA" when it is not opaque.
 */
@JvmName("toHexString")
fun Color.getHexString(): String {
    val argb = toArgb()
    val alpha = argb ushr 24
    val rgb = "#" + (argb and 0xFFFFFF).toPaddedHex(6)
    return if (alpha == 0xFF) rgb else rgb + alpha.toPaddedHex(2)
}
