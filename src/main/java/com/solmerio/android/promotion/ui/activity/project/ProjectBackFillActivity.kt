/*
 * Shows the back-fill form screen for one project. The activity reads the title and id from its
 * launch URI into ProjectBackFillModel, asks the model to load the form info, and renders the UI
 * composable. UI draws one card per entry of model.formValueList, each pairing a ProjectForm with
 * a promotion-code selector. Edits are written back into the model's collections at the card's
 * index. The copy, delete, add and submit buttons delegate to the model, while the title bar and
 * import button open other routes that carry the project id.
 */
package com.solmerio.android.promotion.ui.activity.project

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeButton2
import com.belneno.baseui.component.ThemeButton3
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.localTheme
import com.belneno.common.Global
import com.solmerio.android.promotion.entity.project.ProjectBackFillInfo
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.FormError
import com.solmerio.android.promotion.ui.compose.FormPromotionCodeSelector
import com.solmerio.android.promotion.ui.compose.ProjectForm
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

class ProjectBackFillActivity : SuperActivity() {

    /**
     * ViewModelProvider scopes the model to this activity, so the same instance survives
     * configuration changes. That is why onInitData checks formInfo before loading it again.
     */
    private val model: ProjectBackFillModel by lazy { ViewModelProvider(this)[ProjectBackFillModel::class.java] }

    @Composable
    override fun ContentUI() {
        UI(model)
    }

    override fun onInitData() {
        // The title is optional, and when it is absent the model keeps its current title.
        intent.data?.getQueryParameter("title")?.also { model.title = it }
        val id = intent.data?.getQueryParameter("id")
        // Without an id the screen shows an error toast and stops, leaving projectId empty and
        // formInfo unloaded.
        if (id == null) {
            showToast("项目ID异常")
            return
        }
        model.projectId.value = id
        // Form info is only requested when none is held yet, so running this again on a retained
        // model does not fetch it again.
        if (model.formInfo.value == null) model.getFormInfo()
    }

    override fun onInitEvent() {

    }

}

@Preview
@Composable
private fun Preview() {
    Global.init(LocalContext.current)
    // The preview seeds formInfo with a default ProjectBackFillInfo, so the form section, which is
    // hidden while formInfo is null, is drawn without a request.
    UI(
        viewModel(
            key = "project_back_fill_preview",
            initializer = {
                ProjectBackFillModel().apply {
                    formInfo.value = ProjectBackFillInfo()
                }
            }
        )
    )
}

@Composable
fun UI(model: ProjectBackFillModel) {
    val theme = localTheme.current
    Column(
        Modifier.fillMaxSize()
    ) {
        // weight(1f) gives this column the remaining height, which keeps the bottom action row
        // pinned beneath it.
        HCenterColumns(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(theme.surfaceColor)
        ) {
            // The right-hand text opens the certificate record route for the current project id.
            AppTitleBar(title = model.title, rightText = "历史凭证", showRight = true) {
                Utils.toActivity(
                    Zct.build(
                        "/project/certificate/record", hashMapOf("id" to model.projectId.value)
                    )
                )
            }
            // Until formInfo is loaded, only the title bar is shown.
            model.formInfo.value?.let { formInfo ->
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    VSpacer(8.dp)
                    // The size of formValueList sets the number of cards. Each card reads
                    // modelList, formList, promotionCode and promotionCodeError with the same
                    // index i.
                    model.formValueList.forEachIndexed { i, _ ->
                        Column(
                            Modifier
                                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                                .padding(16.dp)
                        ) {
                            // Values from ProjectForm are stored in formList and formValueList at
                            // index i, which recomposes this card with the new value.
                            ProjectForm(formInfo.projectId, formInfo, model.modelList[i], model.formValueList[i]) { formItem, formItemValue ->
                                model.formList[i] = formItem
                                model.formValueList[i] = formItemValue
                            }
                            VSpacer(16.dp)
                            // When no error is stored for this entry, an empty FormError is used
                            // instead.
                            FormPromotionCodeSelector(title = "推广码", projectId = model.projectId.value, required = true, backgroundColor = theme.surfaceColor, initProjectPromotionCode = model.promotionCode[i], error = model.promotionCodeError[i] ?: FormError()) {
                                model.promotionCode[i] = it
                                // Picking a code clears any error shown earlier for this entry.
                                model.promotionCodeError[i] = FormError()
                            }
                            VSpacer(16.dp)
                            VCenterRow {
                                Box(Modifier.weight(1f)) {
                                    ThemeButton(text = "复制一条") {
                                        // copyForm receives this card's index, so the model knows
                                        // which entry to duplicate.
                                        model.copyForm(i)
                                    }
                                }
                                // The first entry cannot be deleted
                                if (i != 0) {
                                    HSpacer(16.dp)
                                    Box(Modifier.weight(1f)) {
                                        ThemeButton3(text = "删除") {
                                            model.deleteForm(i)
                                        }
                                    }
                                }
                            }
                        }
                        VSpacer(16.dp)
                    }
                    ThemeButton2(text = "再加一条") {
                        model.addForm()
                    }
                }
            }
        }
        // The action row sits outside the scrolling column and is padded to clear the navigation
        // bar.
        VCenterRow(
            Modifier
                .background(theme.backgroundColor)
                .padding(16.dp)
                .navigationBarsPadding()
        ) {
            Box(Modifier.weight(1f)) {
                // Batch import opens a separate route with the project id instead of adding
                // entries on this screen.
                ThemeButton2(text = "批量导入", height = 50.dp) {
                    Utils.toActivity(
                        Zct.build(
                            "/project/certificate/import", hashMapOf("id" to model.projectId.value)
                        )
                    )
                }
            }
            HSpacer(8.dp)
            Box(Modifier.weight(1f)) {
                ThemeButton(text = "提交", height = 50.dp) {
                    // Submitting every entry, including any checks on its fields, is left to the
                    // model.
                    model.submit()
                }
            }
        }
    }
}
