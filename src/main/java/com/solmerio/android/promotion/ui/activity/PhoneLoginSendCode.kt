/*
 * Draws the login screen's send-code control: while model.downCountTime is above zero it shows the
 * remaining seconds. Otherwise it shows a link that, given a non-empty phone, opens a captcha
 * dialog and requests a LOGIN SMS through the model.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.showLoading
import com.belneno.common.showToast
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.viewmodel.AccountModel

class PhoneLoginSendCode(private val model: AccountModel, private val theme: Theme, private val phone: MutableState<TextFieldValue>) {
    @Composable
    operator fun RowScope.invoke() {
        if (model.downCountTime.intValue > 0) {
            Text(text = model.downCountTime.intValue.toString() + "秒后重试", color = theme.tipsTextColor)
        } else {
            Text(text = "获取验证码", modifier = Modifier.clickable {
                // Only an empty field is rejected, with a toast; no other format check happens
                // before the captcha.
                if (phone.value.text.isEmpty()) {
                    showToast("请输入手机号")
                    return@clickable
                }
                showCaptchaDialog {
                    // The loading dialog is attached to whichever activity is current at this
                    // moment and is dismissed in both the success and the failure callback; the
                    // model's failure message is toasted as is.
                    val dialog = ZxActivityTool.currentActivity().showLoading()
                    model.sendSMS(phone.value.text, SmsType.LOGIN, it, {
                        dialog.dismiss()
                        ZxActivityTool.currentActivity().showToast("验证码已发送至" + phone.value.text)
                    }) {
                        dialog.dismiss()
                        showToast(it)
                    }
                }
            }, color = theme.primaryColor)
        }
    }
}
