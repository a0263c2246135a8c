/*
 * A Compose screen where the user sets a new password and sends it, with a code taken from the
 * launching intent, through AccountModel.registerResetPassword. onInitData stores the intent's
 * code extra in the code field, which the button's click handler reads later. The typed text lives
 * in a remembered TextFieldValue state that the EditText updates. Two boolean states control
 * whether the text is masked and whether the rule tip shows. A tap on the button checks the
 * password, shows a loading dialog, and either toasts the error or toasts success and finishes the
 * activity.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.SpanStyle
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
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.showLoading
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.showToast
import com.belneno.common.utils.DataUtils
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.viewmodel.AccountModel

/**注册*/
class RegisterRestPasswordActivity : SuperActivity() {

    /**
     * Read only when the button is tapped, so it holds whatever onInitData has stored by then; if
     * the intent has no code extra it keeps its initial value.
     */
    var code: String = ""

    @Composable
    override fun ContentUI() {
        val model = viewModel<AccountModel>()
        val theme = LocalTheme.current
        // Kept as a MutableState rather than a delegated var because EditText takes the state
        // object and writes the edits into it directly.
        val pass = remember { mutableStateOf(TextFieldValue()) }
        var showPws by remember { mutableStateOf(false) }
        // Set from EditText's focus callback and used only to show or hide the rule tip below the
        // field.
        var onPassFocus by remember { mutableStateOf(false) }
        Box(modifier = Modifier
            .fillMaxSize()
            .background(color = theme.backgroundColor), contentAlignment = Alignment.TopStart) {
            Column {
                AppTitleBar(title = "设置密码")
                VSpacer(height = 35.dp)
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)) {
                    VSpacer(height = 15.dp)
                    EditText(
                        hint = "请设置密码",
                        text = pass,
                        visualTransformation = if (showPws) VisualTransformation.None else PasswordVisualTransformation(),
                        maxLength = 20,
                        keyboardType = KeyboardType.Password,
                        onFocusChanged = {
                            onPassFocus = it
                        },
                        shape = RoundedCornerShape(8.dp),
                        trailing = {
                            CommonIcon(id = if (showPws) R.mipmap.show_pws else R.mipmap.hide_pws,
                                modifier = Modifier.clickable(interactionSource = null, indication = null) {
                                    showPws = !showPws
                                },
                                tint = theme.primaryColor)
                        })
                    if (onPassFocus) {
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top) {
                            // styleBuilder underlines each listed word wherever it occurs in the
                            // tip string, and the result becomes an AnnotatedString for Text.
                            Text(text = "请输入6-20位数字、字母、符号任意两项的组合".toAnnotatedStringBuilder()
                                .styleBuilder(
                                    style = SpanStyle(textDecoration = TextDecoration.Underline),
                                    "数字", "字母", "符号").toAnnotatedString(),
                                fontSize = 12.sp,
                                color = theme.tipsTextColor)
                        }
                    }
                    // Together with the next spacer this leaves 51dp between the field area and
                    // the button.
                    VSpacer(height = 35.dp)
                    VSpacer(height = 16.dp)
                    VCenterRow(modifier = Modifier
                        .fillMaxWidth(1f)
                        .height(50.dp)
                        .background(shape = RoundedCornerShape(25.dp),
                            brush = Brush.linearGradient(colors = listOf(theme.primaryColor, theme.primaryVariant)))
                        .clickable(interactionSource = null, indication = null) {
                            // Only the lower bound is checked here because the field's maxLength
                            // of 20 caps the upper one; for example, a 5-character entry goes to
                            // the else branch, while a 6-character entry moves on to the mix
                            // check.
                            if (pass.value.text.length >= 6) {
                                // DataUtils.isMixedCombination decides whether the text passes the
                                // rule; if it fails, the same rule message is shown as a toast.
                                if (DataUtils.isMixedCombination(pass.value.text)) {
                                    val loading = showLoading("请稍等...")
                                    // The first lambda handles failure and receives a message to
                                    // toast; the second handles success. Both close the loading
                                    // dialog first, so it never stays open after a reply.
                                    model.registerResetPassword(pass.value.text, code, {
                                        loading.dismiss()
                                        showToast(it)
                                    }, {
                                        loading.dismiss()
                                        showToast("密码设置成功！")
                                        // Closes this screen after the success toast is queued,
                                        // returning to whichever screen is below it in the back
                                        // stack.
                                        finish()
                                    })
                                } else {
                                    com.solmerio.android.promotion.ext.showToast("请输入6-20位数字、字母、符号任意两项的组合")
                                }
                            } else {
                                com.solmerio.android.promotion.ext.showToast("请输入6-20位数字、字母、符号任意两项的组合")
                            }
                        },
                        horizontalArrangement = Arrangement.Center) {
                        // Draws the button label inside this row's scope; the row itself handles
                        // the taps.
                        ComposableSingletonsRegisterRestPasswordActivity.setPasswordLabel(this)
                    }

                    VSpacer(height = 16.dp)
                }
            }
        }
    }

    override fun onInitData() {
        // Runs the let block only when the extra is present, so a missing extra leaves code
        // unchanged instead of setting it to null.
        intent.getStringExtra("code")?.let { code = it }
    }

    override fun onInitEvent() {
    }
}
