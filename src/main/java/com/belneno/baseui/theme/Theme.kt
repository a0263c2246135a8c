package com.belneno.baseui.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.alibaba.fastjson2.annotation.JSONField

import com.belneno.common.entity.BaseEntity

/**
 * 主题类
 */
class Theme(
    /** 主题名称 */
    val name: String,

    /** 顶部TabBar背景色 */
    val primaryColor: Color,

    /** 主题基准色副本 */
    val primaryVariant: Color,

    /** 次要主题色 */
    val secondaryColor: Color,

    /** 次要主题色副本 */
    val secondaryVariant: Color,

    /** 主要背景色 */
    val backgroundColor: Color,

    /** 次要背景色 */
    val surfaceColor: Color,

    /** 前景或描边色 */
    val onPrimaryColor: Color,

    /** 次要前景或描边色 */
    val onSecondaryColor: Color,

    /** 前景或背景色 */
    val onBackgroundColor: Color,

    /** 表面背景前景或背景色 */
    val onSurfaceColor: Color,

    /** 自定义TabBar色 */
    val titleBarColor: Color,

    /** 自定义TabBar色渐变副本 */
    val titleBarColor2: Color,

    /** 自定义TabBar文字色 */
    val onTitleBarColor: Color,

    /** 主要文字色 */
    val titleTextColor: Color,

    /** 次要文字色 */
    val contentTextColor: Color,

    /** 描述文字色 */
    val tipsTextColor: Color,

    /** 错误时主题 */
    val errorColor: Color,

    /** 成功时主题 */
    val successColor: Color,

    /** 提醒时主题 */
    val warningColor: Color,

    /**是否是深色主题*/
    val isDark: Boolean
) : BaseEntity() {

    /* Derived colours and text styles; computed from the fields above, so they follow each theme
       and are left out of JSON. */

    /** 正文文字色 */
    val textColor get() = contentTextColor

    /** 主要文字色 */
    val textColorPrimary get() = titleTextColor

    /** 主要文字色 */
    val primaryTextColor get() = titleTextColor

    /** 次要内容文字色 */
    val minorContentTextColor get() = tipsTextColor

    /** 输入提示文字色 */
    val textColorHint get() = tipsTextColor

    /** 描述文字色 */
    val descrColor get() = tipsTextColor

    /** 弱提示图标/文字色 */
    val visibleTextColor get() = tipsTextColor

    /** 图标色 */
    val iconColor get() = contentTextColor

    /** 描边色 */
    val outlineColor get() = tipsTextColor.copy(alpha = 0.5f)

    /** 分割线色 */
    val splitColor get() = tipsTextColor.copy(alpha = 0.2f)

    /** 次要容器背景色 */
    val secondaryContainerColor get() = surfaceColor

    /** 选中项背景色: 表面色在浅色主题下加深、深色主题下提亮 */
    val surfaceColorWithDark get() = if (isDark) onSurfaceColor.copy(alpha = 0.12f) else Color.Black.copy(alpha = 0.05f)

    /** 一级文字色 */
    val text1 get() = titleTextColor

    /** 15sp 字号 */
    val sp15 get() = 15.sp

    /** 浅主题色 */
    val lightPrimaryColor get() = primaryColor.copy(alpha = 0.1f)

    /** 按钮色 */
    val buttonColor get() = primaryColor

    /** 按钮文字色 */
    val onButtonColor get() = onPrimaryColor

    /** 禁用按钮色 */
    val disabledButtonColor get() = tipsTextColor.copy(alpha = 0.3f)

    /** 禁用按钮文字色 */
    val disabledOnButtonColor get() = onPrimaryColor.copy(alpha = 0.6f)

    /** 禁用表面色 */
    val disableSurfaceColor get() = tipsTextColor.copy(alpha = 0.12f)

    /** 错误色上的前景色 */
    val onErrorColor get() = onPrimaryColor

    /** 遮罩色 */
    val coverColor get() = Color.Black.copy(alpha = 0.5f)

    /** 四级标题 */
    @get:JSONField(serialize = false)
    val h4Style get() = TextStyle(color = titleTextColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)

    /** 六级标题 */
    @get:JSONField(serialize = false)
    val h6Style get() = TextStyle(color = titleTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)

    /** 六级标题 */
    @get:JSONField(serialize = false)
    val h6Txt get() = h6Style

    /** 段落 */
    @get:JSONField(serialize = false)
    val paragraphStyle get() = TextStyle(color = contentTextColor, fontSize = 14.sp, lineHeight = 22.sp)

    @JvmName("backgroundColorOf")
    fun getBackgroundColor() = backgroundColor

    @JvmName("titleTextColorOf")
    fun getTitleTextColor() = titleTextColor

    /**
     * LIGHT and DARK are the built-in themes; the app adds its own. theme is shared state
     * that starts as LIGHT, and writing it recomposes every reader. LocalTheme defaults to LIGHT
     * on its own and does not follow this value, so the two can differ unless a provider passes
     * theme.value down. successColor is the same in both themes.
     */
    companion object {
        /**
         * 经典绿主题
         */
        val LIGHT = Theme(
            name = "经典绿",
            primaryColor = Color(0xFF27CF93),
            primaryVariant = Color(0xFF08DCA0),
            secondaryColor = Color(0xFFFF5B42),
            secondaryVariant = Color(0xFFFF9C35),
            backgroundColor = Color.White,
            surfaceColor = Color(0xFFF6F7FB),
            onPrimaryColor = Color.White,
            onSecondaryColor = Color(0xFF2E3440),
            onBackgroundColor = Color(0xFF2E3440),
            onSurfaceColor = Color(0xFF2E3440),
            titleBarColor = Color.White,
            titleBarColor2 = Color.White,
            onTitleBarColor = Color(0xFF2E3440),
            titleTextColor = Color(0xFF333333),
            contentTextColor = Color(0xFF666666),
            tipsTextColor = Color(0xFF999999),
            errorColor = Color(0xFFEF5350),
            successColor = Color(0xFF66BB6A),
            warningColor = Color(0xFFFFA726),
            isDark = false
        )

        /**
         * 深色主题
         */
        val DARK = Theme(
            name = "经典黑",
            primaryColor = Color(0xFF5D8BF4),
            primaryVariant = Color(0xFF3567D9),
            secondaryColor = Color(0xFF1E2742),
            secondaryVariant = Color(0xFF2A3655),
            backgroundColor = Color(0xFF121212),
            surfaceColor = Color(0xFF1E1E1E),
            onPrimaryColor = Color(0xFFE0E0E0),
            onSecondaryColor = Color(0xFFE0E0E0),
            onBackgroundColor = Color(0xFFE0E0E0),
            onSurfaceColor = Color(0xFFE0E0E0),
            titleBarColor = Color(0xFF121212),
            titleBarColor2 = Color(0xFF121212),
            onTitleBarColor = Color(0xFFE0E0E0),
            titleTextColor = Color(0xFFFFFFFF),
            contentTextColor = Color(0xFFB0B0B0),
            tipsTextColor = Color(0xFF888888),
            errorColor = Color(0xFFCF6679),
            successColor = Color(0xFF66BB6A),
            warningColor = Color(0xFFFFB74D),
            isDark = true
        )

        /**主题实例*/
        val theme = mutableStateOf(LIGHT)

        /** `Theme()`: the current shared theme, for code outside composition. */
        operator fun invoke() = theme.value
    }


}
