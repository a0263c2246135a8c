/*
 * Adds or edits a promotion medium. The activity reads an optional id from the launching Intent's
 * data URI and passes it to a Compose form backed by EditMediumModel. Without an id, the form
 * loads the dropdown data for a new entry; with one, it loads the existing record behind a loading
 * dialog. Each field writes straight into model state and clears its own error when changed. The
 * bottom buttons submit through addPromotionMedium or, when editing, delete after a confirmation.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.FormError
import com.solmerio.android.promotion.ui.compose.FormImageSelector
import com.solmerio.android.promotion.ui.compose.FormInput
import com.solmerio.android.promotion.ui.compose.FormTextSelector
import com.solmerio.android.promotion.utils.RegexValidator

class EditMediumActivity : SuperActivity() {

    /**
     * Null selects add mode throughout the form; any value selects edit mode.
     */
    private var id: String? = null

    @Composable
    override fun ContentUI() {
        UI(id)
    }

    override fun onInitData() {
        // Read from the URI query, so a launch without data or without an id parameter opens the
        // add form.
        id = intent.data?.getQueryParameter("id")
    }

    override fun onInitEvent() {}

    companion object {
        fun start(id:String?) {
            // The id travels as a route parameter under the same key that onInitData reads back.
            Utils.toActivity(Zct.build("/user/medium/edit", hashMapOf("id" to id)))
        }
    }
}

@Preview
@Composable
private fun PreviewP() {
    // Global is initialised with the preview context before UI runs with its default null id.
    Global.init(LocalContext.current)
    UI()
}

@Composable
private fun UI(
    id: String? = null
) {
    val theme = LocalTheme.current
    // viewModel() scopes the model to the current owner, so its state survives recomposition.
    val model: EditMediumModel = viewModel()

    // Keyed on Unit, so this runs once when the composable enters composition rather than on every
    // recomposition. The loading dialog is closed from getDetails' completion callback.
    LaunchedEffect(Unit) {
        if (id == null) {
            model.getMediumFunListDownBox()
        } else {
            val dialog = showLoading()
            model.getDetails(id){
                dialog.dismiss()
            }
        }
    }

    // Keyed on the selected area index, so the platform list is fetched on first composition and
    // again each time the area changes.
    LaunchedEffect(model.selectedAreaIndex.intValue) {
        model.getMediumPlatforms()
    }

    // The form column takes all remaining height through weight, which keeps the button row pinned
    // beneath it.
    Column {
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(theme.surfaceColor)
        ) {
            // Back action is intentionally a no-op here
            AppTitleBar(title = if(id == null) "添加媒体" else "编辑媒体", onBack = {})
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(16.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                FormTextSelector(
                    title = "平台区域",
                    index = model.selectedAreaIndex.intValue,
                    items = model.platformAreaTypeLists.map { it.displayName },
                    onSelected = {
                        if(model.selectedAreaIndex.intValue != it) {
                            // Changing the area clears the chosen platform because its index
                            // pointed into the previous area's platform list. A null selection
                            // falls back to area 0.
                            model.selectedPlatform.value = null
                        }
                        model.selectedAreaIndex.intValue = it ?: 0
                    }
                )
                VSpacer(16.dp)
                // selectedPlatform holds an index into mediumPlatformList, not a platform object.
                FormTextSelector(
                    title = "媒体平台",
                    index = model.selectedPlatform.value,
                    items = model.mediumPlatformList.map { it.mediumPlatformName },
                    onSelected = {
                        model.selectedPlatformError = FormError()
                        model.selectedPlatform.value = it
                    },
                    error = model.selectedPlatformError
                )
                VSpacer(16.dp)
                FormInput(
                    title = "媒体账户ID",
                    hint = "当前媒体平台用户的账号ID",
                    value = model.mediumAccountId.value,
                    maxLen = 20,
                    onValueChange = {
                        model.mediumAccountIdError = FormError()
                        model.mediumAccountId.value = it
                    },
                    error = model.mediumAccountIdError
                )
                VSpacer(16.dp)
                FormInput(
                    title = "媒体账户名称",
                    hint = "当前媒体平台用户账号名称",
                    subTitle = "",
                    value = model.displayName.value,
                    maxLen = 50,
                    onValueChange = {
                        model.displayNameError = FormError()
                        model.displayName.value = it
                    },
                    error = model.displayNameError
                )
                VSpacer(16.dp)
                // The fans type is likewise stored as an index into fansTypeList.
                FormTextSelector(
                    title = "平台粉丝数",
                    index = model.selectedFansType.value,
                    items = model.fansTypeList.map { it.desc },
                    onSelected = {
                        model.selectedFansTypeError = FormError()
                        model.selectedFansType.value = it
                    },
                    error = model.selectedFansTypeError
                )
                VSpacer(16.dp)
                // The saved screenshot of the loaded medium is shown initially. A newly picked
                // image goes to mediumScreenshot and leaves medium unchanged.
                FormImageSelector(
                    title = "媒体平台主页截图",
                    initImagePath = model.medium.value?.screenshotPic?.toCompleteUrl(),
                    onSelected = {
                        model.mediumScreenshotError = FormError()
                        model.mediumScreenshot.value = it
                    },
                    error = model.mediumScreenshotError
                )
                VSpacer(16.dp)
                FormInput(
                    title = "媒体平台主页链接",
                    hint = "主页链接",
                    value = model.mainPageLink.value,
                    maxLen = 512,
                    onValueChange = {
                        // Keep only the first http link when the input contains one
                        val link = RegexValidator.extractHttpLinksPrecise(it)
                        val l = if (link.isNotEmpty()) link[0] else it
                        model.homeLinkError = FormError()
                        model.mainPageLink.value = l
                    },
                    error = model.homeLinkError
                )
            }
        }
        HCenterColumns(
            Modifier
                .background(theme.backgroundColor)
                .padding(15.dp)
        ) {
            ThemeButton(
                text = if(id == null) "保存媒体" else "提交修改"
            ) {
                // Add and edit share one call and are told apart only by the id passed in.
                model.addPromotionMedium(id)
            }
            if(id != null) {
                VSpacer(16.dp)
                ThemeButton2(
                    text = "删除媒体"
                ) {
                    // Deletion proceeds only after confirmation, and the dialog is dismissed
                    // before the request is made.
                    showSureDialog("确定删除媒体？") {
                        dismiss()
                        model.delete(id)
                    }
                }
            }
        }
    }
}
