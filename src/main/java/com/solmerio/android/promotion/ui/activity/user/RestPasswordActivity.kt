/*
 * Builds a Compose password-reset screen where the user enters a phone number, requests an SMS
 * code through a captcha dialog, and sets a new password. ContentUI keeps the three field values
 * and two visibility flags in remembered state. AccountModel supplies the countdown and checkbox
 * state along with the sendSMS and restPassword calls. The reset request is sent only after the
 * checkbox, phone length, code length and password rules pass, checked in that order. On success
 * the user is logged out and MainActivity then LoginActivity are started, and the forget flag read
 * from the launching intent's data URI is passed through to restPassword.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.showLoading
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.showToast
import com.belneno.common.utils.DataUtils
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.startPage
import com.solmerio.android.promotion.ui.activity.LoginActivity
import com.solmerio.android.promotion.ui.activity.MainActivity
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.activity.UserTip
import com.solmerio.android.promotion.ui.activity.showUserTips
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.viewmodel.AccountModel
import com.solmerio.android.promotion.viewmodel.UserModel

import androidx.compose.runtime.Composable

class RestPasswordActivity : SuperActivity() {
    /**
     * Passed to vm.restPassword unchanged; stays false unless onInitData finds a usable "forget"
     * query parameter.
     */
    var forget = false
    override fun onInitData() {
        // Launches without a data URI keep the default. toBooleanStrictOrNull accepts only the
        // exact text "true" or "false", so a value such as "TRUE" or "1" gives null and the
        // current value is kept.
        intent.data?.let { uri ->
            uri.getQueryParameter("forget")?.let {
                forget = it.toBooleanStrictOrNull() ?: forget
            }
        }
    }

    /**
     * No listeners are registered here; every interaction on this screen is wired inside
     * ContentUI.
     */
    override fun onInitEvent() {

    }

    @Composable
    override fun ContentUI() {
        // downCountTime and boxSelected are read from this model: the countdown drives the code
        // field's trailing text, and the checkbox flag gates submission.
        val vm = viewModel<AccountModel>()
        val bgColor = LocalTheme.current

        // remember keeps these values across recomposition but not across a configuration change,
        // since rememberSaveable is not used.
        val phone = remember { mutableStateOf(TextFieldValue()) }
        val pws = remember { mutableStateOf(TextFieldValue()) }
        val code = remember { mutableStateOf(TextFieldValue()) }
        // showPws switches the password field between masked and plain text; showTips follows that
        // field's focus.
        val showPws = remember { mutableStateOf(false) }
        val showTips = remember { mutableStateOf(false) }

        // Named reference to the activity for use inside nested lambdas, where a bare this would
        // resolve to a layout scope receiver such as ColumnScope.
        val baseActivity = this@RestPasswordActivity
        Box(
            modifier = Modifier.fillMaxSize().background(bgColor.backgroundColor)
        ) {
            Column {
                AppTitleBar(title = "重置密码", showRight = false)
                VSpacer(35.dp)
                Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)) {
                    // maxLength 11 works with the submit check that rejects shorter input, so only
                    // exactly 11 characters can pass.
                    EditText(
                        value = phone,
                        tips = "请输入手机号",
                        maxLength = 11,
                        shape = RoundedCornerShape(8.dp),
                    )
                    VSpacer(15.dp)
                    EditText(
                        value = code,
                        tips = "请输入短信验证码",
                        maxLength = 6,
                        keyboardType = KeyboardType.Number,
                        shape = RoundedCornerShape(8.dp),
                        trailingIcons = {
                            if (vm.downCountTime.intValue > 0) {
                                // While the countdown is positive, a plain, non-clickable label
                                // shows the remaining seconds, so a second request cannot be made;
                                // the clickable send link returns once the value reaches 0.
                                Text(
                                    text = "${vm.downCountTime.intValue}秒后重试",
                                    color = bgColor.tipsTextColor
                                )
                            } else {
                                Text(
                                    text = "获取验证码",
                                    color = bgColor.primaryColor,
                                    modifier = Modifier.clickable(
                                        interactionSource = null,
                                        indication = null
                                    ) {

                                        // Only emptiness is checked here, so a partial number can
                                        // still request a code; the full-length check happens on
                                        // submit.
                                        if (phone.value.text.isEmpty()) {
                                            baseActivity.showToast("请输入手机号")
                                        } else {
                                            // The value the captcha dialog hands to its callback
                                            // is passed to sendSMS as the third argument, together
                                            // with SmsType.REST_PASSWORD.
                                            showCaptchaDialog {
                                                // The loading indicator is attached to whatever
                                                // activity is current at that moment, and each of
                                                // the two callbacks below dismisses it.
                                                val loading = ZxActivityTool
                                                    .currentActivity()
                                                    .showLoading()
                                                vm.sendSMS(phone.value.text,
                                                    SmsType.REST_PASSWORD, it,
                                                    {
                                                        loading.dismiss()
                                                        // phone.value is read when the success callback
                                                        // runs, so if the field was edited during the
                                                        // request, the toast shows the edited number.
                                                        baseActivity.showToast("验证码已发送至${phone.value.text}")
                                                    },
                                                    {
                                                        loading.dismiss()
                                                        // The failure callback's message is shown directly
                                                        // as a toast.
                                                        baseActivity.showToast(it)
                                                    })
                                            }
                                        }
                                    })
                            }
                        })
                    VSpacer(15.dp)
                    // maxLength 20 caps the upper end of the 6-to-20 rule; the lower bound and the
                    // character mix are only enforced on submit.
                    EditText(
                        value = pws,
                        tips = "请设置密码",
                        maxLength = 20,
                        keyboardType = KeyboardType.Password,
                        shape = RoundedCornerShape(8.dp),
                        onFocusChanged = {
                            showTips.value = it
                        },
                        transformation = if (showPws.value) VisualTransformation.None else PasswordVisualTransformation(),
                        trailingIcons = {
                            CommonIcon(
                                modifier = Modifier.clickable(
                                    interactionSource = null,
                                    indication = null
                                ) {
                                    // Flipping this one flag changes both the visual
                                    // transformation and the trailing icon on the next
                                    // recomposition.
                                    showPws.value = !showPws.value
                                },
                                iconRes = if (showPws.value) R.mipmap.show_pws else R.mipmap.hide_pws,
                                tintColor = bgColor.primaryColor
                            )
                        }
                    )
                    // The rule hint is only laid out while the password field has focus, and it
                    // disappears when focus moves away.
                    if (showTips.value) {
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {

                            // styleBuilder is given an underline SpanStyle plus three substrings
                            // of the hint text, and the result is turned into an AnnotatedString
                            // for display.
                            Text(
                                text = "请输入6-20位数字、字母、符号任意两项的组合".toAnnotatedStringBuilder()
                                    .styleBuilder(
                                        SpanStyle(textDecoration = TextDecoration.Underline),
                                        "数字",
                                        "字母",
                                        "符号"
                                    )
                                    .toAnnotatedString(),
                                color = bgColor.tipsTextColor,
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
                VSpacer(35.dp)
                UserTip()

                VSpacer(16.dp)
                VCenterRow(
                    Modifier.fillMaxWidth(1f).height(50.dp)
                        .background(
                            Brush.linearGradient(
                                colors = listOf(
                                    bgColor.primaryColor,
                                    bgColor.primaryVariant
                                )
                            ), RoundedCornerShape(25.dp)
                        )
                        .clickable(
                            interactionSource = null,
                            indication = null
                        ) {
                            // Checks run in a fixed order and stop at the first failure. For
                            // example, with the box unticked and an empty phone field, only the
                            // user tips appear and no toast is shown.
                            if (!vm.boxSelected.value) {
                                showUserTips(bgColor)
                                return@clickable
                            }
                            // The field is capped at 11 characters, so this amounts to requiring
                            // exactly 11.
                            if (phone.value.text.length < 11) {
                                baseActivity.showToast("请输入正确的手机号")
                                return@clickable
                            }
                            // The code field is capped at 6 characters, so only a full 6-character
                            // code gets past this point.
                            if (code.value.text.length < 6) {
                                baseActivity.showToast("请输入正确的验证码")
                                return@clickable
                            }
                            // A 5-character password fails on length alone. A password of 6 to 20
                            // characters must also pass DataUtils.isMixedCombination.
                            if (pws.value.text.length < 6 || !DataUtils.isMixedCombination(pws.value.text)) {
                                showToast("请输入6-20位数字、字母、符号任意两项的组合")
                                return@clickable
                            }
                            // The loading dialog is dismissed in both the success and failure
                            // callbacks of restPassword.
                            val loading = baseActivity.showLoading("请稍等...")
                            vm.restPassword(phone.value.text,
                                code.value.text,
                                pws.value.text,
                                forget,
                                {
                                    loading.dismiss()
                                    // The toast goes to whichever activity is current when the
                                    // callback fires, not necessarily this screen.
                                    ZxActivityTool.currentActivity()
                                        .showToast("密码重置成功，请重新登录！")
                                    // The pages are started only in exitLogin's callback, in this
                                    // order, so LoginActivity is launched after MainActivity.
                                    UserModel.exitLogin {
                                        startPage(MainActivity::class.java)
                                        startPage(LoginActivity::class.java)
                                    }
                                },
                                {
                                    loading.dismiss()
                                    // Failures are shown in an info dialog rather than a toast,
                                    // unlike the SMS request errors.
                                    showInfoDialog(it)
                                })
                        },
                    Arrangement.Center
                ) {
                    Text(
                        text = "确认修改",
                        color = Color.White,
                        fontSize = 16.sp, fontWeight = FontWeight.W600
                    )
                }
                VSpacer(16.dp)
            }

        }
    }
}
