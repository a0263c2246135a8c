/*
 * Draws the login and registration screen in Compose and sends what the user enters to
 * AccountModel. Each composable here calls viewModel<AccountModel>() within the same activity, so
 * all of them share one model. In that model, pageIndex picks the Login card (0) or the Register
 * card (any other value), and boxSelected is the agreement checkbox that every submit button
 * checks first. The login card switches between a password form and an SMS-code form using its own
 * tab state. A submit validates the fields in a fixed order, shows a loading dialog and calls the
 * model. On success it opens MainActivity; on failure it shows the message in an info dialog.
 */
package com.solmerio.android.promotion.ui.activity

import androidx.compose.runtime.Composable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.repeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson2.JSONObject
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.dialog.BasisDialog
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.showLoading
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.Global
import com.belneno.common.startPage
import com.belneno.common.utils.DataUtils
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.startPage
import com.solmerio.android.promotion.manager.InviteCodeManager
import com.solmerio.android.promotion.ui.activity.user.RegisterRestPasswordActivity
import com.solmerio.android.promotion.ui.compose.showCaptchaDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.AccountModel

/**
 * Activity shell whose content is UI(). onInitData, onInitEvent and showLoginDialog are overridden
 * with empty bodies, so those hooks do nothing on this screen.
 */
class LoginActivity : SuperActivity() {
    @Composable
    override fun ContentUI() {
        UI()
    }

    override fun onInitData() {}

    override fun onInitEvent() {}

    override fun showLoginDialog() {}

}

/**
 * Registration card: a titled panel that holds AccountRegister. Below it, a link sets pageIndex to
 * 0 so that UI() recomposes to the Login card.
 */
@Composable
private fun Register() {
    val theme = LocalTheme.current
    val model = viewModel<AccountModel>()
    HCenterColumns(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .shadow(1.dp, RoundedCornerShape(28.dp))
            .background(theme.backgroundColor, RoundedCornerShape(28.dp))
            .padding(25.dp),
    ) {
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                Text(
                    text = "账号注册",
                    color = theme.titleTextColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // Sits in the same Box as the title and is aligned to its bottom centre, so the 60
                // by 4 dp gradient bar overlaps the title's lower edge as an underline.
                Spacer(
                    modifier = Modifier
                        .size(60.dp, 4.dp)
                        .background(
                            brush = Brush.linearGradient(listOf(
                                theme.primaryColor, theme.primaryVariant)),
                            shape = RoundedCornerShape(4.dp)
                        )
                        .align(Alignment.BottomCenter)
                )
            }
        }
        VSpacer(35.dp)
        AccountRegister()
    }
    VSpacer(24.dp)
    // clickBuilder makes only the 去登录 span clickable and styleBuilder colours only that span; the
    // rest of the sentence stays plain text.
    Text(
        text = "已有账号，去登录".toAnnotatedStringBuilder()
            .clickBuilder("login", {
                model.pageIndex.intValue = 0
            }, "去登录")
            .styleBuilder(
                SpanStyle(color = theme.primaryColor, fontWeight = FontWeight.SemiBold),
                "去登录"
            )
            .toAnnotatedString(),
        color = theme.contentTextColor.copy(alpha = 0.9f),
        fontSize = 14.sp,
    )
}

/**
 * Registration form. Phone, SMS code, password and an optional invite code live in remembered
 * state, and the 注册 button validates them and sends them through model.registerAccount.
 */
@Composable
private fun AccountRegister() {
    val model = viewModel<AccountModel>()
    val theme = LocalTheme.current
    val phone = remember { mutableStateOf(TextFieldValue()) }
    val code = remember { mutableStateOf(TextFieldValue()) }
    val password = remember { mutableStateOf(TextFieldValue()) }
    // The invite code is filled in inside remember, so it already shows on the first frame. The
    // stored value is converted to Int and back to a string, so the field shows it as a plain
    // integer.
    val inviteCode = remember {
        val state = mutableStateOf(TextFieldValue())
        InviteCodeManager.getInviteCodeValue()?.let {
            state.value = TextFieldValue(it.toInt().toString())
        }
        state
    }
    // Stays null unless the LaunchedEffect below finds a stored invite code; registerAccount
    // receives it as channelType.
    val inviteChannel = remember { mutableStateOf<String?>(null) }
    val readOnlyInvite = remember {
        mutableStateOf(false)
    }
    val showPws = remember { mutableStateOf(false) }
    // True only while the password field has focus, set through focusChanged; it shows or hides
    // the password rule line under that field.
    val showPwsTips = remember { mutableStateOf(false) }

    // 手动处理邀请码
    LaunchedEffect(Unit) {
        // Runs once after the first composition and repeats the read made in remember. It then
        // makes the invite field read-only and records the channel, so a stored code can't be
        // edited. With no stored code the field stays editable and the channel stays null.
        InviteCodeManager.getInviteCodeValue()?.let {
            inviteCode.value = TextFieldValue(it.toInt().toString())
            readOnlyInvite.value = true
            inviteChannel.value = InviteCodeManager.getInviteCodeChannel()
        }
    }

    HCenterColumns {
        // 手机号
        EditText(
            hint = "请输入手机号",
            value = phone,
            maxLength = 11
        )
        VSpacer(15.dp)
        EditText(
            hint = "请输入短信验证码",
            value = code,
            maxLength = 6,
            keyboardType = KeyboardType.Number,
            trailingContent = {
                with(AccountRegisterSendCode(model, theme, phone)) { invoke() }
            }
        )
        // 密码
        VSpacer(15.dp)
        // showPws switches the field between plain and masked text. The eye icon's click flips it
        // and swaps the icon, so the icon always matches the current mode.
        EditText(
            hint = "请设置密码",
            value = password,
            visualTransformation = if(showPws.value) VisualTransformation.None
            else PasswordVisualTransformation(),
            maxLength = 20,
            keyboardType = KeyboardType.Password,
            focusChanged = {
                showPwsTips.value = it
            },
            trailingContent = {
                Box(
                    modifier = Modifier
                        .clickable {
                            showPws.value = !showPws.value
                        },
                    contentAlignment = Alignment.Center
                ) {
                    CommonIcon(
                        if (showPws.value) R.mipmap.icon_pws_eye_open else R.mipmap.icon_pws_eye_close,
                        modifier = Modifier.size(20.dp),
                        tintColor = theme.primaryColor
                    )
                }
            }
        )
        // The hint underlines the words 数字, 字母 and 符号 so the three character kinds stand out.
        if (showPwsTips.value) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "请输入6-20位数字、字母、符号任意两项的组合".toAnnotatedStringBuilder()
                        .styleBuilder(
                            SpanStyle(textDecoration = TextDecoration.Underline),
                            "数字", "字母", "符号"
                        )
                        .toAnnotatedString(),
                    color = theme.tipsTextColor,
                    fontSize = 12.sp
                )
            }
        }
        // 邀请码
        VSpacer(15.dp)
        EditText(
            hint = "请输入邀请码（选填）",
            value = inviteCode,
            readOnly = readOnlyInvite.value,
        )

        VSpacer(35.dp)
        UserTip()
        VSpacer(16.dp)
        VCenterRow(
            Modifier
                .fillMaxWidth(1f)
                .height(50.dp)
                .background(
                    brush = Brush.linearGradient(listOf(theme.primaryColor, theme.primaryVariant)),
                    shape = RoundedCornerShape(25.dp)
                )
                .clickable {
                    // Checks run in a fixed order and stop at the first failure: the agreement
                    // box, then each empty field, then the password rule. A user who has not
                    // ticked the box therefore sees the agreement dialog even when every field is
                    // empty.
                    if (!model.boxSelected.value) {
                        showUserTips(theme)
                        return@clickable
                    }
                    if (phone.value.text.isEmpty()) {
                        showToast("请完善信息")
                        return@clickable
                    }
                    if (code.value.text.isEmpty()) {
                        showToast("请完善信息")
                        return@clickable
                    }
                    if (password.value.text.isEmpty()) {
                        showToast("请完善信息")
                        return@clickable
                    }
                    // 6-20位数字、字母、符号至少两项组合
                    if (password.value.text.length < 6 || !DataUtils.isMixedCombination(password.value.text)) {
                        // Reached when the password is shorter than 6 characters (for example
                        // 12345) or when DataUtils.isMixedCombination rejects it. Only the lower
                        // bound is checked here; the field itself is given maxLength = 20.
                        showToast("请输入6-20位数字、字母、符号组合")
                        return@clickable
                    }
                    // The loading dialog is dismissed in both callbacks before the toast or info
                    // dialog appears. The invite field's text is sent as parentTeamId, and it is
                    // an empty string when the optional field was left blank.
                    val loading = showLoading()
                    model.registerAccount(
                        phone = phone.value.text,
                        password = password.value.text,
                        code = code.value.text,
                        parentTeamId = inviteCode.value.text,
                        channelType = inviteChannel.value,
                        onOk = {
                            loading.dismiss()
                            showToast("注册成功")
                            ZxActivityTool.currentActivity().startPage(MainActivity::class.java)
                        },
                        onFail = {
                            loading.dismiss()
                            showInfoDialog(it)
                        }
                    )
                },
            Arrangement.Center
        ) {
            Text(
                text = "注册",
                color = Color.White,
                fontSize = 16.sp
            )
        }
        VSpacer(16.dp)
    }
}

/**
 * Login card with two tabs: password login (0) and SMS-code login (1). Below the card, the link to
 * registration slides sideways a few times when the card first appears.
 */
@Composable
private fun Login() {
    val theme = LocalTheme.current
    val model = viewModel<AccountModel>()
    HCenterColumns(
        modifier = Modifier
            .fillMaxWidth(0.9f)
            .shadow(1.dp, RoundedCornerShape(28.dp))
            .background(theme.backgroundColor, RoundedCornerShape(28.dp))
            .padding(25.dp),
    ) {
        // Lives inside the card, so it returns to 0, the password tab, whenever the card leaves
        // and re-enters composition, such as after a visit to Register.
        val tabState = remember { mutableIntStateOf(0) }
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .clickable {
                        tabState.intValue = 0
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = "密码登录",
                    color = if (tabState.intValue == 0) theme.titleTextColor
                    else theme.tipsTextColor,
                    fontSize = if (tabState.intValue == 0) 18.sp else 16.sp,
                    fontWeight = if (tabState.intValue == 0) FontWeight.SemiBold else FontWeight.Normal
                )
                if (tabState.intValue == 0) {
                    Spacer(
                        modifier = Modifier
                            .size(60.dp, 4.dp)
                            .background(
                                brush = Brush.linearGradient(listOf(
                                    theme.primaryColor, theme.primaryVariant)),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .align(Alignment.BottomCenter)
                    )
                }
            }
            // Takes up the remaining row width, pushing the second tab to the far end of the row.
            Spacer(Modifier.weight(1f))
            Box(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .clickable {
                        tabState.intValue = 1
                    },
                contentAlignment = Alignment.TopStart
            ) {
                Text(text = "手机验证码登录",
                    color = if (tabState.intValue == 1) theme.titleTextColor
                    else theme.tipsTextColor,
                    fontSize = if (tabState.intValue == 1) 18.sp else 16.sp,
                    fontWeight = if (tabState.intValue == 1) FontWeight.SemiBold else FontWeight.Normal
                )
                if (tabState.intValue == 1) {
                    // Wider than the first tab's 60 dp bar so that it spans the longer title.
                    Spacer(
                        modifier = Modifier
                            .size(110.dp, 4.dp)
                            .background(
                                brush = Brush.linearGradient(listOf(
                                    theme.primaryColor, theme.primaryVariant)),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .align(Alignment.BottomCenter)
                    )
                }
            }
        }
        VSpacer(50.dp)
        // Only 0 and 1 render a form. tabState is set only by the two tab clicks, to one of those
        // values, so exactly one form is always shown.
        if (tabState.intValue == 0) {
            AccountLogin()
        } else if (tabState.intValue == 1) {
            PhoneLogin()
        }
    }
    VSpacer(24.dp)
    // Starts at 10.dp. The LaunchedEffect below sets it to 0.dp once after the first composition,
    // and that change starts the animation.
    val shapeState = remember {
        mutableStateOf(10.dp)
    }
    // repeatable plays the 280 ms tween 5 times and reverses direction each time, so the value
    // swings between 10.dp and 0.dp for about 1400 ms. Because the iteration count is odd, it ends
    // on the target 0.dp.
    val animateDp = animateDpAsState(
        targetValue = shapeState.value,
        label = "tween delay",
        animationSpec = repeatable<Dp>(
            iterations = 5,
            animation = tween(280),
            repeatMode = RepeatMode.Reverse
        ),
        finishedListener = {}
    )
    LaunchedEffect(Unit) {
        shapeState.value = 0.dp
    }
    VCenterRow(
        modifier = Modifier
            .clickable {
                // Sets pageIndex to 1, so UI() swaps this card for Register; a tap anywhere on the
                // row counts, not only on 立即注册.
                model.pageIndex.intValue = 1
            },
    ) {
        Text(
            text = "还没有账号，",
            color = theme.contentTextColor.copy(alpha = 0.9f),
            fontSize = 14.sp
        )
        // offset with a single Dp shifts only the x position, so this label moves sideways during
        // the animation and then rests in place once it reaches 0.
        Text(
            text = "立即注册",
            modifier = Modifier
                .offset(animateDp.value),
            color = theme.primaryColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * Password login form. Phone and password are kept in remembered state, checked by the 登录 button,
 * and sent only after a captcha passes.
 */
@Composable
private fun AccountLogin() {
    val model = viewModel<AccountModel>()
    val theme = LocalTheme.current
    val phone = remember { mutableStateOf(TextFieldValue()) }
    val password = remember { mutableStateOf(TextFieldValue()) }
    val showPws = remember { mutableStateOf(false) }
    HCenterColumns {
        // 手机号
        EditText(
            hint = "请输入手机号",
            value = phone,
            maxLength = 11
        )
        VSpacer(25.dp)
        // 密码
        EditText(
            hint = "请输入密码",
            value = password,
            visualTransformation = if(showPws.value) VisualTransformation.None
            else PasswordVisualTransformation(),
            maxLength = 20,
            keyboardType = KeyboardType.Password,
            trailingContent = {
                Box(
                    modifier = Modifier
                        .clickable {
                            showPws.value = !showPws.value
                        },
                    contentAlignment = Alignment.Center
                ) {
                    CommonIcon(
                        if (showPws.value) R.mipmap.icon_pws_eye_open else R.mipmap.icon_pws_eye_close,
                        modifier = Modifier.size(20.dp),
                        tintColor = theme.primaryColor
                    )
                }
            }
        )
        VSpacer(35.dp)
        UserTip()
        VSpacer(16.dp)
        VCenterRow(
            Modifier
                .fillMaxWidth(1f)
                .height(50.dp)
                .background(
                    brush = Brush.linearGradient(listOf(theme.primaryColor, theme.primaryVariant)),
                    shape = RoundedCornerShape(25.dp)
                )
                .clickable {
                    // Same first gate as the other forms. After it, a phone shorter than 11
                    // characters or a password shorter than 6 stops the login with a toast; no
                    // other format check runs before the request.
                    if (!model.boxSelected.value) {
                        showUserTips(theme)
                        return@clickable
                    }
                    // 手机号
                    if (phone.value.text.length < 11) {
                        showToast("请输入正确的手机号")
                        return@clickable
                    }
                    if (password.value.text.length < 6) {
                        showToast("密码过短哦")
                        return@clickable
                    }
                    // The login request is sent only from inside the captcha callback, using the
                    // sid it returns. The loading dialog is attached to whichever activity is
                    // current at that moment.
                    showCaptchaDialog { sid ->
                        val activity = ZxActivityTool.currentActivity()
                        val loading = activity.showLoading("正在登录...", theme.primaryColor)
                        model.accountLogin(phone.value.text, password.value.text, sid,
                            onOk = {
                                loading.dismiss()
                                showToast("登录成功")
                                ZxActivityTool.currentActivity().startPage(MainActivity::class.java)
                            },
                            onFail = {
                                loading.dismiss()
                                showInfoDialog(it)
                            }
                        )
                    }

                },
            Arrangement.Center
        ) {
            Text(
                text = "登录",
                color = Color.White,
                fontSize = 16.sp
            )
        }
        VSpacer(16.dp)
        Text(
            text = "忘记密码？",
            modifier = Modifier
                .align(Alignment.End)
                .clickable {
                    // Opens the route /user/restPassword with the parameter forget=true, built by
                    // Zct.build and launched through Utils.toActivity.
                    Utils.toActivity(
                        Zct.build(
                            "/user/restPassword",
                            hashMapOf("forget" to "true")
                        )
                    )
                },
            color = theme.primaryColor,
        )
    }
}

/**
 * SMS-code login form: a phone number and a code, checked by the 登录 button and sent through
 * model.phoneLogin. Unlike password login, it shows no captcha first.
 */
@Composable
private fun PhoneLogin() {
    val model = viewModel<AccountModel>()
    val theme = LocalTheme.current
    val phone = remember { mutableStateOf(TextFieldValue()) }
    val code = remember { mutableStateOf(TextFieldValue()) }
    HCenterColumns {
        // 手机号
        EditText(
            hint = "请输入手机号",
            value = phone,
            maxLength = 11
        )
        VSpacer(25.dp)
        // 验证码
        EditText(
            hint = "请输入短信验证码",
            value = code,
            maxLength = 6,
            keyboardType = KeyboardType.Number,
            trailingContent = {
                with(PhoneLoginSendCode(model, theme, phone)) { invoke() }
            }
        )
        VSpacer(35.dp)
        UserTip()
        VSpacer(16.dp)
        VCenterRow(
            Modifier
                .fillMaxWidth(1f)
                .height(50.dp)
                .background(
                    brush = Brush.linearGradient(listOf(theme.primaryColor,
                        theme.primaryVariant)),
                    shape = RoundedCornerShape(25.dp)
                )
                .clickable {
                    if (!model.boxSelected.value) {
                        showUserTips(theme)
                        return@clickable
                    }
                    // 手机号
                    if (phone.value.text.length < 11) {
                        showToast("请输入正确的手机号")
                        return@clickable
                    }
                    // Together with maxLength = 6 on the code field, this check asks for a code of
                    // 6 characters.
                    if (code.value.text.length < 6) {
                        showToast("请输入正确的验证码")
                        return@clickable
                    }
                    val activity = ZxActivityTool.currentActivity()
                    val loading = activity.showLoading("正在登录...", theme.primaryColor)
                    // On success, MainActivity is always started first. If the returned value is a
                    // non-empty string, it is then put into a JSON object under the key code and
                    // handed to RegisterRestPasswordActivity.
                    model.phoneLogin(phone.value.text, code.value.text,
                        onOk = {
                            loading.dismiss()
                            showToast("登录成功")
                            ZxActivityTool.currentActivity().startPage(MainActivity::class.java)
                            if (it.isNullOrEmpty()) {
                                // Leaves only the onOk lambda, through the label of the phoneLogin
                                // call, so no second page is started when the returned value is
                                // null or empty.
                                return@phoneLogin
                            }
                            val json = JSONObject()
                            json["code"] = it
                            startPage(RegisterRestPasswordActivity::class.java, json)
                        },
                        onFail = {
                            loading.dismiss()
                            showInfoDialog(it)
                        }
                    )
                },
            Arrangement.Center
        ) {
            Text(
                text = "登录",
                color = Color.White,
                fontSize = 16.sp
            )
        }
        VSpacer(16.dp)
        Text(
            text = "无法收到验证码？",
            modifier = Modifier
                .align(Alignment.End)
                .clickable {
                    // Only a guidance dialog: nothing is resent and the form state stays as it is.
                    showInfoDialog("请您重新获取验证码并检查短信拦截箱确认短信是否被拦截，若依旧没有收到短信请您切换密码登录！")
                },
            color = theme.primaryColor,
        )
    }
}

/**
 * Full-screen root. A translucent gradient layer sits behind a centred column holding the logo,
 * the app name and either the Login or the Register card, chosen by pageIndex.
 */
@Composable
private fun UI() {
    val model = viewModel<AccountModel>()
    val theme = LocalTheme.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .background(theme.backgroundColor),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first in the Box, so it lies beneath the column. Each gradient colour is at 0.2
        // alpha over backgroundColor.
        Spacer(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(listOf(
                        theme.primaryColor.copy(0.2f),
                        theme.primaryVariant.copy(0.2f),
                        theme.surfaceColor.copy(0.2f)))
                )
        )
        // verticalScroll lets the column scroll whenever its content is taller than the space
        // available.
        HCenterColumns(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .align(Alignment.Center),
            verticalArrangement = Arrangement.Center
        ) {

            Box(
                modifier = Modifier
                    .size(82.dp)
                    .clip(RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                CommonImage(R.mipmap.logo)
            }
            VSpacer(8.dp)
            Text(text = "示例应用",
                color = theme.titleTextColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold
            )
            VSpacer(30.dp)

            // Any value other than 0 shows Register, so both the 1 set by the Login link and any
            // other value end up there.
            if (model.pageIndex.intValue == 0) {
                Login()
            } else {
                Register()
            }
        }
    }
}

/**
 * Agreement line used by all three forms. Its checkbox reads and flips model.boxSelected, which
 * every submit button checks before sending anything.
 */
@Composable
fun UserTip() {
    val theme = LocalTheme.current
    val model = viewModel<AccountModel>()
    // Spans are picked by literal substrings of the sentence. The lead-in 我已详细阅读并同意 flips
    // boxSelected, and the two bracketed titles are coloured and open the user agreement and the
    // privacy policy.
    val annotatedText = "我已详细阅读并同意《用户协议》和《隐私政策》".toAnnotatedStringBuilder()
        .styleBuilder(
            SpanStyle(color = theme.primaryColor, fontSize = 12.sp),
            "《用户协议》", "《隐私政策》"
        )
        .clickBuilder("CommonCheck", {
            model.boxSelected.value = !model.boxSelected.value
        }, "我已详细阅读并同意")
        .clickBuilder("UserAgreement", {
            Utils.toActivity(Agreement.AGREEMENT_USER.completeLink, Agreement.AGREEMENT_USER.name)
        }, "《用户协议》")
        .clickBuilder("Privacy", {
            Utils.toActivity(Agreement.AGREEMENT_PRIVACY.completeLink, Agreement.AGREEMENT_PRIVACY.name)
        }, "《隐私政策》")
        .toAnnotatedString()
    // The whole row also flips boxSelected, so tapping the box icon works as well. A selected box
    // is drawn as a CommonIcon tinted with the primary colour; an unselected one is an untinted
    // CommonImage.
    VCenterRow(
        modifier = Modifier
            .clickable {
                model.boxSelected.value = !model.boxSelected.value
            },
    ) {
        if (model.boxSelected.value) {
            CommonIcon(R.mipmap.box_selected,
                modifier = Modifier.size(16.dp), tintColor = theme.primaryColor)
        } else {
            CommonImage(R.mipmap.box_unselected,
                modifier = Modifier.size(16.dp))
        }
        HSpacer(4.dp)
        Text(
            text = annotatedText,
            color = theme.tipsTextColor,
            fontSize = 12.sp
        )
    }
}

/**
 * Not a composable: it is called from click handlers and builds a UserTipsDialog on the current
 * activity. Its 确定 button only dismisses the dialog and leaves boxSelected unchanged.
 */
fun showUserTips(theme: Theme) {
    val activity = ZxActivityTool.currentActivity()
    UserTipsDialog(theme, activity)
        .setCenterContent {
            Text(text = "您还没同意《用户服务协议》和《隐私政策》，请您阅读并同意后再登录。",
                color = theme.contentTextColor)
        }
        .setOnClickSubmit {
            it.dismiss()
        }
        .setSubmitText("确定")
        .show()
}

/**
 * The preview initialises Global with the preview context each time it composes, before it draws
 * the full screen.
 */
@Preview
@Composable
private fun PreviewP() {
    Global.init(LocalContext.current)
    UI()
}
