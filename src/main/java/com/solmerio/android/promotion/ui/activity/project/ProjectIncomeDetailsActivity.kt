package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity

class ProjectIncomeDetailsActivity : SuperActivity() {
    private val model = ProjectIncomeDetailsModel()

    @Composable
    override fun ContentUI() {
        UI(model)
    }

    override fun onInitData() {
        // The id comes from the query of the launching intent's data URI. A missing URI or
        // parameter both give null.
        val queryParameter = intent.data?.getQueryParameter("id")
        if (queryParameter == null) {
            showToast("项目ID异常")
            finish()
            return
        }
        // projectId must be set before getDetails runs.
        model.projectId = queryParameter
        model.getDetails()
    }

    override fun onInitEvent() {
    }
}
