/*
 * Drives the app from a cold start to a logged-in main screen and gives tests one polling wait.
 * start seeds the token, launches, then waits twice through waitFor. waitFor idles the looper and
 * pumps navigation until its condition holds or ten seconds pass.
 */
package com.solmerio.android.promotion.ui.activity.media

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.viewmodel.UserModel
import stubserver.Store

/** Starts the app from its launcher as one of the stand-in's sample users; waits for the main screen and the user's info. */
internal object MediaUser {
    /**
     * Polls done against the wall clock, idling 50 ms and pumping on each round; a timeout fails
     * with the last 40 screen texts, so a missed wait shows what was on screen.
     */
    fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts().takeLast(40)}" }
            Screen.idle(50); Nav.pump()
        }
    }

    fun start(phone: String, before: (Store.User) -> Unit = {}): Store.User {
        val server = AppHost.server
        val user = server.store.userByPhone(phone)
        // before runs ahead of seeding, so the stored user can be changed before the app first
        // reads it.
        before(user)
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true, Core.KEY_CORE_TOKEN to server.store.newToken(user)))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        // Asks for a user info refresh, then waits until the loaded info carries this user's
        // phone.
        UserModel.updateUserInfo()
        waitFor("the user's info") { Core.userInfo.value?.phone == user.phone }
        return user
    }
}
