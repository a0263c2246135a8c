/*
 * Holds a fixed set of colour themes and keeps track of which one is selected and whether
 * automatic theming is on, with both values stored in the Global cache. Each Theme is built from a
 * display name, a fixed run of colours and a dark-mode flag, and themeMap lets a theme be found by
 * its string name. applyTheme is the single path that makes a new theme take effect: it saves the
 * theme through setTheme, then publishes it on Theme.theme, then pushes it to every ThemeActivity
 * on the activity stack. getTheme and isAutoTheme read the two stored values back, and
 * applyAutoTheme only stores the flag.
 */
package com.solmerio.android.promotion.manager

import androidx.compose.ui.graphics.Color
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.theme.Theme
import com.belneno.common.Global
import com.belneno.common.utils.ZxActivityTool

/**
 * A singleton, so the theme constants, themeMap and both cache keys are shared by every caller in
 * the process.
 */
object ThemeManager {

    /**
     * Cache key for the selected Theme; setTheme writes under it and getTheme reads under it, so
     * both must use the same string or a saved choice can no longer be found.
     */
    const val THEME_CACHE_KEY = "THEME_CACHE_KEY"
    /**
     * Separate key for the automatic-theme flag, so storing the flag never overwrites the saved
     * Theme, and saving a Theme never clears the flag.
     */
    const val THEME_IS_AUTO_THEME_KEY = "THEME_IS_AUTO_THEME_KEY"

    // 各主题的颜色按 Theme 构造参数的顺序给出，最后一个参数标记深色主题

    // 经典红主题
    val LIGHT_RED = Theme(
        "经典红",
        Color(0xFFFF585A),
        Color(0xFFFF7A74),
        Color(0xFFFEB03F),
        Color(0xFFFFF6E7),
        Color.White,
        Color(0xFFF6F7FB),
        Color.White,
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color(0xFFFF6660),
        Color(0xFFFF3F41),
        Color.White,
        Color(0xFF222222),
        Color(0xFF666666),
        Color(0xFF999999),
        Color(0xFFFF352F),
        Color(0xFF00CD90),
        Color(0xFFFF8400),
        false
    )

    // 中国红主题
    val CHINESE_RED = Theme(
        "中国红",
        Color(0xFFD71313),
        Color(0xFFFF4D4D),
        Color(0xFF9E0E0E),
        Color(0x669E0E0E),
        Color(0xFFFDF1F1),
        Color(0xFFFFF5F5),
        Color.White,
        Color(0xFFFFE6A7),
        Color(0xFF5A302C),
        Color(0xFF7A4A45),
        Color(0xFFC11A1A),
        Color(0xFFC11A1A),
        Color.White,
        Color(0xFF2A2118),
        Color(0xFF5A302C),
        Color(0xFFB08B82),
        Color(0xFFC33C3C),
        Color(0xFF218838),
        Color(0xFFFFB700),
        false
    )

    // 活力橙主题
    val VIBRANT_ORANGE = Theme(
        "活力橙",
        Color(0xFFFF6D00),
        Color(0xFFFF9E40),
        Color(0xFFFF3D00),
        Color(0x66FF3D00),
        Color(0xFFFFF8F2),
        Color(0xFFFFFBF7),
        Color.White,
        Color.White,
        Color(0xFF5C3A21),
        Color(0xFF7F5C3D),
        Color(0xFFFF6D00),
        Color(0xFFFF6D00),
        Color.White,
        Color(0xFF332211),
        Color(0xFF5C3A21),
        Color(0xFFB08F6E),
        Color(0xFFE53935),
        Color(0xFF4CAF50),
        Color(0xFFFFC107),
        false
    )

    // 简约黑主题
    val MONOCHROME = Theme(
        "简约黑",
        Color(0xFF212121),
        Color(0xFF424242),
        Color(0xFF000000),
        Color(0x66000000),
        Color(0xFFFFFFFF),
        Color(0xFFFAFAFA),
        Color.White,
        Color.White,
        Color(0xFF212121),
        Color(0xFF424242),
        Color(0xFF000000),
        Color(0xFF000000),
        Color.White,
        Color(0xFF000000),
        Color(0xFF212121),
        Color(0xFF757575),
        Color(0xFFD32F2F),
        Color(0xFF388E3C),
        Color(0xFFFFA000),
        false
    )

    // 经典绿主题
    val LIGHT_G = Theme(
        "经典绿",
        Color(0xFF27CF93),
        Color(0xFF5CE0B1),
        Color(0xFF098A4E),
        Color(0x66098A4E),
        Color.White,
        Color(0xFFF6F7FB),
        Color.White,
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color(0xFFBDF8C8),
        Color(0xFF9BECF0),
        Color.Black,
        Color(0xFF222222),
        Color(0xFF666666),
        Color(0xFF999999),
        Color(0xFFFF352F),
        Color(0xFF00CD90),
        Color(0xFFFF8400),
        false
    )

    // 经典橙主题
    val LIGHT_ORANGE = Theme(
        "经典橙",
        Color(0xFFFF593C),
        Color(0xFFFFB033),
        Color(0xFF5E1607),
        Color(0xFFAF1C04),
        Color.White,
        Color(0xFFF6F7FB),
        Color.White,
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color.White,
        Color.White,
        Color(0xFF2E3440),
        Color(0xFF222222),
        Color(0xFF666666),
        Color(0xFF999999),
        Color(0xFFD32F2F),
        Color(0xFF388E3C),
        Color(0xFFFFA000),
        false
    )

    // 火焰红主题
    val LIGHT_FIRE = Theme(
        "火焰红",
        Color(0xFFFF355B),
        Color(0xFFFF7A41),
        Color(0xFFFF355B),
        Color(0xFFFF5C4E),
        Color.White,
        Color(0xFFF6F7FB),
        Color.White,
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color(0xFF2E3440),
        Color.White,
        Color.White,
        Color(0xFF2E3440),
        Color(0xFF222222),
        Color(0xFF666666),
        Color(0xFF999999),
        Color(0xFFD32F2F),
        Color(0xFF388E3C),
        Color(0xFFFFA000),
        false
    )

    // 经典黑主题（深色）
    val DARK_G = Theme(
        "经典黑",
        Color(0xFF27CF93),
        Color(0xFF5CE0B1),
        Color(0xFFFF5B42),
        Color(0xFFFF9C35),
        Color(0xFF1A1E26),
        Color(0xFF252B38),
        Color(0xFFFFFFFF),
        Color(0xFFFFFFFF),
        Color(0xFFE0E5EB),
        Color(0xFFE0E5EB),
        Color(0xFF252B38),
        Color(0xFF252B38),
        Color(0xFFE0E5EB),
        Color(0xFFFFFFFF),
        Color(0xFFCCD6DD),
        Color(0xFF8A9BA8),
        Color(0xFFFF6E6E),
        Color(0xFF66BB6A),
        Color(0xFFFFB74D),
        true
    )

    // 黑橙主题（深色）
    val DARK_ORANGE = Theme(
        "黑橙",
        Color(0xFFD1452A),
        Color(0xFFE68A1A),
        Color(0xFFFF7043),
        Color(0xFFFF8A65),
        Color(0xFF121212),
        Color(0xFF1E1E1E),
        Color(0xFFE0E0E0),
        Color.Black,
        Color(0xFFE0E0E0),
        Color(0xFFC0C0C0),
        Color(0xFF242424),
        Color(0xFF242424),
        Color(0xFFFF7043),
        Color(0xFFFFFFFF),
        Color(0xFFB0B0B0),
        Color(0xFF757575),
        Color(0xFFCF6679),
        Color(0xFF81C784),
        Color(0xFFFFB74D),
        true
    )

    // 薰衣紫主题（深色）
    val DARK_MOON = Theme(
        "薰衣紫",
        Color(0xFF9B7EDE),
        Color(0xFFC1B1F1),
        Color(0xFF6D5A8A),
        Color(0x996D5A8A),
        Color(0xFF1A1A2E),
        Color(0xFF2A2A3C),
        Color(0xFF1A1A2E),
        Color(0xFFE2D5F8),
        Color(0xFFE6E6FA),
        Color(0xFFC9C9E9),
        Color(0xFF2A2A3C),
        Color(0xFF2A2A3C),
        Color(0xFFE6E6FA),
        Color(0xFFE6E6FA),
        Color(0xFFB8B8D8),
        Color(0xFF7F7F9F),
        Color(0xFFFF7E90),
        Color(0xFFA7E8BD),
        Color(0xFFFFD166),
        true
    )

    // 珊瑚橙主题
    val CORAL_SUNSET = Theme(
        "珊瑚橙",
        Color(0xFFFF7E5F),
        Color(0xFFFF9A8B),
        Color(0xFFF94144),
        Color(0x66F94144),
        Color(0xFFF8F5F2),
        Color(0xFFFFF5EE),
        Color.White,
        Color.White,
        Color(0xFF333333),
        Color(0xFF555555),
        Color(0xFFFF7E5F),
        Color(0xFFFF7E5F),
        Color.White,
        Color(0xFF222222),
        Color(0xFF666666),
        Color(0xFF888888),
        Color(0xFFE53935),
        Color(0xFF43A047),
        Color(0xFFFFB74D),
        false
    )

    // 冰川蓝主题
    val GLACIAL_BLUE = Theme(
        "冰川蓝",
        Color(0xFF4CC9F0),
        Color(0xFF90E0EF),
        Color(0xFF4895EF),
        Color(0x664895EF),
        Color.White,
        Color(0xFFF0F8FF),
        Color(0xFF2E3440),
        Color.White,
        Color(0xFF3A506B),
        Color(0xFF4A6FA5),
        Color(0xFF4CC9F0),
        Color(0xFF4CC9F0),
        Color.White,
        Color(0xFF222222),
        Color(0xFF5C6B7A),
        Color(0xFF8C9CAD),
        Color(0xFFE57373),
        Color(0xFF81C784),
        Color(0xFFFFD54F),
        false
    )

    // 樱花粉主题
    val SAKURA_PINK = Theme(
        "樱花粉",
        Color(0xFFFFB7C5),
        Color(0xFFFFD1DC),
        Color(0xFFF8BBD0),
        Color(0x66F8BBD0),
        Color(0xFFFFF9FB),
        Color(0xFFFFF0F5),
        Color(0xFF6D4C41),
        Color(0xFF6D4C41),
        Color(0xFF5D4037),
        Color(0xFF795548),
        Color(0xFFFFB7C5),
        Color(0xFFFFB7C5),
        Color(0xFF6D4C41),
        Color(0xFF5D4037),
        Color(0xFF8D6E63),
        Color(0xFFBCAAA4),
        Color(0xFFE91E63),
        Color(0xFF81C784),
        Color(0xFFFFB74D),
        false
    )

    // 荣耀金辉主题
    val GOLD_THEME = Theme(
        "荣耀金辉",
        Color(0xFFFFD700),
        Color(0xFFFFECB3),
        Color(0xFFC9A227),
        Color(0x66C9A227),
        Color(0xFFFFFDE7),
        Color(0xFFFFF9C4),
        Color(0xFF4E342E),
        Color(0xFF5D4037),
        Color(0xFF6D4C41),
        Color(0xFF5D4037),
        Color(0xFFFBC02D),
        Color(0xFFFBC02D),
        Color(0xFF5D4037),
        Color(0xFF8D6E63),
        Color(0xFFA1887F),
        Color(0xFFBCAAA4),
        Color(0xFFE65100),
        Color(0xFF827717),
        Color(0xFFF57F17),
        false
    )

    // 钉钉蓝主题
    val DINGTALK_THEME = Theme(
        "钉钉蓝",
        Color(0xFF1677FF),
        Color(0xFF69A1FF),
        Color(0xFF095BF1),
        Color(0x66095BF1),
        Color(0xFFF7F8FA),
        Color.White,
        Color.White,
        Color(0xFF333333),
        Color(0xFF333333),
        Color(0xFF333333),
        Color(0xFF1677FF),
        Color(0xFF1677FF),
        Color.White,
        Color(0xFF1A1A1A),
        Color(0xFF666666),
        Color(0xFF999999),
        Color(0xFFF53F3F),
        Color(0xFF00B42A),
        Color(0xFFFF7D00),
        false
    )

    // 微信绿主题
    val WECHAT_THEME = Theme(
        "微信绿",
        Color(0xFF07C160),
        Color(0xFF05AE52),
        Color(0xFF1296DB),
        Color(0x661296DB),
        Color(0xFFEDEDED),
        Color.White,
        Color.White,
        Color(0xFF576B95),
        Color(0xFF181818),
        Color(0xFF181818),
        Color(0xFFF6F6F6),
        Color(0xFFF6F6F6),
        Color(0xFF181818),
        Color(0xFF181818),
        Color(0xFF4A4A4A),
        Color(0xFF999999),
        Color(0xFFFA5151),
        Color(0xFF07C160),
        Color(0xFFFFBE00),
        false
    )

    // 可选主题，以名称为键
    val themeMap = mapOf(
        "LIGHT_RED" to LIGHT_RED,
        "LIGHT_G" to LIGHT_G,
        "DARK_G" to DARK_G,
        "DINGTALK_THEME" to DINGTALK_THEME,
        "WECHAT_THEME" to WECHAT_THEME,
        "SAKURA_PINK" to SAKURA_PINK,
        "GLACIAL_BLUE" to GLACIAL_BLUE,
        "CHINESE_RED" to CHINESE_RED,
        "VIBRANT_ORANGE" to VIBRANT_ORANGE,
        "MONOCHROME" to MONOCHROME,
        "DARK_MOON" to DARK_MOON
    )

    /**
     * Records whether automatic theming is on without changing the current theme or notifying any
     * activity; code that acts on the flag has to read isAutoTheme itself.
     */
    fun applyAutoTheme(apply: Boolean){
        // The value is stored as a Boolean, which is the type isAutoTheme asks for when it reads
        // the flag back.
        Global.putCache(THEME_IS_AUTO_THEME_KEY, apply)
    }

    /**
     * Makes a theme current in three steps: save it, publish it, and notify the open screens.
     * Callers should use this rather than setTheme when the change must be visible right away.
     */
    fun applyTheme(theme: Theme) {
        // The theme is saved first, so any code that calls getTheme during the later steps already
        // gets the new theme rather than the old one.
        setTheme(theme)
        // Updates the shared current theme held on Theme.theme, so code that reads that holder
        // sees the new theme even if it does not belong to an activity on the stack.
        Theme.theme.value = theme
        // 通知所有已创建的ThemeActivity刷新主题
        ZxActivityTool.getActivityStack()?.forEach {
            // The safe call on the stack means that a null stack notifies no activity, while the
            // cache and Theme.theme are still updated; the type check skips any activity that is
            // not a ThemeActivity.
            if (it is ThemeActivity) {
                // Every ThemeActivity receives the same theme instance, in stack order, right
                // after Theme.theme has been set.
                it.applyTheme(theme)
            }
        }
    }

    /**
     * Reads the saved theme from the cache as a Theme; the result is nullable, so callers need
     * their own fallback for when no theme has been stored, for example before the first
     * applyTheme call.
     */
    fun getTheme(): Theme? {
        // The class argument tells the cache which type to return for this key, so whatever is
        // stored under THEME_CACHE_KEY must be readable as a Theme.
        return Global.getCache(THEME_CACHE_KEY,Theme::class.java)
    }

    /**
     * Only saves the theme and does not touch Theme.theme or any activity; calling it directly
     * changes what getTheme returns next but not what is on screen. Passing null is accepted and
     * is written to the cache under the same key.
     */
    fun setTheme(theme: Theme?) {
        // applyTheme relies on this write happening before it publishes the theme, so getTheme is
        // already up to date when the activities are notified.
        Global.putCache(THEME_CACHE_KEY, theme)
    }

    /**
     * Reads the flag from the cache on every access rather than keeping a copy, so a later
     * applyAutoTheme call is seen at once. The elvis operator turns a missing value into false,
     * meaning automatic theming is off until applyAutoTheme(true) has been called.
     */
    val isAutoTheme: Boolean
        get() = Global.getCache(THEME_IS_AUTO_THEME_KEY,Boolean::class.java) ?: false

}
