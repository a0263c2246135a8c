/*
 * Loads a promotion form for one project, taking the title, project id, mode and applyLogId from
 * the launch URI's query parameters and storing them in a ProjectPromotionFormModel that the
 * Compose UI renders. After the form layout is fetched, its callback either starts a blank form or
 * loads an existing entry by applyLogId.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity

class ProjectPromotionFormActivity : SuperActivity() {

    companion object {
        const val MODE_ADD = "ADD"
        const val MODE_MODIFY = "MODIFY"
        const val MODE_RESUBMIT = "RESUBMIT"
    }

    private val model = ProjectPromotionFormModel()

    private var mode = MODE_ADD

    private var applyLogId: String? = null

    @Composable
    override fun ContentUI() {
        UI(model)
    }

    override fun onInitData() {
        val title = intent.data?.getQueryParameter("title")
        title?.let { model.title = it }
        val id = intent.data?.getQueryParameter("id")
        // If there is no id, a toast is shown and onInitData returns before the model makes any
        // request.
        if (id == null) {
            showToast("项目ID异常")
            return
        }
        model.projectId.value = id
        intent.data?.getQueryParameter("mode")?.let {
            mode = it
            // Only MODIFY and RESUBMIT need applyLogId, and a missing one stops loading here. Any
            // other mode string, or no mode at all, takes the add path in the callback.
            if (mode == MODE_MODIFY || mode == MODE_RESUBMIT) {
                applyLogId = intent.data?.getQueryParameter("applyLogId")
                if (applyLogId == null) {
                    showToast("推广ID异常")
                    return
                }
            }
        }
        model.getProjectInfo()
        model.getFormInfo {
            if (mode != MODE_MODIFY && mode != MODE_RESUBMIT) {
                model.addForm()
            } else {
                applyLogId?.let {
                    model.mode = mode
                    model.applyLogId = it
                    model.getFormDetails(it)
                }
            }
        }
    }

    override fun onInitEvent() {
    }

}
