/*
 * Gates app launch behind a one-time agreement, then checks for updates and opens the main screen.
 * Acceptance is cached so later launches skip the dialog, and declining exits the app. start runs
 * the update check, whose callback initializes the SDK and opens MainActivity after a one-second
 * delay.
 */
package com.solmerio.android.promotion.ui.activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.belneno.baseui.theme.Theme
import com.belneno.common.Global
import com.belneno.common.startPage
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.APP
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.dialog.AgreementDialog
import com.solmerio.android.promotion.utils.UpdateLoader

class StartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.theme.value = ThemeManager.getTheme() ?: ThemeManager.LIGHT_RED
        // A missing cache entry counts as not accepted.
        if (Global.getCache("KEY_APP_START_AGREEMENT", Boolean::class.java) != true) {
            AgreementDialog(this) { dialog, result ->
                dialog.dismiss()
                if (result) {
                    Global.putCache("KEY_APP_START_AGREEMENT", true)
                    start()
                } else {
                    ZxActivityTool.AppExit(this)
                }
            }.show()
        } else {
            start()
        }
    }

    private fun start() {
        UpdateLoader.start(this) {
            APP.instance.initSDK()
            Global.exeMain(1000L) {
                startPage(MainActivity::class.java)
                // Finishing removes this screen from the back stack.
                finish()
            }
        }
    }
}
