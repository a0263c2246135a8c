package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

/**
 * 搜课程在此接收跳转
 */
class SearchCourseActivity : SuperActivity() {
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        // Passes null when the launching URI or its keyword parameter is absent.
        SearchPage(intent.data?.getQueryParameter("keyword"))
    }
}
