package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

class SearchShortVideoActivity : SuperActivity() {
    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

    @Composable
    override fun ContentUI() {
        // This is null when the launching intent has no data URI or no "keyword" parameter.
        val keyword = intent.data?.getQueryParameter("keyword")
        SearchPage(keyword)
    }

}
