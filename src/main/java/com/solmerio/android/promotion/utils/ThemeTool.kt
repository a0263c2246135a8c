/*
 * Builds a Compose Theme from a bitmap's colour palette, using HSV helpers that split a colour
 * into hue, saturation and value, change one of them and convert back. generateThemeFromBitmap
 * picks a seed colour and scales its saturation and brightness. It then derives the secondary,
 * tertiary, translucent, background and acrylic colours from that seed with the hue, lighten,
 * darken and desaturate helpers. Foreground colours are chosen by the isDark luminance test on the
 * derived colours. The local toArgb packs the channels that the helpers pass to
 * android.graphics.Color.colorToHSV.
 */
package com.solmerio.android.promotion.utils

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.palette.graphics.Palette
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.blendColors

object ThemeTool {

    // 扩展函数：HSV亮度调整
    fun Color.adjustBrightness(factor: Float): Color {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(toArgb(), hsv)
        // The factor maps to a multiplier of factor*0.5+0.5, so 1.0 leaves value unchanged and 0
        // halves it; value 0.8 with factor 0.6 gives 0.8*0.8 = 0.64, clamped to 0..1.
        hsv[2] = (hsv[2] * (factor * 0.5f + 0.5f)).coerceIn(0f, 1f)
        return Color(android.graphics.Color.HSVToColor(hsv))
    }

    // 扩展函数：HSV色相调整（使用HSV颜色空间精确调整）
    fun Color.adjustHue(degrees: Float): Color {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(toArgb(), hsv) // 使用Android颜色工具转换

        // 调整色相（0-360度范围）
        hsv[0] = (hsv[0] + degrees) % 360f
        // Kotlin's % keeps the sign of the dividend, so hue 5 shifted by -10 gives -5 here and 355
        // after this correction.
        if (hsv[0] < 0) hsv[0] += 360f // 处理负值

        // 转回Compose颜色
        return Color(android.graphics.Color.HSVToColor(hsv))
    }

    // 扩展函数：调整饱和度
    fun Color.adjustSaturation(factor: Float): Color {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(toArgb(), hsv)
        hsv[1] = (hsv[1] * (factor * 0.5f + 0.5f)).coerceIn(0f, 1f)
        return Color(android.graphics.Color.HSVToColor(hsv))
    }

    fun Color.darken(factor: Float): Color {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(toArgb(), hsv)
        // Scales value down by the factor, so 0.1 keeps 90% of the brightness; factors above 1
        // would go negative and are clamped to 0.
        hsv[2] = (hsv[2] * (1f - factor)).coerceAtLeast(0f)
        return Color(android.graphics.Color.HSVToColor(hsv))
    }

    fun Color.desaturate(factor: Float): Color {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(toArgb(), hsv)
        hsv[1] = (hsv[1] * (1f - factor)).coerceAtLeast(0f)
        return Color(android.graphics.Color.HSVToColor(hsv))
    }

    // 扩展函数：多维颜色属性判断
    fun Color.isBlueish(): Boolean = blue > 0.6 && red < 0.4 && green < 0.6
    /**
     * Weighted luma with 0.299/0.587/0.114 channel weights on 0..1 channels, compared against 0.8.
     */
    fun Color.isDark(): Boolean = (red * 0.299 + green * 0.587 + blue * 0.114) < 0.8
    fun Color.isGreenish(): Boolean = green > 0.6 && red < 0.4 && blue < 0.4
    fun Color.isOrangeish(): Boolean = red > 0.7 && green > 0.4 && green < 0.6 && blue < 0.4
    fun Color.isPurplish(): Boolean = red > 0.6 && blue > 0.6 && green < 0.4
    fun Color.isReddish(): Boolean = red > 0.6 && green < 0.4 && blue < 0.4
    fun Color.isYellowish(): Boolean = red > 0.7 && green > 0.7 && blue < 0.4

    fun Color.lighten(factor: Float): Color {
        val hsv = FloatArray(3)
        android.graphics.Color.colorToHSV(this.toArgb(), hsv)
        // Moves value toward 1 by the factor times the remaining gap: 0.4 with factor 0.5 gives
        // 0.7, and factor 1 gives full value.
        hsv[2] = (hsv[2] + (1f - hsv[2]) * factor).coerceAtMost(1f)
        return Color(android.graphics.Color.HSVToColor(hsv))
    }

    /**
     * Each 0..1 channel is scaled to 0..255, truncated, masked to one byte and shifted into ARGB
     * order with alpha in the top byte; red 1.0 becomes 0xFF at bits 16..23.
     */
    fun Color.toArgb(): Int {
        return ((alpha * 255).toInt() and 0xFF shl 24) or
                ((red * 255).toInt() and 0xFF shl 16) or
                ((green * 255).toInt() and 0xFF shl 8) or
                ((blue * 255).toInt() and 0xFF)
    }

    /**
     * 基于图片生成亚克力风格主题配色方案
     */
    fun generateThemeFromBitmap(
        bitmap: Bitmap,
        saturation: Float = 1.0f,
        brightness: Float = 1.0f
    ): Theme {
        // Palette generation runs synchronously on the calling thread.
        val palette = Palette.from(bitmap).generate()

        // 动态权重取色策略
        val seedColor = palette.run {
            // 主色优先级：活力色 > 主导色 > 亮活力色 > 暗活力色 > 柔和色
            val dominant = this.dominantSwatch
            val vibrant = this.vibrantSwatch
            val lightVibrant = this.lightVibrantSwatch
            val darkVibrant = this.darkVibrantSwatch
            val muted = this.mutedSwatch

            if (vibrant != null){
                vibrant.rgb
            } else {
                if (dominant != null) {
                    dominant.rgb
                } else {
                    // When every swatch is null, the run block yields null, and the current
                    // theme's primary colour becomes the seed.
                    lightVibrant?.rgb ?: darkVibrant?.rgb ?: muted?.rgb
                }
            }
        } ?: Theme.theme.value.primaryColor.toArgb()

        // HSB 空间动态增强 + 亮度补偿
        val baseColor = Color(seedColor)
            .adjustSaturation(saturation)
            .adjustBrightness(brightness)

        // 亚克力风格渐变系统
        val secondaryColor = baseColor.adjustHue(-10f).lighten(1f) // 微调色相增加层次
        val tertiaryColor = baseColor
            .darken(0.1f)
            .adjustHue(30f) // 色相偏移增加视觉动态

        // 背景模糊协同配色
        val translucent = tertiaryColor.copy(alpha = 0.4f) // 降低透明度

        // Lightening by 0.999 leaves only 0.1% of the gap to full value, and desaturating by 0.98
        // keeps 2% of the saturation, giving a near-white tinted by the base hue.
        val backgroundColor = baseColor.lighten(0.999f) // 更接近纯白
            .desaturate(0.98f) // 几乎去饱和

        // 亚克力底色采用多层混合策略
        val acrylicBase = baseColor.blendColors(
            Color(0xFFF6F7FB), // 极浅灰蓝
            0.99f
        )

        // 智能前景色适配
        val onPrimaryColor = if (baseColor.isDark()) Color.White else Color(0xFF333333)

        // The arguments are positional, so their order must match Theme's constructor; the text
        // and status colours are fixed values that do not depend on the bitmap.
        return Theme(
            "自适应主题",
            baseColor,
            secondaryColor,
            tertiaryColor,
            translucent,
            backgroundColor,
            acrylicBase,

            onPrimaryColor,
            if (tertiaryColor.isDark()) Color.White else Color(0xFF333333),
            if (backgroundColor.isDark()) Color.White else Color(0xFF333333),
            if (acrylicBase.isDark()) Color.White else Color(0xFF333333),

            baseColor,
            baseColor,
            onPrimaryColor,

            // 文字层级色
            if (backgroundColor.isDark()) Color(0xFF333333) else Color(0xFF333333),
            if (backgroundColor.isDark()) Color(0xFF666666) else Color(0xFF666666),
            if (backgroundColor.isDark()) Color(0xFF999999) else Color(0xFF999999),

            // 扩展状态色
            Color(0xFFF53F3F),
            Color(0xFF00B42A),
            Color(0xFFFF7D00),
            false
        )
    }
}
