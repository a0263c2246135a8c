/*
 * Shows the register send-code control: a seconds countdown while the model's counter is positive,
 * otherwise a link that checks the phone field, runs a captcha dialog and asks the model for a
 * REGISTER SMS under a loading dialog.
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
import com.belneno.common.showToast
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.viewmodel.AccountModel

class AccountRegisterSendCode(private val model: AccountModel, private val theme: Theme, private val phone: MutableState<TextFieldValue>) {
    @Composable
    operator fun RowScope.invoke() {
        // Reading intValue here recomposes the control as the counter changes; zero or below
        // brings the link back.
        if (model.downCountTime.intValue > 0) {
            Text(text = model.downCountTime.intValue.toString() + "秒后重试", color = theme.tipsTextColor)
        } else {
            Text(text = "获取验证码", modifier = Modifier.clickable {
                if (phone.value.text.isEmpty()) {
                    showToast("请输入手机号")
                    return@clickable
                }
                showCaptchaDialog {
                    val dialog = showLoading()
                    // The captcha dialog's result is passed as the third argument; both callbacks
                    // dismiss the loading dialog, and the phone text is re-read at each point, so
                    // later edits show up.
                    model.sendSMS(phone.value.text, SmsType.REGISTER, it, {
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
