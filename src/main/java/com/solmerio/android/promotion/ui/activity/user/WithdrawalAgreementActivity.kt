/*
 * Lets the user download the enterprise account agreement, upload a stamped PDF of it and submit
 * it for review. WithdrawalAgreementModel holds the state the screen reads: auditStatus drives the
 * notice banner, whether the file picker and submit button are disabled, and which upload label
 * shows, while pdfPath holds the chosen or uploaded file. onInitData loads the signing status and
 * builds the banner from it. The picker writes pdfPath, and the confirm button submits through the
 * model and then reloads the status.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.BackTitle
import com.belneno.baseui.component.FileSelector
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HStepBar
import com.belneno.baseui.component.HStepItem
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.darken
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.getFileNameByPath
import com.belneno.common.utils.MimeTypesHelper
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.ext.clickable
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.isHttpUrl
import com.solmerio.android.promotion.ext.removeUrlParam
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.card
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.viewmodel.UserModel

/**
 * Screen for signing the agreement. The step bar lists four steps, and this page is the fourth,
 * "签署协议".
 */
class WithdrawalAgreementActivity : SuperActivity() {
    /**
     * Holds auditStatus, pdfPath and the load and submit calls this screen depends on. Status 1 is
     * treated as under review and 3 as rejected.
     */
    private val model = WithdrawalAgreementModel()
    /**
     * Notice banner text, held in Compose state so that setting it from onInitData's callback
     * redraws the banner. It stays null for statuses other than 1 and 3, which hides the banner.
     */
    var tips: AnnotatedString? by mutableStateOf(null)

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.surfaceColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            BackTitle(
                title = "对公账户协议",
                colors = arrayListOf(theme.backgroundColor, theme.backgroundColor)
            )
            // tips is a delegated property, so Kotlin cannot smart-cast it after this check. The
            // !! below relies on this null-and-empty test.
            if (tips?.isNotEmpty() == true) {
                Text(
                    text = tips!!,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = theme.backgroundColor)
                        .padding(16.dp),
                    color = theme.titleTextColor,
                    fontSize = 14.sp
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HStepBar(
                    items = arrayListOf(
                        HStepItem(1, "企业认证", true),
                        HStepItem(2, "收款信息", true),
                        HStepItem(3, "人脸认证", true),
                        HStepItem(4, "签署协议", true)
                    ),
                    modifier = Modifier.card()
                )
                VSpacer(24.dp)
                Title(title = "企业认证对公账户协议")
                VSpacer(18.dp)
                Column(
                    modifier = Modifier.card(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Colours the phrase "预览并下载协议" with the primary colour, and through the
                    // project's clickable extension tags it "Download". That tag is tied to
                    // opening the agreement's completeLink.
                    val text = "请预览并下载协议加盖公章后上传.pdf文件".toAnnotatedStringBuilder()
                        .colorBuilder(theme.primaryColor, "预览并下载协议")
                        .clickable(
                            "Download",
                            { Utils.toActivity(Agreement.AGREEMENT_WITHDRAWAL.completeLink) },
                            "预览并下载协议"
                        )
                    Text(
                        text = text.toAnnotatedString(),
                        fontSize = 12.sp
                    )

                    // The picker only accepts the MIME type that MimeTypesHelper maps from the
                    // "pdf" extension.
                    val acceptType = MimeTypesHelper.getMimeTypeFromExtension("pdf")
                    // While the agreement is under review (status 1), the picker is locked so the
                    // submitted file cannot be swapped.
                    val disabled = model.auditStatus == 1
                    FileSelector(
                        content = {
                            Box(
                                modifier = Modifier
                                    .padding(16.dp)
                                    .fillMaxSize()
                                    .height(120.dp)
                                    .background(theme.surfaceColor, RoundedCornerShape(8.dp))
                                    .border(0.5.dp, theme.surfaceColor.darken(0.05f), RoundedCornerShape(8.dp))
                                    .padding(16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // A null or empty pdfPath means nothing has been picked or loaded
                                // yet, so the upload prompt is shown instead of a file name.
                                if (model.pdfPath.isNullOrEmpty()) {
                                    // Placeholder shown before any file is chosen
                                    HCenterColumns {
                                        PdfUploadPlaceholder()
                                        Text(text = "点击上传", fontSize = 14.sp)
                                    }
                                } else {
                                    HCenterColumns {
                                        // Shows only the file name, with any URL query removed.
                                        // For example, a path ending ".../a.pdf?x=1" should
                                        // display as a.pdf.
                                        Text(
                                            text = model.pdfPath?.getFileNameByPath()?.removeUrlParam() ?: "",
                                            color = theme.onSurfaceColor,
                                            fontSize = 14.sp
                                        )
                                        // An http URL is taken to mean the file is already on the
                                        // server, while a local path is still pending upload. For
                                        // a server file, status 3 (rejected) invites a re-upload
                                        // instead of showing "(已上传)".
                                        if (model.pdfPath?.isHttpUrl() == true) {
                                            if (model.auditStatus == 3) {
                                                Text(text = "(重新上传)", color = theme.primaryColor)
                                            } else {
                                                Text(text = "(已上传)", color = theme.tipsTextColor, fontSize = 14.sp)
                                            }
                                        } else {
                                            Text(text = "(待上传)", color = theme.tipsTextColor, fontSize = 14.sp)
                                        }
                                    }
                                }
                            }
                        },
                        fileType = acceptType,
                        maxSize = 20 * 1024 * 1024L, //20M
                        disabled = disabled,
                    ) { success, url, message ->
                        if (success) {
                            // Stores whatever URL the picker returns. The label logic above then
                            // decides between "(待上传)" and the uploaded states by whether this
                            // value is an http URL.
                            model.pdfPath = url
                        } else {
                            showToast(message)
                        }
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // The button is disabled and relabelled while status is 1, matching the locked
                // picker.
                ThemeButton(
                    text = if (model.auditStatus == 1) "审核中，请耐心等待" else "确认签署",
                    height = 50.dp,
                    disabled = model.auditStatus == 1
                ) {
                    // Submission requires real-name authentication first. Without it, the handler
                    // shows a toast and returns before any loading dialog or network call.
                    if (Utils.isAuth().not()) {
                        showToast("请先完成实名认证")
                        return@ThemeButton
                    }
                    val dialog = showLoading()
                    // The loading dialog is dismissed first in the callback, so it closes on both
                    // success and failure.
                    model.uploadSigningAgreement { success, message ->
                        dialog.dismiss()
                        if (success) {
                            // Refreshes the shared user info so other screens can see the new
                            // submission.
                            UserModel.updateUserInfo()
                            showSureDialog("您签署的协议已提交，平台将在1~3个工作日内审核完毕，请耐心等待。", "") {
                                "/user/auth/info".goZctPage()
                                ZxActivityTool.finishActivity(WithdrawalAgreementActivity::class.java)
                                ZxActivityTool.finishActivity(AddBankCardActivity::class.java)
                                ZxActivityTool.finishActivity(AuthEnterpriseActivity::class.java)
                                ZxActivityTool.finishActivity(AuthTypeActivity::class.java)
                            }
                        } else {
                            showToast(message)
                        }
                        // Reloads the status after every attempt, whether it succeeded or failed.
                        // No callback is passed here, so the tips banner built in onInitData is
                        // not rebuilt by this call.
                        model.getSigningAgreement()
                    }
                }
                VSpacer(24.dp)
            }
        }
    }

    /**
     * Section heading in the theme's title colour, 16sp semibold.
     */
    @Composable
    fun Title(title: String) {
        val theme = LocalTheme.current
        Text(
            text = title,
            color = theme.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * Adds nothing beyond the superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onInitData() {
        // Loads the signing status, and once it arrives chooses the banner text. Any status other
        // than 1 or 3 leaves tips null.
        model.getSigningAgreement() {
            when (model.auditStatus) {
                1 -> {
                    // Runs outside composition, so it reads the colour from Theme.theme.value
                    // instead of LocalTheme. "联系客服" is both coloured and made to open the
                    // customer-service H5 page.
                    tips = "您的协议已提交，正在等待审核，预计1~3个工作日处理完毕，您可联系客服进行加速处理。"
                        .toAnnotatedStringBuilder()
                        .colorBuilder(Theme.theme.value.primaryColor, "联系客服")
                        .clickBuilder("联系客服", {
                            H5Pages.startH5Page(H5Pages.customerService)
                        }, "联系客服")
                        .toAnnotatedString()
                }

                // For a rejection, both "未通过审核" and "联系客服" are coloured, but only "联系客服" is
                // clickable.
                3 -> {
                    tips = "很抱歉，您提交的签约协议未通过审核，请核对后重新上传。 如有疑问，可联系客服进行咨询。"
                        .toAnnotatedStringBuilder()
                        .colorBuilder(Theme.theme.value.primaryColor, "未通过审核", "联系客服")
                        .clickBuilder("联系客服", {
                            H5Pages.startH5Page(H5Pages.customerService)
                        }, "联系客服")
                        .toAnnotatedString()
                }
            }
        }
    }

    /**
     * Left empty; this screen's click handlers are defined inline in ContentUI.
     */
    override fun onInitEvent() {
    }
}
