package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

class MyTeamActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        // Content comes only from UI(); the init hooks below are empty.
        UI()
    }

    override fun onInitData() {

    }

    override fun onInitEvent() {

    }


}
