// A small stand-in for UltimateBarX (com.gitee.zackratos:UltimateBarX), which no registry serves
// here, with only the members this app calls.
package com.zackratos.ultimatebarx.ultimatebarx.bean

/** How a system bar should look: transparent (content drawn behind it) and light (dark icons). */
class BarConfig {
    internal var transparent = false
    internal var lightBar = false

    fun transparent(): BarConfig = apply { transparent = true }

    fun setLight(light: Boolean): BarConfig = apply { lightBar = light }

    companion object {
        @JvmStatic
        fun newInstance() = BarConfig()
    }
}
