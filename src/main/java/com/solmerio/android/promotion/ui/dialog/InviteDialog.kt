/*
 * Asks for an optional numeric invite code and binds it to the user through InviteModel. onInit
 * builds on SureDialog's layout and turns off touch-outside and normal cancel, so the dialog
 * closes only through its buttons or the back callback. It fills the center with an input bound to
 * text. An empty code only shows a toast. Otherwise a loading dialog is shown while bindInvite
 * runs; on success the user info is refreshed and this dialog is closed, and on failure the
 * returned message is shown and the dialog stays open.
 */
package com.solmerio.android.promotion.ui.dialog

import android.content.Context
import androidx.activity.addCallback
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.VSpacer
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.viewmodel.InviteModel
import com.solmerio.android.promotion.viewmodel.UserModel

//邀请码弹框
class InviteDialog(context: Context) : SureDialog(context) {

    /**
     * Created with the dialog and used only by the submit action to send the code.
     */
    private val model = InviteModel()

    /**
     * Shared with EditText as its editable value; submit reads text.value.text, so whatever is in
     * the field is what gets bound.
     */
    val text = mutableStateOf(TextFieldValue())


    override fun onInit() {
        super.onInit()
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // With touch-outside and cancelable both off, this callback is the back-press path, and it
        // dismisses the dialog directly.
        onBackPressedDispatcher.addCallback(){
            /**
             * 如果是回退键盘的话，直接关闭dialog
             */
            dismiss()
        }

        setCenterContent {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                VSpacer(16.dp)
                EditText(
                    hint = "请输入邀请码（可选）",
                    editValue = text,
                    maxLines = 9,
                    inputType = KeyboardType.Number,
                    // 为空或全为数字时返回 true
                    isError = {
                        if (it.text.isNotEmpty()) {
                            it.text.matches(Regex("\\d+"))
                        } else {
                            true
                        }
                    },
                    shape = RoundedCornerShape(8.dp)
                )
            }
        }
            .setTitleText("填写邀请码即可加入心仪的团队")
            .setCancelText("取消")
            .setSubmitText("绑定")
            .setOnClickCancel {
                it.dismiss()
            }
            .setOnClickSubmit {
                // Empty input stops here with a toast, and no request is sent.
                if (text.value.text.isEmpty()) {
                    showToast("请先填写邀请码哦~")
                    return@setOnClickSubmit
                }
                // The loading dialog is dismissed first in the callback, whatever the outcome.
                val dialog = showLoading()
                model.bindInvite(text.value.text) { suc, message ->
                    dialog.dismiss()
                    if (suc) {
                        showToast("绑定成功")
                        // Refreshes the shared user info after a successful bind, then closes this
                        // dialog.
                        UserModel.updateUserInfo()
                        dismiss()
                    } else {
                        showToast(message)
                    }
                }
            }
            .setCanClose(false)
    }


}
