/*
 * Supplies the current BaseActivity to composables through a static composition local, and fails
 * with an error when no provider wraps the reading composable.
 */
package com.belneno.baseui.composition

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import com.belneno.baseui.activity.BaseActivity

val LocalActivity: ProvidableCompositionLocal<BaseActivity> = staticCompositionLocalOf<BaseActivity> {
    noLocalProvidedFor("LocalActivity")
}

/**
 * The Nothing return type lets this call stand as the local's default factory.
 */
private fun noLocalProvidedFor(name: String): Nothing {
    error("CompositionLocal $name not present")
}

/** Lower-case name some callers use for [LocalActivity]. */
@get:JvmName("getLocalActivityLowerCase")
val localActivity = LocalActivity
