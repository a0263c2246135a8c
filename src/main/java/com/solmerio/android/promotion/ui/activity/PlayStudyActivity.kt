/*
 * Reads the course id from the "id" query parameter of the launching intent's data URI and shows
 * the play page for it; if the id is missing or empty, it shows a toast and finishes.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable

import com.solmerio.android.promotion.ext.showToast

class PlayStudyActivity : SuperActivity() {


    @Composable
    override fun ContentUI() {
        val id = intent.data?.getQueryParameter("id")
        if (!id.isNullOrEmpty()) {
            PlayStudyPage(id)
        } else {
            showToast("课程ID异常")
            finish()
        }
    }

    override fun onInitEvent() {
    }

    override fun onInitData() {
    }
}
