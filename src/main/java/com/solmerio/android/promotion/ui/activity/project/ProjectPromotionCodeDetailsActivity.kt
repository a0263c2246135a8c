package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable

import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity

class ProjectPromotionCodeDetailsActivity : SuperActivity() {

    private val model = ProjectPromotionCodeDetailsModel()

    @Composable
    override fun ContentUI() {
        UI(model)
    }

    override fun onInitEvent() {

    }

    override fun onInitData() {
        // The id comes from the launch URI's query; if missing or empty, the screen closes before
        // requesting details.
        val id = intent.data?.getQueryParameter("id")
        if (id.isNullOrEmpty()) {
            showToast("推广码ID异常")
            finish()
            return
        }
        model.id = id
        model.getDetails()
    }

}
