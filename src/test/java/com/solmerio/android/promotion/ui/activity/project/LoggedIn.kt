/*
 * Logs a store user in by seeding the agreement flag and a freshly issued token before launch,
 * then waits for the main screen; it does not wait for the user's info. waitFor polls the given
 * check with idles and navigation pumps for up to ten seconds.
 */
package com.solmerio.android.promotion.ui.activity.project

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity

/** Starts the app from its launcher as a stand-in user: 周明 (13800000001, the sample user with applications) unless told. */
internal object LoggedIn {
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            // On timeout the message lists every text on screen.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    fun start(phone: String = "13800000001") {
        val server = AppHost.server
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(server.store.userByPhone(phone))))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
    }
}
