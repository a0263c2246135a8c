package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ui.activity.SuperActivity

class SearchActivity : SuperActivity() {

    @Composable
    override fun ContentUI() {
        // This is read during composition. It is null when the link has no keyword parameter.
        val keyword = intent.data?.getQueryParameter("keyword")
        SearchPage(keyword)
    }

    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

}
