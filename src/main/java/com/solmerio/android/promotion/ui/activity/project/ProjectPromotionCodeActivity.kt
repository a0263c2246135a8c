package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity

class ProjectPromotionCodeActivity : SuperActivity() {

    private lateinit var projectId: String

    @Composable
    override fun ContentUI() {
        UI(projectId)
    }

    override fun onInitData() = with(intent.data) {
        val id = this?.getQueryParameter("id")
        // A missing or empty "id" query parameter closes the screen; projectId is assigned only
        // otherwise.
        if (id.isNullOrEmpty()) {
            showToast("项目ID异常")
            finish()
        } else {
            projectId = id
        }
    }

    override fun onInitEvent() {

    }

}
