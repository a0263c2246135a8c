/*
 * Shows a return form for the project named in the launch URI and submits it. ReturnInfoActivity
 * fills ReturnInfoViewModel from URI parameters and calls getFormInfo. ReturnInfoUI draws nothing
 * below the title bar until formInfo is set. It then shows a fixed row for backFillSignCode and
 * backFillSignName and one ProjectForm per entry in formValueList. Each form's callback writes its
 * errors and values back into the view model at the same index, and the bottom button calls
 * submit.
 */
package com.solmerio.android.promotion.ui.activity.material

import androidx.compose.runtime.Composable
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.FormError
import com.solmerio.android.promotion.ui.compose.FormItem
import com.solmerio.android.promotion.ui.compose.ProjectForm
import com.solmerio.android.promotion.utils.StringUtils

class ReturnInfoActivity : SuperActivity() {

    /**
     * Created directly as a field, so it lives as long as this activity object, and ContentUI
     * passes the same instance on every composition.
     */
    private val model = ReturnInfoViewModel()

    @Composable
    override fun ContentUI() {
        ReturnInfoUI(model = model)
    }

    override fun onInitData() {
        // Without a projectId a toast is shown and the method returns early. The model keeps its
        // initial values and getFormInfo is not called.
        val projectId = intent.data?.getQueryParameter("projectId") ?: run {
            showToast("项目ID异常")
            return
        }
        model.run {
            this.projectId.value = projectId
            getFormInfo()
            // Missing parameters are stored as empty strings, never null.
            this.applyLogId.value = intent.data?.getQueryParameter("applyLogId") ?: ""
            this.backFillSignName.value = intent.data?.getQueryParameter("backFillSignName") ?: ""
            this.backFillSignCode.value = intent.data?.getQueryParameter("backFillSignCode") ?: ""
        }
    }

    override fun onInitEvent() {
    }
}

@Composable
fun ReturnInfoUI(model: ReturnInfoViewModel) {
    val theme = LocalTheme.current
    // The weighted HCenterColumns takes all height left after the button row, which keeps the
    // button at the bottom.
    Column(modifier = Modifier.fillMaxSize()) {
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(theme.surfaceColor)
        ) {
            AppTitleBar(title = "回传信息")
            // The form body is composed only after formInfo is non-null; until then only the title
            // bar shows.
            model.formInfo.value?.let {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = "项目名称",
                        color = theme.titleTextColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // Marked as required and given an empty FormError; its title comes from
                    // backFillSignName.
                    FormItem(
                        title = model.backFillSignName.value,
                        required = true,
                        error = FormError(),
                        background = theme.backgroundColor,
                        paddingValues = PaddingValues(8.dp, 12.dp, 8.dp, 12.dp),
                    ) {
                        VCenterRow(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The code text takes the remaining width, so the name stays at the
                            // row's end.
                            Text(
                                text = StringUtils.returnNullIfEmpty(model.backFillSignCode.value),
                                modifier = Modifier.weight(1f)
                            )
                            // The 35dp minimum height on this spacer keeps the row at least that
                            // tall when the texts are short.
                            HSpacer(8.dp, Modifier.defaultMinSize(minHeight = 35.dp))
                            Text(
                                text = StringUtils.returnNullIfEmpty(model.backFillSignName.value),
                            )
                            HSpacer(8.dp)
                        }
                    }
                    VSpacer(8.dp)
                    // The loop runs over formValueList, but modelList and formList are read at the
                    // same index. Those two lists must therefore hold at least as many entries as
                    // formValueList.
                    model.formValueList.indices.forEach { index ->
                        Column(
                            modifier = Modifier
                                .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                                .padding(16.dp)
                        ) {
                            // The callback stores new mutable copies of the reported errors and
                            // values at this form's index.
                            ProjectForm(
                                projectId = it.projectId,
                                formInfo = it,
                                model = model.modelList[index],
                                initData = model.formValueList[index]
                            ) { formError, hashMap ->
                                model.formList[index] = formError.toMutableList()
                                model.formValueList[index] = hashMap.toMutableMap()
                            }
                        }
                        VSpacer(16.dp)
                    }
                }
            }
        }
        VCenterRow(
            modifier = Modifier
                .background(theme.backgroundColor)
                .padding(16.dp)
                .navigationBarsPadding()
        ) {
            Box(modifier = Modifier.weight(1f)) {
                ThemeButton(text = "立即回传") {
                    model.submit()
                }
            }
        }
    }
}
