/*
 * Drives a two-step account cancellation screen. ContentUI keeps one boolean: while it is false,
 * LogoutExplain shows the risk notice, the agreement checkbox and a wallet balance check. Only
 * when the balance check passes does LogoutExplain call back to set the boolean to true, and
 * LogoutCheck replaces it. LogoutCheck prefills the phone number from AccountModel, sends an SMS
 * code after a captcha, and submits the phone and code for cancellation. On success it clears
 * local user and wallet state and opens the home page.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.VerticalDashedLine
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.showLoading
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.baseui.utils.toDp
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.ui.compose.AgreementTips
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.AccountModel

/**
 * Hosts the cancellation flow; onInitData and onInitEvent have empty bodies, so all behavior sits
 * in the composables below.
 */
class AccountLogoutActivity : SuperActivity() {
    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////// UI 初始化 ////////////////////////////////////
    @Composable
    override fun ContentUI() {
        // Starts false and only becomes true through LogoutExplain's onNext; nothing here sets it
        // back, so the form stays shown once reached.
        var state by remember {
            mutableStateOf(false)
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar(title = "账号注销")

            if (!state) {
                LogoutExplain { state = true }
            } else {
                LogoutCheck()
            }
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////// UI 事件 ////////////////////////////////////
    override fun onInitData() {

    }

    override fun onInitEvent() {

    }

}

/**
 * Lets the user enter a phone number and an SMS code, request the code, and confirm the
 * cancellation through AccountModel.
 */
@Composable
fun LogoutCheck() {
    val theme = LocalTheme.current
    // Both fields are MutableState handed directly to EditText, so its edits land here and the
    // click handlers below read the current text.
    val phone = remember { mutableStateOf(TextFieldValue()) }
    val code = remember { mutableStateOf(TextFieldValue()) }
    // The viewModel initializer runs only when the model is first created for this owner, so
    // getPhone is requested once rather than on every recomposition. On success the phone field is
    // filled with the returned value; on failure the message is shown in an info dialog.
    val model: AccountModel = viewModel {
        AccountModel().apply {
            getPhone(
                onFail = { showInfoDialog(it) },
                onOk = { phone.value = TextFieldValue(it) })
        }
    }
    HCenterColumns(
        Modifier
            .fillMaxSize()
            .background(theme.backgroundColor)
            .padding(16.dp)
    ) {
        // The length check on submit requires at least 11 characters, matching this field's
        // inputMaxLength of 11.
        EditText(
            "请输入手机号",
            phone,
            inputMaxLength = 11,
            shape = RoundedCornerShape(8.dp),
            enable = true
        )
        VSpacer(25.dp)
        EditText(
            "请输入短信验证码",
            code,
            keyboardType = KeyboardType.Number,
            inputMaxLength = 6,
            shape = RoundedCornerShape(8.dp),
            tailLayout = {
                if (model.downCountTime.intValue > 0) {
                    // While the countdown is above zero, the label reads, for example, "42秒后重试"
                    // and has no click handler, so a resend cannot be triggered until it reaches
                    // 0.
                    Text(text = "${model.downCountTime.intValue}秒后重试", color = theme.tipsTextColor)
                } else {
                    Text(
                        text = "获取验证码",
                        color = theme.primaryColor,
                        modifier = Modifier.clickable {
                            // This checks only for emptiness; a 10-character number still reaches
                            // the captcha and SMS request here, but is rejected later by the
                            // submit check.
                            if (phone.value.text.isEmpty()) {
                                showToast("请输入手机号")
                            } else {
                                // The captcha result is forwarded as the verification argument
                                // together with SmsType.LOG_OUT. The loading dialog is dismissed
                                // in both the success and the failure lambda before any toast.
                                showCaptchaDialog { verification ->
                                    val dialog = ZxActivityTool.currentActivity().showLoading()
                                    // The fourth argument is the success handler; the trailing
                                    // lambda is the failure handler, which receives the message to
                                    // toast.
                                    model.sendSMS(
                                        phone.value.text,
                                        SmsType.LOG_OUT,
                                        verification,
                                        {
                                            dialog.dismiss()
                                            showToast("验证码已发送至${phone.value.text}")
                                        },
                                    ) {
                                        dialog.dismiss()
                                        showToast(it)
                                    }
                                }
                            }
                        })
                }
            }
        )
        VSpacer(35.dp)
        // Validation runs phone first, then code. With a 10-character phone and a 6-digit code,
        // only the phone toast appears and no request is made; with 11 characters and a 5-digit
        // code, the code toast appears.
        ThemeButton("确认注销", onClick = {
            if (phone.value.text.length < 11) {
                showToast("请输入正确的手机号")
            } else if (code.value.text.length < 6) {
                showToast("请输入正确的验证码")
            } else {
                val dialog = showLoading()
                // The callback receives a success flag and an error message; the loading dialog is
                // closed before either branch runs.
                model.accountCancellation(phone.value.text, code.value.text) { result, err ->
                    dialog.dismiss()
                    if (result) {
                        // Local user info and the wallet are cleared before navigating to
                        // /homePage with index "0"; the success toast comes last.
                        Core.clearUserAboutInfo()
                        UserWalletManager.clear()
                        Utils.toActivity(
                            Zct.build("/homePage", hashMapOf("index" to "0"))
                        )
                        showToast("账号注销成功")
                    } else {
                        showInfoDialog(err)
                    }
                }
            }
        })
    }
}

/**
 * Shows the cancellation risks and requires the agreement to be accepted and the balances to be
 * checked before onNext lets the form appear.
 */
@Composable
fun LogoutExplain(onNext: () -> Unit) {
    val theme = LocalTheme.current
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // The 120dp bottom padding keeps the notice clear of the button block, which is aligned to
        // the bottom of the same Box at 50dp.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 120.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "账户注销的风险：",
                color = theme.titleTextColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            )
            VSpacer(16.dp)
            CancellationNoticeScreen()
        }
        HCenterColumns(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = 16.dp, end = 16.dp, bottom = 50.dp)
        ) {
            // The agreement state lives only in this block and is updated through AgreementTips'
            // callback.
            var checked by remember { mutableStateOf(false) }
            AgreementTips(checked, Agreement.AGREEMENT_LOGOUT) { checked = it }
            VSpacer(8.dp)
            // The click@ label lets return@click leave the handler early when the agreement is
            // unchecked, so no loading dialog or wallet update starts.
            ThemeButton("注销账号", onClick = click@{
                if (!checked) {
                    showToast("请阅读并同意${Agreement.AGREEMENT_LOGOUT.name}后继续")
                    return@click
                }
                val dialog = showLoading("正在核验数据...")
                // Inside the update callback the dialog is dismissed first and the wallet is then
                // read. If wallet.value is null, neither a dialog nor onNext follows. Project
                // balance is checked before activity balance, with a threshold of 1. For example,
                // project "0.5" and activity "3" open the PLATFORM_ASSET dialog, while 0.99 and
                // 0.99 proceed to onNext.
                UserWalletManager.update {
                    dialog.dismiss()
                    UserWalletManager.wallet.value?.let {
                        if (it.projectBalance.toFloat() >= 1F) {
                            showWithdrawalDialog(theme, AssetType.PROJECT_ASSET)
                        } else if (it.activityBalance.toFloat() >= 1F) {
                            showWithdrawalDialog(theme, AssetType.PLATFORM_ASSET)
                        } else {
                            onNext()
                        }
                    }
                }
            })
        }
    }
}

/**
 * Draws one numbered step: a 23dp circular badge, a dashed connector below it unless isLast, and
 * the title and description to the right.
 */
@Composable
private fun CancellationItemRow(item: CancellationItem, isLast: Boolean = false) {
    // Holds the text column's measured height in pixels. It is 0 on the first composition, so the
    // connector starts with zero height and grows after onSizeChanged reports a size and triggers
    // recomposition.
    var height by remember { mutableStateOf(0) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        HCenterColumns {
            Box(
                modifier = Modifier
                    .size(23.dp)
                    .clip(RoundedCornerShape(23.dp))
                    .background(LocalTheme.current.primaryColor),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    item.number.toString(),
                    color = LocalTheme.current.backgroundColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }

            // The two 2dp spacers keep a small gap between the connector and the badge above it.
            if (!isLast) {
                VSpacer(2.dp)
                // The connector spans the measured height of the item's text column
                VerticalDashedLine(
                    modifier = Modifier
                        .height(height.toDp()),
                    color = LocalTheme.current.primaryColor
                )
                VSpacer(2.dp)
            }
        }
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text all the width left after the 23dp badge and the 12dp spacer;
        // its measured height drives the connector.
        Column(
            modifier = Modifier
                .weight(1f)
                .onSizeChanged { height = it.height },
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = item.title,
                color = LocalTheme.current.titleTextColor,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
            Text(
                text = item.description,
                color = LocalTheme.current.contentTextColor,
                fontSize = 14.sp,
                lineHeight = 22.sp
            )
        }
    }
}

/**
 * Builds the three fixed notice items and stacks them on a rounded background. In the third item,
 * colorBuilder paints the quoted protection-period sentences in the theme's primary color.
 */
@Composable
private fun CancellationNoticeScreen() {
    val cancellationList = listOf(
        CancellationItem(
            1,
            "1.无法登录",
            "一旦注销，您将无法使用该账号登录星河应用。".toAnnotatedStringBuilder().toAnnotatedString()
        ),
        CancellationItem(
            2,
            "2.信息抹除，且无法恢复",
            "注销之前，请您确保余额已全部提现。注销账号将会删除您的个人信息，余额清空，已报备和提交过的凭证将会拒绝，删除已认证的实名信息，绑定的三方账号信息等，同时将解除下级绑定关系，同时无法恢复，请确认无误后申请注销！".toAnnotatedStringBuilder().toAnnotatedString()
        ),
        CancellationItem(
            3,
            "3.重新注册",
            "账户提交注销申请之后的7天内为账户保护期，在账户保护期内可登录账号，若在7天内该账号有登录行为则会被视为放弃注销账号申请，账号恢复正常。若在7天内该账号无登录行为，则7天之后，该账号被视为永久注销，账户永久注销后可用该手机号重新注册。".toAnnotatedStringBuilder()
                .colorBuilder(
                    LocalTheme.current.primaryColor,
                    "若在7天内该账号有登录行为则会被视为放弃注销账号申请，账号恢复正常。若在7天内该账号无登录行为，则7天之后，该账号被视为永久注销，账户永久注销后可用该手机号重新注册。"
                ).toAnnotatedString()
        )
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalTheme.current.backgroundColor, RoundedCornerShape(8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // lastIndex is 2 for this three-item list, so only the third row gets isLast = true and is
        // drawn without a connector.
        cancellationList.forEachIndexed { index, item ->
            CancellationItemRow(item, index == cancellationList.lastIndex)
        }
    }
}

/**
 * Warns that the balance must be withdrawn first, with the closing caution painted in errorColor.
 * "去提现" opens withdrawal for the given asset type and then calls dismiss; cancel only calls
 * dismiss.
 */
private fun showWithdrawalDialog(theme: Theme, type: AssetType) {
    showSureDialog(
        content = "当前账号余额暂未提现，需要完成提现后才允许注销账号，请提现余额成功后 再注销账号！\n注意事项：请确认余额提现成功后再注销账户，若账户注销成功但是提现失败了，已注销账户的钱将会被冻结无法提现。".toAnnotatedStringBuilder()
            .colorBuilder(theme.errorColor, "注意事项：请确认余额提现成功后再注销账户，若账户注销成功但是提现失败了，已注销账户的钱将会被冻结无法提现。")
            .toAnnotatedString(),
        submitText = "去提现",
        textStyle = TextStyle(
            color = theme.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        ),
        onSubmit = {
            Utils.toWithdrawal(type)
            dismiss()
        },
        onCancel = { dismiss() }
    )
}
