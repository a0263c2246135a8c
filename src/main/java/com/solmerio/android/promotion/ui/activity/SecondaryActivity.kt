package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

class SecondaryActivity : SuperActivity() {
    override fun onInitData() {

    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        // The "secondaryId" parameter is passed as the page's argument. It is null when the intent
        // has no data URI or no such parameter.
        val keyword = intent.data?.getQueryParameter("secondaryId")
        SecondarySearchPage(keyword)
    }

}
