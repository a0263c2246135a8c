package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.ui.activity.SuperActivity

class WalletActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        UI()
    }

    @Composable
    override fun customizeTheme(): Theme {
        // isSystemInDarkTheme is read during composition, so switching the system mode recomposes
        // and picks the matching orange theme again.
        return if (isSystemInDarkTheme()) ThemeManager.DARK_ORANGE else ThemeManager.LIGHT_ORANGE
    }

    override fun onInitData() {
        UserWalletManager.update()
    }

    override fun onInitEvent() {

    }
}
