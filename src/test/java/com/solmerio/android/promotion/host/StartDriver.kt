package com.solmerio.android.promotion.host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The start command (see README): starts the app from its launcher under Robolectric against the
 * stand-in backend and follows a steps file (-Dsteps=FILE), one step a line:
 *   tap TEXT | type LABEL = VALUE (VALUE @sms:PHONE: the SMS code last sent to PHONE) | back | wait MS | js BRIDGE METHOD [ARG...] (ARGs split by " | ")
 *   open zct://zct.app/... | texts | shot FILE.png
 *   pick FILE (answer the camera or document picker with FILE) | review pass|reject (staff review the user's agreement)
 * After each step it prints the screen's texts, and the newest toast when it is new. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartDriver {
    @Test
    fun run() {
        val steps = File(System.getProperty("steps") ?: error("give the steps file: -Dsteps=FILE"))
        AppHost.seed()
        Nav.deliverResults = true
        println("stand-in backend: ${AppHost.server.baseUrl()}")
        Nav.launch()
        println("[start] ${Screen.texts()}")
        var toast: android.widget.Toast? = null
        steps.readLines().map(String::trim).filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
            val (cmd, arg) = line.split(" ", limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            when (cmd) {
                "tap" -> Screen.tap(arg)
                "type" -> arg.split(" = ", limit = 2).let { Screen.type(it[0], it.getOrElse(1) { "" }.let { v -> if (!v.startsWith("@sms:")) v
                    else AppHost.server.lastSmsCode(v.removePrefix("@sms:")) ?: error("no SMS code was sent to ${v.removePrefix("@sms:")}") }) }
                "back" -> Nav.back()
                "wait" -> Screen.idle(arg.toLongOrNull() ?: 1000)
                "js" -> arg.split(" ", limit = 3).let { Screen.js(it[0], it[1], *(it.getOrNull(2)?.split(" | ")?.toTypedArray() ?: emptyArray())) }
                "open" -> Nav.open(arg)
                "pick" -> { SystemUi.allow(); Nav.pick(File(arg)) }
                "review" -> stubserver.RoutesAuth.reviewAgreement(AppHost.server.store,
                    com.solmerio.android.promotion.Core.userInfo.value?.id ?: error("nobody is logged in"), arg == "pass")
                "texts" -> {}
                "shot" -> Screen.screenshot(File(arg)).also { println("saved $arg") }
                else -> error("unknown step: $line")
            }
            Nav.pump()
            println("[$line] ${Nav.top()?.javaClass?.simpleName}: ${Screen.texts()}")
            ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("[toast] ${ShadowToast.getTextOfLatestToast()}") }
        }
    }
}
