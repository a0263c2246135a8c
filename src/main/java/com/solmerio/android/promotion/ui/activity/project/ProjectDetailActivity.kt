package com.solmerio.android.promotion.ui.activity.project

import android.content.Intent
import androidx.compose.runtime.Composable
import com.belneno.common.utils.ImageUtils
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.ProjectManager
import com.solmerio.android.promotion.manager.ThemeManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.utils.ThemeTool

class ProjectDetailActivity : SuperActivity() {
    private val model = ProjectDetailModel()

    @Composable
    override fun ContentUI() {
        UI(model = model)
    }

    override fun onInitEvent() {}

    override fun onInitData() {
        val intent = intent
        initData(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        // The current project id is set on resume and cleared on pause, so it is only non-null
        // while this screen is in front.
        ProjectManager.setCurrentProjectId(model.id.value)
        super.onResume()
    }

    override fun onPause() {
        ProjectManager.setCurrentProjectId(null)
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initData(intent)
    }

    private fun initData(intent: Intent) {
        // The project id comes from the "id" query parameter of the intent's data URI. If it is
        // missing, the screen shows a toast and closes.
        val id = intent.data?.getQueryParameter("id")
        if (id == null) {
            "项目ID异常".showToast()
            finish()
            return
        }
        model.id.value = id
        ProjectManager.setCurrentProjectId(model.id.value)
        val dialog = showLoading()
        model.getProjectDetails {
            dialog.dismiss()
            if (!model.project.value?.noticeList.isNullOrEmpty())
                model.showNoticeDialog()
            // With auto theme, derive the theme from the project icon
            if (ThemeManager.isAutoTheme()) {
                ImageUtils.loadBitmap(
                    model.project.value?.projectIcon?.toCompleteUrl().orEmpty()
                ) {
                    if (it == null) return@loadBitmap
                    // The current theme is stored before applyTheme replaces it. A null bitmap
                    // leaves the theme unchanged.
                    model.theme.value = ThemeManager.theme
                    ThemeManager.applyTheme(ThemeTool.generateThemeFromBitmap(it))
                }
            }
        }
        // Statistics are only requested when logged in. The request starts without waiting for the
        // detail callback.
        if (Core.isLogin())
            model.getStatisticsDetails()
    }
}
