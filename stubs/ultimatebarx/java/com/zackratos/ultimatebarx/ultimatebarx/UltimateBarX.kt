// A small stand-in for UltimateBarX (com.gitee.zackratos:UltimateBarX), which no registry serves
// here, with only the members this app calls.
package com.zackratos.ultimatebarx.ultimatebarx

import android.graphics.Color
import android.os.Build
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

fun FragmentActivity.statusBar(block: BarConfig.() -> Unit) =
    window.applyBar(BarConfig.newInstance().apply(block), statusBar = true)

fun FragmentActivity.navigationBar(block: BarConfig.() -> Unit) = navigationBar(BarConfig.newInstance(), block)

/** Applies config, adjusted by block when one is given, to the navigation bar. */
fun FragmentActivity.navigationBar(config: BarConfig, block: (BarConfig.() -> Unit)?) =
    window.applyBar(config.apply { block?.invoke(this) }, statusBar = false)

fun Fragment.navigationBar(config: BarConfig, block: (BarConfig.() -> Unit)?) {
    activity?.navigationBar(config, block)
}

@Suppress("DEPRECATION")
private fun Window.applyBar(config: BarConfig, statusBar: Boolean) {
    if (config.transparent) {
        WindowCompat.setDecorFitsSystemWindows(this, false)
        if (statusBar) {
            statusBarColor = Color.TRANSPARENT
        } else {
            navigationBarColor = Color.TRANSPARENT
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) isNavigationBarContrastEnforced = false
        }
    }
    WindowInsetsControllerCompat(this, decorView).run {
        if (statusBar) isAppearanceLightStatusBars = config.lightBar
        else isAppearanceLightNavigationBars = config.lightBar
    }
}
