/*
 * Guides the user through batch-importing vouchers for one project, which is identified by the
 * launching intent. onInitData reads the project id from the intent's data URI into projectId, and
 * ContentUI shows a three-step guide built from that field. The download step asks for storage
 * permission and opens a code-picker sheet. It asks ImportModel to export a template for the
 * chosen codes, then offers to open or share the resulting file. The upload button picks an .xlsx
 * file and passes its URI and projectId to ImportModel.batImport, reporting the outcome by toast
 * or info dialog.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.StepBar
import com.belneno.baseui.component.StepItem
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.file.FileTool
import com.belneno.common.utils.MimeTypesHelper
import com.belneno.common.utils.ShareTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.PromotionCodeMultipleBottomSheet
import java.io.File

class ImportActivity : SuperActivity() {

    /**
     * Written only by onInitData and read inside the click callbacks. The export and import calls
     * therefore use whatever value it holds when a button is tapped.
     */
    private var projectId = ""

    @Composable
    override fun ContentUI() {
        val t = LocalTheme.current
        // viewModel() returns the ImportModel held by the nearest ViewModelStoreOwner, so
        // recompositions reuse the same instance rather than creating a new one.
        val m: ImportModel = viewModel()

        Column(Modifier.fillMaxSize()) {
            AppTitleBar("批量导入凭证") {

            }
            // The outer column scrolls vertically so the step panel and the notes panel below it
            // stay reachable when they exceed the screen height.
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                VSpacer(12.dp)
                HCenterColumns(modifier = Modifier.fillMaxSize().background(t.backgroundColor)
                    .padding(16.dp)) {
                    // The three StepItem entries are numbered 1 to 3 and passed to StepBar in that
                    // order; only the first step contains a button.
                    val items = arrayListOf(
                        StepItem(1, { //"第一步：下载凭证模板"
                            Row(verticalAlignment = Alignment.Top) {
                                Text(
                                    "第一步：", color = t.titleTextColor, fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium
                                )

                                HSpacer(10.dp)
                                Box(Modifier.width(140.dp), contentAlignment = Alignment.TopStart) {
                                    ThemeButton(
                                        btnText = "下载凭证模版",
                                        iconRes = R.mipmap.download,
                                        onClick = {
                                            activity.requestStoragePermission {
                                                if (it) {
                                                    // The picker sheet is shown by handing its content
                                                    // to setExpandCompose; the sheet's trailing lambda
                                                    // later hands it an empty block, which replaces the
                                                    // sheet.
                                                    setExpandCompose {
                                                        PromotionCodeMultipleBottomSheet(
                                                            projectId,
                                                            { list ->
                                                                val loadingDialog = showLoading()
                                                                // Sends projectId and the ids of the codes chosen in
                                                                // the sheet. In the callback, resource is used as a
                                                                // local file path on success and shown as a message
                                                                // on failure.
                                                                m.getTemplateExport(
                                                                    projectId,
                                                                    list.map { it.id }) { isSuccess, resource ->
                                                                    loadingDialog.dismiss()
                                                                    // The loading dialog is dismissed before this
                                                                    // branch, so the choice dialog or toast is not shown
                                                                    // underneath it.
                                                                    if (isSuccess) {
                                                                        // The cancel-side button opens the exported file
                                                                        // directly and the submit-side button shares it;
                                                                        // both skip the file action when resource is null.
                                                                        showSureDialog(
                                                                            "如何处理文件？",
                                                                            "直接打开",
                                                                            "发送至...",
                                                                            onCancel = {
                                                                                if (resource != null) {
                                                                                    // File(resource) wraps the path returned by the
                                                                                    // export; it is only built after the null check,
                                                                                    // since File cannot be constructed from null.
                                                                                    FileTool.openFile(
                                                                                        activity,
                                                                                        File(resource)
                                                                                    )
                                                                                }
                                                                            },
                                                                            onSubmit = {
                                                                                dismiss()
                                                                                if (resource != null) {
                                                                                    ShareTool.shareFile(
                                                                                        activity,
                                                                                        File(resource)
                                                                                    )
                                                                                }
                                                                            }
                                                                        )
                                                                    } else {
                                                                        // On failure, resource carries the text to display
                                                                        // rather than a path.
                                                                        showToast(resource)
                                                                    }
                                                                }
                                                            }
                                                        ) {
                                                            // Runs when the sheet asks to close: clearing the
                                                            // expanded content removes the sheet from the
                                                            // screen.
                                                            setExpandCompose {}
                                                        }

                                                    }
                                                } else {
                                                    // Denied permission ends the flow here; no sheet is
                                                    // shown and no export is requested.
                                                    showToast("没有获取到储存权限")
                                                }
                                            }
                                        })
                                }
                            }
                            VSpacer(8.dp)
                        }), StepItem(2, {
                            Row(verticalAlignment = Alignment.Top) {
                                Text(
                                    "第二步：按凭证模板要求填写内容", color = t.titleTextColor, fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                            VSpacer(8.dp)
                        }), StepItem(3, {
                            Row(verticalAlignment = Alignment.Top) {
                                Text(
                                    "第三步：上传填写好的回填文件",
                                    color = t.titleTextColor,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Medium
                                )
                            }
                        })
                    )
                    // StepBar draws the step items in list order.
                    StepBar(items)
                    VSpacer(32.dp)
                    Box(Modifier.fillMaxWidth(0.85f), contentAlignment = Alignment.TopStart) {
                        // The file type is looked up from the .xlsx extension and used to filter
                        // the picker. The !! means a null lookup result throws instead of opening
                        // the picker.
                        ThemeButton(
                            btnText = "上传回填文件", iconRes = R.mipmap.upload, onClick = {
                                val mimeType = MimeTypesHelper.getMimeTypeFromExtension(".xlsx")
                                openFilePicker(mimeType!!) { uri ->
                                    if (null == uri) {
                                        // A null URI means the picker returned no file, so no
                                        // import is started.
                                        showToast("文件选取失败。")
                                    } else {
                                        val alert = showLoading()
                                        // batImport receives the picked content URI itself, not a
                                        // copied file, together with projectId. Success shows a
                                        // short toast, while the failure message is shown in an
                                        // info dialog.
                                        m.batImport(uri, projectId) { isSuccess, message ->
                                            alert.dismiss()
                                            if (isSuccess) {
                                                showToast("导入成功")
                                            } else {
                                                showInfoDialog(message)
                                            }
                                        }
                                    }
                                }
                            }
                        )
                    }


                    VSpacer(16.dp)
                    // These limits are only displayed; nothing in this screen checks the row count
                    // or file size before calling batImport.
                    Text(
                        "1.一次最多批量提交1000条\n2.表格文件大小不得超过20MB", fontSize = 13.sp,
                        color = t.tipsTextColor
                    )
                }
                VSpacer(12.dp)
                // Second panel, separated from the step panel by the spacer above, holding static
                // notes and instructions with no actions.
                Column(Modifier.fillMaxSize().background(t.backgroundColor).padding(16.dp)) {
                    Text(
                        "注意事项：", color = t.titleTextColor, fontSize = 15.sp
                    )

                    Text(
                        "结算数据以官方反馈为准，介意勿做！", color = t.contentTextColor.copy(0.9f),
                        fontSize = 13.sp
                    )

                    VSpacer(16.dp)
                    // Multi-line raw string: its line breaks and leading text are rendered exactly
                    // as written, so indentation added here would appear on screen.
                    Text(
                        """操作说明：
1.请在【腾讯文档】中新建表格；
2.下载【凭证模板】将模板内容粘贴到腾讯文档的表格中；
3.在腾讯文档中编辑凭证信息，图片需要粘贴在单元格中；
4.下载腾讯文档的表格，将表格上传。""", color = t.contentTextColor.copy(0.9f),
                        fontSize = 13.sp
                    )
                }
            }
        }
    }

    /**
     * Reads the id query parameter from the intent's data URI. When the URI or parameter is
     * missing or empty, a toast is shown and the field keeps its initial value.
     */
    override fun onInitData() {
        val projectId = intent.data?.getQueryParameter("id")
        if (null == projectId || projectId.isEmpty()) {
            showToast("项目ID异常")
        } else {
            // The local val shadows the field, so this. is needed to store the id in the property
            // that ContentUI reads.
            this.projectId = projectId
        }
    }

    /**
     * Nothing is registered here; all click handling lives in the lambdas inside ContentUI.
     */
    override fun onInitEvent() {
    }


}
