package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

class TeamMemberActivity : SuperActivity(

) {

    @Composable
    override fun ContentUI() {
        // The whole screen is drawn by UI(); onInitData and onInitEvent do nothing.
        UI()
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }
}
