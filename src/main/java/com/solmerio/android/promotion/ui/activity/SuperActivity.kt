/*
 * Base for themed screens that picks the theme and owns a shared login dialog. onInit must run
 * before showLoginDialog, dismissLoginDialog or onDestroy, since they all read the lateinit
 * dialog.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.dialog.LoginDialog

abstract class SuperActivity : ThemeActivity() {
    private lateinit var loginDialog: LoginDialog

    @Composable
    override fun customizeTheme(): Theme {
        // A saved theme wins; otherwise the system dark-mode setting picks between the two
        // defaults.
        return ThemeManager.getTheme() ?: if (isSystemInDarkTheme())
            ThemeManager.DARK_G else ThemeManager.LIGHT_RED
    }

    fun dismissLoginDialog() {
        loginDialog.dismiss()
    }

    override fun onDestroy() {
        if (loginDialog.isShowing) {
            loginDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onInit() {
        loginDialog = LoginDialog(this)
        onInitData()
        setThemeContent { ContentUI() }
        onInitEvent()
    }

    open fun showLoginDialog() {
        // The dialog is shown only to logged-out users, and never stacked twice.
        if (!Core.isLogin() && !loginDialog.isShowing) {
            loginDialog.show()
        }
    }
}
