/*
 * Shows a dialog where the user enters three optional contact fields (phone, wechat, qq), filters
 * each keystroke, validates on submit and saves through a TeamContactInfoModel. onInit first asks
 * the model to load the existing info. It then sets the title, the submit handler and the Compose
 * form. Every FormInput reads its value from the shared model and writes accepted edits back to
 * it. Submit runs check(), shows a loading dialog and calls addUserTeamContactInfo. On success it
 * dismisses and toasts; on failure it toasts the returned message.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.compose.FormInput
import com.solmerio.android.promotion.utils.RegexValidator
import com.solmerio.android.promotion.viewmodel.TeamContactInfoModel

class AddTeamContactInfoDialog(context: Context) : V2SureDialog(context) {
    /**
     * The only state shared by the input callbacks, check() and the save call; the form shows
     * whatever these fields hold.
     */
    private val model = TeamContactInfoModel()

    /**
     * Empty fields always pass, so only filled fields are tested. Phone must match
     * isChinesePhoneNumber, wechat needs at least 4 characters and qq at least 5. Upper limits are
     * not rechecked because the input filters already cap length. Example: qq "1234" gives a toast
     * and false.
     */
    private fun check(): Boolean {
        if (model.phone.isNotEmpty() && !RegexValidator.isChinesePhoneNumber(model.phone)) {
            showToast("手机号不正确")
            return false
        }
        if (model.wechat.isNotEmpty() && model.wechat.length < 4) {
            showToast("请输入4~20位的微信号")
            return false
        }
        if (model.qq.isNotEmpty() && model.qq.length < 5) {
            showToast("请输入5~12位的QQ号")
            return false
        }
        return true
    }

    override fun onInit() {
        super.onInit()

        // Both callback arguments are ignored, so a failed load shows nothing to the user.
        model.getUserTeamContactInfo { _, _ ->
        }

        setTitleText("填写我的联系方式")
        setSubmitText("确认保存")
        setOnClickSubmit {
            if (!check()) return@setOnClickSubmit
            // The loading dialog is dismissed first in the callback, on both the success and the
            // failure path.
            val loadingDialog = showLoading()
            model.addUserTeamContactInfo { ok, msg ->
                loadingDialog.dismiss()
                if (ok) {
                    dismiss()
                    showToast("保存成功")
                } else {
                    showToast(msg)
                }
            }
        }
        setCenterContent {
            val theme = LocalTheme.current
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // One padding value is shared by all three inputs.
                val border = PaddingValues(8.dp)
                // An edit longer than 11 characters or containing a non-digit is dropped whole by
                // the early return, leaving model.phone unchanged. A pasted "138-0000" is
                // rejected, not trimmed. Clearing the field to "" is always accepted.
                FormInput(
                    label = "手机号",
                    value = model.phone,
                    hint = "请输入手机号",
                    keyboardType = KeyboardType.Phone,
                    backgroundColor = theme.surfaceColor,
                    contentPadding = border,
                    onValueChanged = {
                        if (it.length > 11) return@FormInput
                        if (it.isNotEmpty() && !RegexValidator.isNumeric(it)) return@FormInput
                        model.phone = it
                    }
                )

                VSpacer(16.dp)

                // The same filtering applies with a 20-character cap and letters, digits or
                // underscore only. check() adds the 4-character minimum.
                FormInput(
                    label = "微信号",
                    value = model.wechat,
                    hint = "请输入微信号",
                    keyboardType = KeyboardType.Text,
                    backgroundColor = theme.surfaceColor,
                    contentPadding = border,
                    onValueChanged = {
                        if (it.length > 20) return@FormInput
                        if (it.isNotEmpty() && !RegexValidator.isAlphanumericWithUnderscore(it)) return@FormInput
                        model.wechat = it
                    }
                )

                VSpacer(16.dp)

                // Caps qq at 12 digits; check() later requires at least 5.
                FormInput(
                    label = "QQ号",
                    value = model.qq,
                    hint = "请输入QQ号",
                    keyboardType = KeyboardType.Number,
                    backgroundColor = theme.surfaceColor,
                    contentPadding = border,
                    onValueChanged = {
                        if (it.length > 12) return@FormInput
                        if (it.isNotEmpty() && !RegexValidator.isNumeric(it)) return@FormInput
                        model.qq = it
                    }
                )
            }
        }
    }
}
