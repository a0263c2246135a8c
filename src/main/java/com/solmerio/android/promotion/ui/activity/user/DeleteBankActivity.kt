/*
 * Deletes one saved bank record after SMS verification. onInitData takes the record id from the
 * launching intent's "id" query parameter and closes the screen when it is missing. ContentUI
 * fills the phone field from AccountModel.getPhone and requests a code through a captcha dialog
 * and AccountModel.sendSMS. On confirm it calls DeleteBankModel.delete with the id and the typed
 * code. On success it posts an EventMsg carrying the id on the default EventBus and finishes. The
 * id field is the state that links setup to the confirm handler.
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
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.showLoading
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.StressTitle
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.viewmodel.AccountModel
import org.greenrobot.eventbus.EventBus

//删除收款信息
class DeleteBankActivity :SuperActivity(){

    private val model = DeleteBankModel()
    private val accountModel = AccountModel()
    /**
     * An empty string means no id is known yet; onInitData finishes the screen when it stays
     * empty, and the confirm handler sends whatever value it holds.
     */
    private var id = ""

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current

        // remember keeps each field's text across recompositions of ContentUI.
        val phoneState = remember {
            mutableStateOf(TextFieldValue(""))
        }
        val codeState  = remember {
            mutableStateOf(TextFieldValue(""))
        }

        // Keyed on Unit, so this runs once when the content enters composition, not on each
        // recomposition; the first callback does nothing, and the second replaces the phone field
        // with the string it receives.
        LaunchedEffect(Unit){
            accountModel.getPhone({

            }, {
                phoneState.value = TextFieldValue(it)
            })
        }

        Column(modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            AppTitleBar(title = "删除收款信息")

            VSpacer(space = 12.dp)

            Column(modifier = Modifier
                .fillMaxSize()
                .background(theme.backgroundColor)
                .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {

                StressTitle(title = "确认删除收款信息，敏感操作前需要验证")

                VSpacer(space = 20.dp)

                // maxInput 11 caps the phone length, and enable = true keeps the prefilled number
                // editable.
                EditText(hint = "请输入手机号",
                    value = phoneState,
                    maxInput = 11,
                    shape = RoundedCornerShape(8.dp),
                    enable = true)

                VSpacer(space = 16.dp)

                EditText(hint = "请输入短信验证码",
                    value = codeState,
                    maxInput = 6,
                    keyboardType = KeyboardType.Number,
                    shape = RoundedCornerShape(8.dp)){

                    // While the counter is above zero, a countdown label replaces the request
                    // link, so no new code can be asked for; reading intValue during composition
                    // makes this label follow the counter as it changes.
                    if(accountModel.downCountTime.intValue>0){
                        Text(text = "${accountModel.downCountTime.intValue}秒后重试",
                            color = theme.tipsTextColor)
                    }else{
                        Text(
                            text = "获取验证码",
                            modifier = Modifier
                                .clickable {
                                    // Only an empty phone is rejected here, before the captcha
                                    // dialog opens; no format check is made.
                                    if(phoneState.value.text.isEmpty()){
                                        showToast("请输入手机号")
                                        return@clickable
                                    }
                                    // The captcha result passed to this callback is forwarded as
                                    // captchaVerifyParam; the loading dialog is shown on
                                    // ZxActivityTool.currentActivity() and dismissed in both onOk
                                    // and onFail.
                                    showCaptchaDialog {
                                        val loadingDialog =  ZxActivityTool.currentActivity().showLoading()
                                        accountModel.sendSMS(
                                            phone = phoneState.value.text,
                                            smsSendEnum = SmsType.USER_UPDATE_BANKCARD,
                                            captchaVerifyParam = it,
                                            onOk = {
                                                loadingDialog.dismiss()
                                                showToast("验证码已发送至${phoneState.value.text}")
                                            },
                                            onFail = { error ->
                                                loadingDialog.dismiss()
                                                showToast(error)
                                            })
                                    }
                                },
                            color = theme.primaryColor
                        )
                    }
                }

                VSpacer(space = 42.dp)

                // onComp dismisses the loading dialog first on either outcome; ok then chooses
                // between the success path and showing msg as the error.
                ThemeButton(title = "确定",
                    onClick = {
                        val loadingDialog = showLoading()
                        model.delete(id = id,
                            code = codeState.value.text,
                            onComp = { ok , msg ->
                                loadingDialog.dismiss()
                                if(ok){
                                    showToast("删除成功")
                                    // Subscribers on the default bus get MSG_BANK_DELETE with the
                                    // deleted id as obj; it is posted before finish so it goes out
                                    // while this screen is still alive.
                                    EventBus.getDefault().post(EventMsg(msg = EventMsg.MSG_BANK_DELETE, obj = id))
                                    finish()
                                }else{
                                    showToast(msg)
                                }

                            })
                    }
                )
            }

        }

    }

    override fun onInitData() {
        // getQueryParameter yields null when the intent has no data or no id parameter, which
        // leaves id empty; a data Uri whose query is id=42 sets id to "42".
        var bankId = intent.data?.getQueryParameter("id")
        if (bankId != null) {
            id = bankId
        }
        // Covers both a missing parameter and one given as id= with nothing after it.
        if(id.isEmpty()){
            showToast("账户ID异常")
            finish()
        }
    }

    /**
     * Left empty; this screen posts an event but registers no listeners here.
     */
    override fun onInitEvent() {
    }
}
