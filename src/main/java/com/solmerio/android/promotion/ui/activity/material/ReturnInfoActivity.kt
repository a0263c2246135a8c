package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity

class ReturnInfoActivity : SuperActivity() {

    private val model = ReturnInfoViewModel()

    @Composable
    override fun ContentUI() {
        ReturnInfoUI(viewModel = model)
    }

    override fun onInitData() {
        // Without projectId, onInitData returns here and the model receives none of the launch
        // parameters.
        val projectId = intent.data?.getQueryParameter("projectId") ?: run {
            showToast("项目ID异常")
            return
        }
        model.run {
            this.projectId.value = projectId
            getFormInfo_2()
            // Absent parameters are stored as empty strings rather than null.
            this.applyLogId.value = intent.data?.getQueryParameter("applyLogId") ?: ""
            this.backFillSignName.value = intent.data?.getQueryParameter("backFillSignName") ?: ""
            this.backFillSignCode.value = intent.data?.getQueryParameter("backFillSignCode") ?: ""
        }
    }

    override fun onInitEvent() {
    }
}
