/*
 * Shows a consent dialog with two screens, the agreement page (Layout) and a refusal page
 * (Refused), switched by a remembered boolean. Agreeing on either screen reports true through
 * onComplete. Declining the first screen only switches to Refused. From Refused the user can tap
 * the highlighted phrase to go back, agree (true), or exit (false). The dialog never dismisses
 * itself; onComplete receives the dialog instance so the caller decides what happens next.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import com.belneno.baseui.dialog.CustomBaseDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.utils.Utils

class AgreementDialog(context: Context, private val onComplete: (AgreementDialog, Boolean) -> Unit) :
    CustomBaseDialog(context) {

    override fun onInit() {
        // Back presses and outside taps are disabled, so the buttons are the only way out.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setDialogContent {
            // remember keeps the flag across recompositions; it starts false, so the agreement
            // page appears first.
            val isShowRefuse = remember {
                mutableStateOf(false)
            }
            if (!isShowRefuse.value) {
                // A true from Layout goes straight to the caller, while false stays inside the
                // dialog and flips to the refusal screen.
                Layout({
                    if (it) {
                        onComplete(this@AgreementDialog, true)
                    } else {
                        isShowRefuse.value = true
                    }
                })
            } else {
                // The first lambda is the guide link and returns to the agreement page; the second
                // forwards the final choice unchanged.
                Refused({
                    isShowRefuse.value = false
                }, {
                    onComplete(this@AgreementDialog, it)
                })
            }
        }
    }
}

/**
 * Builds the agreement text with both bracketed titles styled in the primary colour and made
 * clickable. Each click handler opens its document through Utils.toActivity with the Agreement
 * entry's completeLink and name.
 */
@Preview
@Composable
private fun Layout(
    onComplete: (Boolean) -> Unit = {}
) {
    val theme = LocalTheme.current
    // Used as the match key for styling and for the click handler, so it must appear verbatim in
    // content.
    val agreementName = "《用户协议》"
    // The app name comes from stringResource, which needs a composable context, so the text is
    // built here rather than as a constant.
    val content = ("为了给您提供更优质的服务，我们将在您同意本协议之后进行APP初始化工作，为了实现APP推广、数据统计、崩溃排查以及安全风控等功能，我们会收集您的网络信息、IP地址、Android ID、OAID、ICCID、SN、设备信息等。" +
            "敏感权限均不会默认开启，只有经过您的授权，我们才会在必要的时候调用，不会在功能或服务不需要时通过您的授权收集您的信息。我们会严格遵循隐私政策、收集使用您的信息，不会因为您同意了隐私政策而进行强制捆绑式信息收集。\n" +
            "更多关于个人信息收集和使用详细信息，请阅读《用户协议》和《隐私政策》。点击下方“同意”按钮代表您已同意前述协议和约定，并接受${stringResource(id = R.string.app_name)}的全部功能服务。\n")
        .toAnnotatedStringBuilder()
        .styleBuilder(
            SpanStyle(theme.primaryColor, 14.sp, FontWeight.SemiBold),
            agreementName,
            "《隐私政策》"
        )
        .clickBuilder("Click", {
            Utils.toActivity(
                Agreement.AGREEMENT_USER.completeLink,
                Agreement.AGREEMENT_USER.name
            )
        }, agreementName)
        .clickBuilder("Click", {
            // The privacy-policy click opens AGREEMENT_PRIVACY; its match text must equal the
            // phrase styled above.
            Utils.toActivity(
                Agreement.AGREEMENT_PRIVACY.completeLink,
                Agreement.AGREEMENT_PRIVACY.name
            )
        }, "《隐私政策》")
        .toAnnotatedString()
    HCenterColumns(Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 0.dp)) {
        HCenterColumns(
            Modifier.fillMaxWidth().shadow(5.dp, RoundedCornerShape(15.dp))
                .background(theme.backgroundColor, RoundedCornerShape(15.dp)).padding(15.dp)
        ) {
            Text(
                "个人信息保护指引",
                color = theme.onBackgroundColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            VSpacer(15.dp)
            // A fixed 280dp height with vertical scroll keeps the long text from pushing the
            // buttons off-screen.
            Text(
                content, Modifier.height(280.dp).verticalScroll(rememberScrollState()),
                style = TextStyle(
                    color = theme.titleTextColor, fontSize = 14.sp, lineHeight = 25.sp
                )
            )
            VSpacer(15.dp)
            // The button spans 70% of the card's width.
            Box(Modifier.fillMaxWidth(0.7f)) {
                ThemeButton("同意") {
                    onComplete(true)
                }
            }
            VSpacer(15.dp)
            // Reports false, which AgreementDialog turns into showing the refusal screen rather
            // than finishing.
            Text("不同意", Modifier.clickable { onComplete(false) }, color = theme.titleTextColor)
        }
    }
}


@Preview
@Composable
private fun Refused(
    onGuideClick: () -> Unit = {},
    onComplete: (Boolean) -> Unit = {}
) {
    val theme = LocalTheme.current
    // The colour and click ranges are found by matching the phrase, so it must match the text
    // inside the sentence exactly. Tapping it calls onGuideClick, which returns to Layout.
    val guide = "如果您不同意个人信息保护指引，很遗憾，您将无法使用${stringResource(id = R.string.app_name)}APP。"
        .toAnnotatedStringBuilder()
        .colorBuilder(
            theme.primaryColor,
            "个人信息保护指引"
        ).clickBuilder("Click", {
            onGuideClick()
        }, "个人信息保护指引").toAnnotatedString()
    HCenterColumns(Modifier.fillMaxWidth().padding(horizontal = 15.dp, vertical = 0.dp)) {
        HCenterColumns(
            Modifier.fillMaxWidth().shadow(5.dp, RoundedCornerShape(15.dp))
                .background(theme.backgroundColor, RoundedCornerShape(15.dp)).padding(15.dp)
        ) {
            Text(
                "温馨提示",

                color = theme.titleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
            VSpacer(15.dp)
            // Unlike Layout, this text has no fixed height, so the card grows to fit the short
            // message.
            Text(
                guide, Modifier.verticalScroll(rememberScrollState()),
                style = TextStyle(
                    color = theme.titleTextColor, fontSize = 14.sp, lineHeight = 25.sp
                )
            )
            VSpacer(15.dp)
            Box(Modifier.fillMaxWidth(0.7f)) {
                ThemeButton("同意并继续") {
                    onComplete(true)
                }
            }
            VSpacer(15.dp)
            // Drawn in titleBarColor at 80% alpha. Its false goes straight to the caller, unlike
            // the decline on the first screen.
            Text(
                "退出", Modifier.clickable { onComplete(false) },
                color = theme.titleBarColor.copy(alpha = 0.8f)
            )
        }
    }
}
