package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity

class ProjectBackFillActivity : SuperActivity() {

    private val model: ProjectBackFillModel = ProjectBackFillModel()

    @Composable
    override fun ContentUI() {
        UI(model)
    }

    override fun onInitData() {
        intent.data?.getQueryParameter("title")?.also { model.title = it }
        val id = intent.data?.getQueryParameter("id")
        // The title is optional, but without an id nothing is loaded: the form request is skipped
        // and only the toast is shown.
        if (id == null) {
            showToast("项目ID异常")
            return
        }
        model.projectId.value = id
        model.getFormInfo_2()
    }

    override fun onInitEvent() {

    }

}
