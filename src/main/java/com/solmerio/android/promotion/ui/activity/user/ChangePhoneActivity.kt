/*
 * Lets the user replace their phone number in two stages: first an identity check, then the change
 * itself. In the first stage, tabs choose between AccountVerify (phone and password) and
 * PhoneVerify (an SMS code sent to the current number). ContentUI keeps the tab index and an isOk
 * flag in remembered state. Each verify form calls its onCheckSuccess callback after AccountModel
 * confirms the check; that sets isOk, which hides the tabs and shows ChangePhone. Every code
 * request goes through a captcha dialog and then AccountModel.sendSMS. A successful change asks
 * UserModel to refresh user info and closes the activity.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.ThemeTabsV2
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.utils.showLoading
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.enums.SmsType
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.viewmodel.AccountModel
import com.solmerio.android.promotion.viewmodel.UserModel

/**
 * The screen is a title bar, verification tabs and a content box; which form the box shows depends
 * on index and isOk.
 */
class ChangePhoneActivity : SuperActivity() {

    override fun onInitData() {}

    override fun onInitEvent() {}

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // Selected tab: 0 shows AccountVerify (password tab) and 1 shows PhoneVerify (SMS tab),
        // matching the order of the tabs list.
        var index by remember { mutableIntStateOf(0) }
        // Set to true only by a verify form's success callback, and nothing here resets it. Once
        // the check passes, the tabs disappear and the user stays on the change form.
        var isOk by remember { mutableStateOf(false) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.backgroundColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AppTitleBar(title = "更换手机号")
            VSpacer(16.dp)
            // Tabs are hidden once the identity check has passed
            if (!isOk) {
                ThemeTabsV2(
                    selectedIndex = index, tabs = arrayListOf("密码验证","手机验证码验证"), onTabSelected = {
                        index = it
                    }
                )
            }
            VSpacer(16.dp)
            // All three forms render in this padded box. Switching tabs removes one verify
            // composable from composition, so anything typed on the other tab is discarded.
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(16.dp), contentAlignment = Alignment.TopStart) {
                if (isOk) {
                    ChangePhone()
                } else {
                    if (index == 0) {
                        AccountVerify {
                            isOk = true
                        }
                    } else {
                        PhoneVerify {
                            isOk = true
                        }
                    }
                }
            }

        }
    }
}

/**
 * Proves identity with an SMS code sent to the current number, then calls onCheckSuccess. Both the
 * code request and the check go through AccountModel.
 */
@Composable
private fun PhoneVerify(
  onCheckSuccess: () -> Unit
){
  val theme = LocalTheme.current
  val phone = remember { mutableStateOf(TextFieldValue("")) }
  val code = remember { mutableStateOf(TextFieldValue("")) }
  // With no key, this resolves to the same activity-scoped AccountModel that AccountVerify gets,
  // so the two share its countdown state.
  val model = viewModel<AccountModel>()
  HCenterColumns (
    content = {
      EditText(
        hint = "请输入手机号",
        editState = phone,
        maxTextLen = 11,
        shape = RoundedCornerShape(8.dp)
      )
      VSpacer(25.dp)
      EditText(
        hint = "请输入短信验证码",
        editState = code,
        maxTextLen = 6,
        keyboardType = KeyboardType.Number,
        shape = RoundedCornerShape(8.dp),
        trailingContent = {
          if(model.downCountTime.intValue > 0){
            // While downCountTime is positive, the send link is replaced by a seconds-left label.
            // Repeat sends are therefore impossible until it reaches zero.
            Text(text = "${model.downCountTime.intValue}秒后重试", color = theme.tipsTextColor)
          }else{
            Text(
              text = "获取验证码",
              color = theme.primaryColor,
              modifier = Modifier.clickable {
                // Only an empty number is rejected before sending; the 11-character check runs on
                // submit.
                if(phone.value.text.isEmpty()){
                  showToast("请输入手机号")
                  return@clickable
                }
                // A code is requested only after the captcha dialog returns a result. The loading
                // dialog comes from the current activity and is dismissed in both onOk and onFail
                // before the toast.
                showCaptchaDialog { captchaCode ->
                  val dialog = ZxActivityTool.currentActivity().showLoading()
                  model.sendSMS(
                    phone = phone.value.text,
                    smsSendEnum = SmsType.CURRENT_PHONE,
                    captchaVerifyParam = captchaCode,
                    onOk = {
                      dialog.dismiss()
                      showToast("验证码已发送至${phone.value.text}")
                    },
                    onFail = {
                      dialog.dismiss()
                      showToast(it)
                    }
                  )
                }
              }
            )
          }
        }
      )
      VSpacer(35.dp)
      ThemeButton(
        text = "验证手机号",
        onClick = {
          if(phone.value.text.length < 11){
            // A number shorter than 11 characters is rejected, and the field's maxTextLen is also
            // 11, so only an 11-character entry gets through. The code below likewise needs all 6
            // characters.
            showToast("请输入正确的手机号")
            return@ThemeButton
          }
          if(code.value.text.length < 6){
            showToast("请输入正确的验证码")
            return@ThemeButton
          }
          val dialog = showLoading()
          model.checkPhone(phone.value.text, code.value.text){ ok, message ->
            dialog.dismiss()
            // On success, onCheckSuccess flips isOk in ContentUI. On failure, the returned message
            // is shown in a dialog and the form stays for another try.
            if(ok){
              showToast("校验成功")
              onCheckSuccess()
            }else{
              showInfoDialog(msg = message)
            }
          }
        }
      )
    }
  )
}

/**
 * Proves identity with phone number and password through AccountModel.checkAccount, then calls
 * onCheckSuccess.
 */
@Composable
private fun AccountVerify(
  onCheckSuccess: () -> Unit
){
  val theme = LocalTheme.current
  val phone = remember { mutableStateOf(TextFieldValue("")) }
  val password = remember { mutableStateOf(TextFieldValue("")) }
  // Switches the password between masked and plain text; the trailing icon changes image to match.
  val showPws = remember { mutableStateOf(false) }
  val model = viewModel<AccountModel>()
  HCenterColumns (
    content = {
      EditText(
        hint = "请输入手机号",
        editState = phone,
        maxTextLen = 11,
        shape = RoundedCornerShape(8.dp)
      )
      VSpacer(25.dp)
      EditText(
        hint = "请输入密码",
        editState = password,
        maxTextLen = 20,
        keyboardType = KeyboardType.Password,
        shape = RoundedCornerShape(8.dp),
        visualTransformation = if(showPws.value) VisualTransformation.None else PasswordVisualTransformation(),
        trailingContent = {
          CommonIcon(
            if(showPws.value) R.mipmap.show_pws else R.mipmap.hide_pws,
            modifier = Modifier.clickable {
              showPws.value = !showPws.value
            },
            color = theme.primaryColor
          )
        }
      )
      VSpacer(35.dp)
      ThemeButton(
        text = "验证账号",
        onClick = {
          if(phone.value.text.length < 11){
            showToast("请输入正确的手机号")
            return@ThemeButton
          }
          if(password.value.text.length < 6){
            // The field's maxTextLen is 20 and anything under 6 characters stops here. For
            // example, a 5-character password gets this toast and no request is sent.
            showToast("密码过短哦")
            return@ThemeButton
          }
          val dialog = showLoading()
          model.checkAccount(phone.value.text, password.value.text){ ok, message ->
            dialog.dismiss()
            if(ok){
              showToast("校验成功")
              onCheckSuccess()
            }else{
              showInfoDialog(msg = message)
            }
          }
        }
      )
    }
  )
}

/**
 * Second stage: requests an UPDATE_PHONE code for the new number, then submits the number and code
 * through modifyUserPhone.
 */
@Composable
private fun ChangePhone(){
  val theme = LocalTheme.current
  val phone = remember { mutableStateOf(TextFieldValue("")) }
  val code = remember { mutableStateOf(TextFieldValue("")) }
  // The separate key gives this form its own AccountModel. A countdown started during PhoneVerify
  // therefore does not carry over and block sending to the new number.
  val model = viewModel<AccountModel>(key = "ChangePhone")
  HCenterColumns (
    content = {
      EditText(
        hint = "请输入新手机号",
        editState = phone,
        maxTextLen = 11,
        shape = RoundedCornerShape(8.dp)
      )
      VSpacer(25.dp)
      EditText(
        hint = "请输入短信验证码",
        editState = code,
        maxTextLen = 6,
        keyboardType = KeyboardType.Number,
        shape = RoundedCornerShape(8.dp),
        trailingContent = {
          if(model.downCountTime.intValue > 0){
            Text(text = "${model.downCountTime.intValue}秒后重试", color = theme.tipsTextColor)
          }else{
            Text(
              text = "获取验证码",
              color = theme.primaryColor,
              modifier = Modifier.clickable {
                if(phone.value.text.isEmpty()){
                  showToast("请输入手机号")
                  return@clickable
                }
                showCaptchaDialog { captchaCode ->
                  val dialog = ZxActivityTool.currentActivity().showLoading()
                  // UPDATE_PHONE here, versus CURRENT_PHONE in PhoneVerify, tells sendSMS the code
                  // is for the new number rather than the existing one.
                  model.sendSMS(
                    phone = phone.value.text,
                    smsSendEnum = SmsType.UPDATE_PHONE,
                    captchaVerifyParam = captchaCode,
                    onOk = {
                      dialog.dismiss()
                      showToast("验证码已发送至${phone.value.text}")
                    },
                    onFail = {
                      dialog.dismiss()
                      showToast(it)
                    }
                  )
                }
              }
            )
          }
        }
      )
      VSpacer(35.dp)
      ThemeButton(
        text = "验证账号",
        onClick = {
          if(phone.value.text.length < 11){
            showToast("请输入正确的手机号")
            return@ThemeButton
          }
          if(code.value.text.length < 6){
            showToast("请输入正确的验证码")
            return@ThemeButton
          }
          val dialog = showLoading()
          model.modifyUserPhone(phone.value.text, code.value.text){ ok, message ->
            dialog.dismiss()
            // On success, a user info refresh is requested before the activity finishes. On
            // failure, the message dialog leaves the form open with its input intact.
            if(ok){
              showToast("手机号修改成功！")
              UserModel.updateUserInfo()
              activity.finish()
            }else{
              showInfoDialog(msg = message)
            }
          }
        }
      )
    }
  )
}
