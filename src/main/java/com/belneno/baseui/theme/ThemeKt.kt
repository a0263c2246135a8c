@file:JvmName("ThemeKt")

package com.belneno.baseui.theme

import androidx.compose.runtime.compositionLocalOf

/**本地主题对象*/
val LocalTheme = compositionLocalOf { Theme.LIGHT }

/** Lower-case name some callers use for [LocalTheme]. */
@get:JvmName("getLocalThemeLowerCase")
val localTheme = LocalTheme
