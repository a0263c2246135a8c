package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

class LoginActivity : SuperActivity() {
    @Composable
    override fun ContentUI() {
        UI()
    }

    override fun onInitData() {}

    override fun onInitEvent() {}

    /**
     * Overridden empty, so this screen opens no login dialog.
     */
    override fun showLoginDialog() {}

}
