/*
 * Lets the user edit a bank payout record and confirm the change with an SMS code. onInitData
 * reads the record id from the launch URI, then asks ModifyBackModel to fetch the card. ContentUI
 * reads the form fields from that model and writes every edit back to it, and prefills the
 * verification phone through AccountModel.getPhone. Sending a code needs a non-empty phone and a
 * captcha result. Confirming needs a six-character code and then calls updateBankcard. On success
 * it posts MSG_REQUEST_BANK_LIST on EventBus and closes the screen.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.showLoading
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.FormBankSelector
import com.solmerio.android.promotion.ui.compose.FormInput
import com.solmerio.android.promotion.ui.compose.StressTitle
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.utils.RegexValidator
import com.solmerio.android.promotion.viewmodel.AccountModel
import org.greenrobot.eventbus.EventBus

class ModifyBankActivity : SuperActivity() {
    /**
     * Holds the record id, the bank form fields and the update call. ContentUI reads its fields
     * directly, and each input callback below writes one of them.
     */
    private val model = ModifyBackModel()

    /**
     * Supplies the account phone, SMS sending and the countdown read by the code field's trailing
     * icon.
     */
    private val accountModel = AccountModel()

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current

        // The verification phone and code live only in remembered Compose state, not in model.
        // This phone is separate from model.phone, the bank-reserved number.
        val smsCodePhoneNumber = remember { mutableStateOf(TextFieldValue("")) }
        val smsCode = remember { mutableStateOf(TextFieldValue("")) }

        // Prefill the verification phone number from the account
        LaunchedEffect(Unit) {
            // LaunchedEffect(Unit) runs once when ContentUI enters composition. The first callback
            // is left empty, and the second writes the returned text into the verification phone
            // field.
            accountModel.getPhone({
            }, {
                smsCodePhoneNumber.value = TextFieldValue(it)
            })
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AppTitleBar("修改收款信息")
            VSpacer(12.dp)
            Column(
                modifier = Modifier.fillMaxSize().background(theme.backgroundColor).padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                StressTitle("修改收款信息")
                VSpacer(20.dp)
                FormInput(
                    title = "企业名称",
                    value = model.epName,
                    placeholder = "请输入企业名称（开户名）",
                    background = theme.surfaceColor,
                    maxLength = 20,
                ) {
                    model.epName = it
                }
                VSpacer(16.dp)
                FormInput(
                    title = "银行卡号",
                    value = model.bankCardId,
                    placeholder = "请输入企业名称对应的银行卡号",
                    maxLength = 20,
                    keyboardType = KeyboardType.Number,
                    background = theme.surfaceColor,
                ) {
                    // An empty value is accepted so the field can be cleared. Any value
                    // RegexValidator.isNumeric rejects is dropped, so the field keeps its previous
                    // text. For example, typing a letter after "12" leaves "12".
                    if (it.isEmpty() || RegexValidator.isNumeric(it)) {
                        model.bankCardId = it
                    }
                }
                VSpacer(16.dp)
                FormBankSelector(
                    title = "开户行",
                    value = model.bankName,
                    placeholder = "请选择开户行",
                    background = theme.surfaceColor,
                ) {
                    // The selector can pass null. It is stored as an empty string so bankName is
                    // never null.
                    model.bankName = it ?: ""
                }
                VSpacer(16.dp)
                FormInput(
                    title = "支行信息",
                    value = model.subBranch,
                    placeholder = "请输入支行信息",
                    background = theme.surfaceColor,
                    keyboardType = KeyboardType.Text,
                    maxLength = 20,
                ) {
                    model.subBranch = it
                }
                VSpacer(16.dp)
                FormInput(
                    title = "手机号",
                    value = model.phone,
                    placeholder = "请输入银行预留手机号",
                    background = theme.surfaceColor,
                    keyboardType = KeyboardType.Number,
                    maxLength = 11,
                ) {
                    // Same digit filter as the card number, with maxLength 11 applied by
                    // FormInput.
                    if (it.isEmpty() || RegexValidator.isNumeric(it)) {
                        model.phone = it
                    }
                }
                VSpacer(25.dp)
                StressTitle("确认修改收款信息，敏感操作前需要验证")
                VSpacer(20.dp)
                EditText(
                    value = smsCodePhoneNumber,
                    hintText = "请输入手机号",
                    maxLength = 11,
                    shape = RoundedCornerShape(8.dp),
                )
                VSpacer(16.dp)
                EditText(
                    value = smsCode,
                    hintText = "请输入短信验证码",
                    maxLength = 6,
                    shape = RoundedCornerShape(8.dp),
                    keyboardType = KeyboardType.Number,
                    trailingIcon = {
                        if (accountModel.downCountTime.intValue > 0) {
                            // While downCountTime is above zero, only the remaining seconds are
                            // shown. No clickable text exists, so another code cannot be requested
                            // until the count reaches zero.
                            Text(text = "${accountModel.downCountTime.intValue}秒后重试", color = theme.tipsTextColor)
                        } else {
                            Text(
                                text = "获取验证码",
                                color = theme.primaryColor,
                                modifier = Modifier.clickable {
                                    // Only emptiness is checked here. The length and format of the
                                    // number are not validated before the captcha.
                                    if (smsCodePhoneNumber.value.text.isEmpty()) {
                                        showToast("请输入手机号")
                                        return@clickable
                                    }
                                    // The captcha callback's value is passed as the third argument
                                    // to sendSMS, together with the phone text and
                                    // SmsType.USER_UPDATE_BANKCARD.
                                    showCaptchaDialog {
                                        // The loading dialog is attached to whatever activity
                                        // ZxActivityTool reports as current. Both sendSMS
                                        // callbacks dismiss it before showing their toast.
                                        val d = ZxActivityTool.currentActivity().showLoading()
                                        accountModel.sendSMS(smsCodePhoneNumber.value.text, SmsType.USER_UPDATE_BANKCARD, it, {
                                            d.dismiss()
                                            showToast("验证码已发送至${smsCodePhoneNumber.value.text}")
                                        }, {
                                            d.dismiss()
                                            showToast(it)
                                        })
                                    }
                                }
                            )
                        }
                    },
                )
                VSpacer(42.dp)
                ThemeButton("确定") {
                    // Only the length is checked, matching the field's maxLength of 6. For
                    // example, "12345" shows a toast and no request is made.
                    if (smsCode.value.text.length != 6) {
                        showToast("请输入正确的验证码")
                        return@ThemeButton
                    }
                    val dialog = showLoading()
                    // The loading dialog is dismissed first in both outcomes. On failure the
                    // returned message is shown and the screen stays open for another try.
                    model.updateBankcard(smsCode.value.text) { isSuccess, message ->
                        dialog.dismiss()
                        if (isSuccess) {
                            // The null-payload MSG_REQUEST_BANK_LIST message lets EventBus
                            // subscribers reload the bank list. It is posted before finish closes
                            // this screen.
                            EventBus.getDefault().post(
                                EventMsg(
                                    EventMsg.MSG_REQUEST_BANK_LIST,
                                    null
                                )
                            )
                            finish()
                        } else {
                            showToast(message)
                        }
                    }
                }
            }
        }
    }

    override fun onInitData() {
        // The id comes from the "id" query parameter of the intent's data URI. When the URI or
        // parameter is absent, model.id keeps its existing value.
        intent.data?.getQueryParameter("id")?.let {
            model.id = it
        }
        // An empty id shows a toast and calls finish.
        if (model.id.isEmpty()) {
            showToast("账户ID异常")
            finish()
        }
        // Asks the model for the bank card data of model.id.
        model.getBankCard()
    }

    /**
     * No event handling is set up here. This screen only posts to EventBus, in the confirm
     * handler.
     */
    override fun onInitEvent() {
    }

}
