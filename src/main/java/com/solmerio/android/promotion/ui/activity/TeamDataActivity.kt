package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

/**
 * Shows TeamDataPage. The data and event hooks do nothing here.
 */
class TeamDataActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        TeamDataPage()
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {
    }
}
