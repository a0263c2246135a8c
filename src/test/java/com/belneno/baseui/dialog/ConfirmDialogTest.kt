/*
 * Shows ConfirmDialog over the main screen twice and records what its callback receives. The
 * callback appends a (button, checkbox) pair to got and dismisses the dialog, so got tracks both
 * the button hit and the checkbox state each time.
 */
package com.belneno.baseui.dialog

import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.host.AppHost
import com.solmerio.android.promotion.host.Nav
import com.solmerio.android.promotion.host.Screen
import com.solmerio.android.promotion.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** ConfirmDialog over the main screen (a class of its own). */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ConfirmDialogTest {
    /**
     * Same polling wait as the other screen tests: 50 ms steps, failing after 10 seconds with the
     * on-screen texts.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; on screen: ${Screen.texts()}" }
            Screen.idle(50); Nav.pump()
        }
    }

    @Test
    fun itsButtonsHandTheChoiceAndTheCheckboxToTheCallback() {
        AppHost.seed(mapOf(APP.KEY_START_AGREEMENT to true))
        Nav.launch()
        waitFor("the main screen") { Nav.top() is MainActivity }
        val got = mutableListOf<Pair<Int, Boolean>>()
        // Builds a fresh dialog on each call with every text set, then shows it and idles so its
        // views can be found by their text.
        fun ask(): ConfirmDialog = ConfirmDialog(Nav.top()!!).setContentText("确定删除这条记录吗？").setCancelText("再想想").setSubmitText("删除")
            .setCheckText("不再提示").setOnClick { d, which, check -> got += which to check; d.dismiss() }.apply { show(); Screen.idle() }
        val first = ask()
        // "提示" is never set here, so the dialog supplies it itself.
        assertTrue(Screen.shows("提示") && Screen.shows("确定删除这条记录吗？"))
        // Ticks the checkbox before submitting, so the first pair carries true.
        Screen.tap("不再提示")
        Screen.tap("删除")
        // The callback's dismiss has closed the first dialog.
        assertFalse(first.isShowing)
        // The second dialog starts with the box unticked, so cancelling records false.
        ask()
        Screen.tap("再想想")
        // The pairs appear in the order of the taps.
        assertEquals(listOf(ConfirmDialog.BUTTON_SUBMIT to true, ConfirmDialog.BUTTON_CANCEL to false), got)
    }
}
