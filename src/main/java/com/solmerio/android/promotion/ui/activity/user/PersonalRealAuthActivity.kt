/*
 * Shows a real-name verification form that collects a name and an ID number, filters every
 * keystroke against a pattern, and checks the ID again when the user submits. Both values live in
 * remembered Compose state, so the submit handler reads whatever the filters last accepted.
 * Submitting shows a loading dialog and calls UserModel.realNameAuth. On success it refreshes the
 * user info, opens the auth info route and closes both this screen and AuthTypeActivity. On
 * failure it closes the loading dialog and shows the error.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.utils.DataUtils
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.FormInput
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.UserModel

class PersonalRealAuthActivity : SuperActivity() {
    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // These values are held with remember, not rememberSaveable, so they survive recomposition
        // but are reset when the activity is recreated.
        var name by remember { mutableStateOf("") }
        var idNumber by remember { mutableStateOf("") }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier.fillMaxSize()
        ) {
            AppTitleBar("实名认证")
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                VSpacer(16.dp)
                HCenterColumns(
                    modifier =
                    Modifier
                        .fillMaxWidth(),
                ) {
                    FormInput(
                        label = "真实姓名",
                        value = name,
                        placeholder = "请输入真实姓名",
                        required = true,
                        textColor = theme.backgroundColor,
                    ) {
                        // An empty value is always accepted, so the field can be cleared. A
                        // non-empty value is stored only if the whole string passes. Otherwise the
                        // keystroke is dropped and the field keeps its old text, so typing "1"
                        // after "张三" leaves "张三".
                        if (it.isNotEmpty()) {
                            val regex = Regex("^[\\u4e00-\\u9fa5a-zA-Z·•.-]{1,15}$")
                            if (it.length <= 15 && regex.matches(it)) {
                                name = it
                            }
                        } else{
                            name = it
                        }



                    }
                    VSpacer(16.dp)
                    FormInput(
                        label = "身份证号",
                        value = idNumber,
                        placeholder = "请输入身份证号",
                        required = true,
                        textColor = theme.backgroundColor,
                        keyboardType = KeyboardType.Number,
                    ) {
                        if (it.isNotEmpty()) {
                            // A leading 1-9, then up to 17 digits, then an optional X or x. This
                            // lets partial numbers through while typing. A leading 0 or an X in
                            // the middle is rejected.
                            val regex = Regex("^[1-9]\\d{0,17}[0-9Xx]?\$")
                            // The pattern alone allows 19 characters (1 + 17 + 1), so this length
                            // check is what caps input at 18. For example, "11010519491231002X"
                            // (18 characters) is accepted, but typing one more digit is ignored.
                            if (it.length <= 18 && regex.matches(it)) {
                                idNumber = it
                            }
                        } else{
                            idNumber = it
                        }
                    }
                    VSpacer(16.dp)
                    // The "*" and the under-16 sentence are passed to colorBuilder with
                    // primaryColor. The rest of the text uses tipsTextColor.
                    Text(
                        text = "*注意事项：根据相关规定，未满16岁不具民事行为能力，无法直接收款提现。请绑定符合规定的个人实名信息再进行提现操作。".toAnnotatedStringBuilder().colorBuilder(
                            theme.primaryColor,
                            "*",
                            "未满16岁不具民事行为能力，无法直接收款提现",
                        ).toAnnotatedString(),
                        color = theme.tipsTextColor,
                        fontSize = 12.sp
                    )
                }
                VSpacer(24.dp)
                Text(
                    text = "认证后无法修改，请确保个人信息真实有效",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = theme.primaryColor,
                    fontSize = 13.sp
                )
                VSpacer(12.dp)
                VCenterRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = theme.surfaceColor.copy(alpha = .5f), //背景颜色
                        ),
                ) {
                    Box(
                        modifier = Modifier.weight(1f),
                    ) {
                        ThemeButton(
                            text = "提交实名",
                            height = 50.dp,
                        ) {
                            // The keystroke filters only restrict which characters can be entered,
                            // so a partly typed ID can still be in state here. The full check is
                            // DataUtils.isValidIdCard, and nothing is sent unless both checks
                            // pass.
                            if (name.isEmpty()) {
                                showToast("请输入姓名")
                                return@ThemeButton
                            }
                            if (!DataUtils.isValidIdCard(idNumber)) {
                                showToast("请输入正确的身份证号")
                                return@ThemeButton
                            }
                            // The loading handle is dismissed first in both the success and the
                            // failure callback.
                            val loading = showLoading()
                            UserModel.realNameAuth(name, idNumber, {
                                loading.dismiss()
                                UserModel.updateUserInfo()
                                showToast("实名成功")
                                // The route is opened before the two finishActivity calls, which
                                // close this screen and the auth type chooser beneath it.
                                Utils.toActivity(Zct.build("/user/auth/info"))
                                ZxActivityTool.finishActivity(PersonalRealAuthActivity::class.java)
                                ZxActivityTool.finishActivity(AuthTypeActivity::class.java)
                            }, {
                                loading.dismiss()
                                // Both fields keep their values, so the user can correct them and
                                // submit again.
                                showInfoDialog(it)
                            })
                        }
                    }

                }
                VSpacer(16.dp)
            }
        }
    }

    /**
     * All state and event handling happen in ContentUI, so these overrides do nothing.
     */
    override fun onInitData() {
    }

    override fun onInitEvent() {
    }

}
