package com.belneno.baseui.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

import com.belneno.common.entity.BaseEntity

/**
 * 主题类
 */
class Theme private constructor(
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

    /**
     * The private constructor means LIGHT and DARK are the only instances. theme is shared state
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
    }


}
