/*
 * Runs the withdrawal screen: it shows Alipay as the withdrawal method, an amount field capped by
 * the balance of the chosen asset type, the withdrawal rules and a withdraw button. onInitData
 * reads the asset type from the launching URI and stores it in model before the UI uses it, and
 * onResume refreshes the agreement status, the wallet and the user info. The button checks
 * real-name status, then Alipay binding, then the signed agreement, opening the matching flow at
 * the first one that fails. Only when all three pass does it request tax info, show it in a bottom
 * sheet, and withdraw if the user confirms there.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.CommonImage
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.HSpacer
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.parseHtml
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.toRMB
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.Env
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.compose.BindAliPay
import com.solmerio.android.promotion.ui.compose.RealAuth
import com.solmerio.android.promotion.ui.compose.TaxInfoBottomSheet
import com.solmerio.android.promotion.ui.dialog.TaxNoticeDialog
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.CommonModel
import com.solmerio.android.promotion.viewmodel.UserModel

class WithdrawalActivity : SuperActivity() {

    /**
     * Holds the asset type, the rules text and the agreement flag. onInitData and onResume write
     * to it, and ContentUI reads from it, so one instance lives for the whole activity.
     */
    val model = WithdrawalModel()

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current
        // The amount text lives in the composition. It is changed by typing, by the balance cap,
        // by the "全部提现" link, and it is cleared after a withdrawal succeeds.
        val input = remember { mutableStateOf(TextFieldValue()) }

        val assetType = model.type.value
        val title = "一键提现(${assetType.nameValue})"

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The title bar's right-hand action "提现记录" opens the route "/user/withdrawal/record"
            // built by Zct.build.
            AppTitleBar(title, "提现记录" ) {
                Utils.toActivity(Zct.build("/user/withdrawal/record"))
            }
            // imePadding lifts the whole area above the soft keyboard, so the bottom-aligned
            // button stays visible while typing. The scrolling column and the button overlap
            // inside this Box.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    VSpacer(8.dp)
                    Text("选择提现方式", color = theme.titleTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    VSpacer(16.dp)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        VCenterRow(Modifier.fillMaxWidth()) {
                            CommonImage(R.mipmap.zfb, Modifier
                                .size(30.dp)
                                .clip(RoundedCornerShape(50.dp)))

                            HSpacer(8.dp)


                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {
                                Text("提现余额至支付宝账号", color = theme.titleTextColor, fontSize = 15.sp)
                                // The name line appears only when isReaName is true and realName
                                // is non-null. If the flag is true but the name is null, neither
                                // the name nor the prompt is shown.
                                if (Core.userInfo.value?.isReaName == true) {
                                    Core.userInfo.value?.realName?.let {
                                        Text("真实姓名：${it}", color = theme.contentTextColor, fontSize = 14.sp, lineHeight = 16.sp)
                                    }
                                } else {
                                    Text(
                                        "未实名认证，请认证>".toAnnotatedStringBuilder()
                                            .clickBuilder("click", {
                                                // The span shows RealAuth in the expanded area.
                                                // RealAuth's callback sets empty content there,
                                                // which closes it.
                                                setExpandCompose { RealAuth { setExpandCompose {} } }
                                            }, "请认证>")
                                            .colorBuilder(theme.primaryColor, "请认证>")
                                            .toAnnotatedString(),
                                        color = theme.tipsTextColor, fontSize = 13.sp
                                    )
                                }
                                // This mirrors the real-name block: the account shows only when
                                // isBindAliPay is true and alipayAccount is non-null.
                                if (Core.userInfo.value?.isBindAliPay == true) {
                                    Core.userInfo.value?.alipayAccount?.let {
                                        Text("支付宝账号：$it", color = theme.contentTextColor, fontSize = 14.sp)
                                    }
                                } else {
                                    Text(
                                        "未绑定支付宝账号，请绑定>".toAnnotatedStringBuilder()
                                            .clickBuilder("click", {
                                                setExpandCompose {
                                                    BindAliPay {
                                                        setExpandCompose {}
                                                    }
                                                }
                                            }, "请绑定>")
                                            .colorBuilder(theme.primaryColor, "请绑定>")
                                            .toAnnotatedString(),
                                        color = theme.tipsTextColor, fontSize = 13.sp, lineHeight = 16.sp
                                    )
                                }
                            }
                            Spacer(modifier = Modifier.weight(1f))
                            // The check mark is always drawn selected because Alipay is the only
                            // method rendered.
                            CommonIcon(R.mipmap.check_box_selected,  Modifier.size(16.dp), theme.successColor)
                        }
                    }
                    VSpacer(16.dp)
                    Text("输入提现金额", color = theme.titleTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    VSpacer(16.dp)
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // The balance shown and enforced depends on the asset type. A missing
                        // wallet or balance counts as 0f, so any positive amount then gets clamped
                        // to the formatted zero balance.
                        val assetValue = when(assetType) {
                            AssetType.PROJECT_ASSET -> UserWalletManager.wallet.value?.projectBalance?.toFloat() ?: 0f
                            AssetType.PLATFORM_ASSET -> UserWalletManager.wallet.value?.activityBalance?.toFloat() ?: 0f
                        }
                        EditText(
                            "请输入提现金额",
                            input,
                            keyboardType = KeyboardType.Decimal,
                            onValueChange = { newVal ->
                                var result = true
                                if (newVal.text.isNotEmpty()) {
                                    // The pattern accepts digits with an optional dot and at most
                                    // two decimals. For example, "12", "12." and "12.34" pass,
                                    // while "12.345", ".5" and "1,000" fail.
                                    val regex = "^\\d+\\.?\\d{0,2}\$|^\\d+\$".toRegex()
                                    if (regex.matches(newVal.text)) {
                                        // With a balance of 50 and the input "60", the check gives
                                        // false. The field is then set straight to the balance
                                        // text, and the lambda returns false for "60" itself.
                                        result = newVal.text.toFloat() <= assetValue
                                        if (!result) {
                                            // Commas are stripped because neither the regex nor
                                            // toFloat accepts them, so the stored text can still
                                            // be parsed later.
                                            val newFormatValue = toRMB(assetValue, true).replace(",", "")
                                            // The selection is placed at the end of the text so
                                            // the cursor follows the value that was filled in.
                                            input.value = TextFieldValue(
                                                newFormatValue,
                                                selection = TextRange(newFormatValue.length)
                                            )
                                        }
                                    } else {
                                        // Text that does not match the pattern is rejected. Empty
                                        // text skips all checks and stays allowed, so the field
                                        // can be cleared.
                                        result = false
                                    }
                                }
                                result
                            },
                            shape = RoundedCornerShape(0),
                            containerColor = Color.Transparent,
                            textStyle = TextStyle(
                                color = theme.titleTextColor,
                                fontSize = 32.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        HLine()
                        Text(
                            "可提现余额为${toRMB(assetValue, true)}元，全部提现"
                                .toAnnotatedStringBuilder()
                                .clickBuilder("click", {
                                    // Fills the field with the full balance, formatted the same
                                    // way as the over-balance clamp.
                                    val newFormatValue = toRMB(assetValue, true).replace(",", "")
                                    input.value = TextFieldValue(
                                        newFormatValue,
                                        selection = TextRange(newFormatValue.length)
                                    )
                                }, "全部提现")
                                .colorBuilder(Color(0xFFFF2020), "全部提现")
                                .toAnnotatedString(),
                            color = theme.tipsTextColor, fontSize = 13.sp
                        )
                    }
                    VSpacer(16.dp)
                    // The rules section stays hidden until getSystemInfo delivers non-empty text.
                    // The rules are parsed as HTML, and tapped links go through Utils.toActivity.
                    if (model.tips.value.isNotEmpty()) {
                        Text("提现事项注意说明：", color = theme.titleTextColor, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                        VSpacer(8.dp)
                        Text(
                            model.tips.value.parseHtml(onClickUrl = {
                                Utils.toActivity(it)
                            }),
                            color = theme.tipsTextColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                    // This bottom space lets the last content scroll clear of the button laid over
                    // it.
                    VSpacer(100.dp)
                }
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp, vertical = 50.dp),
                ) {
                    // The flag is remembered, but it is reassigned on every composition, so it
                    // always follows the current input.
                    val actionEnable = remember { mutableStateOf(true) }
                    val value = input.value.text
                    var minWithdraw = 1f
                    // The minimum is 1 in the RELEASE environment and 0.1 in any other. For
                    // example, "0.5" leaves the button disabled in release but enabled in other
                    // environments.
                    if (EnvManager.currentEnv != Env.RELEASE) {
                        minWithdraw = 0.1f
                    }
                    // toFloatOrNull guards the later toFloat. A value such as "1." parses as 1.0,
                    // which meets both minimums.
                    actionEnable.value = value.isNotEmpty() && value.toFloatOrNull() != null && value.toFloat() >= minWithdraw
                    ThemeButton("一键提现", disabled = !actionEnable.value, onClick = {
                        if (Core.userInfo.value?.isReaName == true) {
                            if (Core.userInfo.value?.isBindAliPay == true) {
                                // isSigningAgreement is requested again in onResume. Coming back
                                // from the H5 signing page therefore triggers a new check before
                                // the next tap.
                                if (!model.isSigningAgreement) {
                                    // Confirming opens the employment H5 page and dismisses the
                                    // dialog. Either choice stops this click without withdrawing.
                                    showSureDialog("请签署灵活就业协议后进行提现",
                                        "取消", "去签约",
                                        onSubmit = {
                                            H5Pages.startH5Page(H5Pages.employment)
                                            dismiss()
                                        }
                                    )
                                    return@ThemeButton
                                }
                                // The amount is captured when the button is clicked, so the same
                                // text goes to both getTaxInfo and withdraw even if the field
                                // changes while the sheet is open.
                                val money = input.value.text
                                // The loading dialog is dismissed first in the callback, whether
                                // tax info came back or not.
                                val loadingDialog = showLoading()
                                model.getTaxInfo(money) { errMsg, data ->
                                    loadingDialog.dismiss()
                                    if (data != null) {
                                        setExpandCompose {
                                            // The first callback closes the sheet. The second
                                            // starts the withdrawal for the captured amount, and
                                            // that call's callback clears the input field.
                                            TaxInfoBottomSheet(data, {
                                                setExpandCompose {}
                                            }, {
                                                model.withdraw(money) {
                                                    input.value = TextFieldValue()
                                                }
                                            })
                                        }
                                    } else {
                                        // A null result means failure, and the error message from
                                        // the callback is shown.
                                        showToast(errMsg)
                                    }
                                }
                            }else {
                                // Missing Alipay binding gets a toast and opens BindAliPay, which
                                // closes itself the same way RealAuth does.
                                showToast("您还没有绑定支付宝账号哦")
                                setExpandCompose {
                                    BindAliPay {
                                        setExpandCompose {}
                                    }
                                }
                            }
                        } else {
                            showToast("您还没有完成实名认证哦")
                            setExpandCompose {
                                RealAuth {
                                    setExpandCompose {}
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    override fun onInitData() {
        // The type comes from the "type" query parameter of the launch URI and must match an
        // AssetType constant name exactly, such as "PROJECT_ASSET".
        val typeParam = intent.data?.getQueryParameter("type")
        val type = if (typeParam == null) {
            // finish does not stop this method, so the return is what keeps the type and the rules
            // request from being set up.
            finish()
            showToast("提现类型不能为空。")
            return
        } else {
            // valueOf throws for an unknown name. runCatching turns that into null, which is
            // handled below.
            runCatching {
                AssetType.valueOf(typeParam)
            }.getOrNull()
        }

        if (type == null) {
            finish()
            showToast("提现类型异常")
            return
        }

        // The type must be set before the UI reads it in ContentUI.
        model.type.value = type
        // The rules are fetched under the key "withdrawalRules". A null result becomes an empty
        // string, which keeps the rules section hidden.
        CommonModel().getSystemInfo("withdrawalRules") { data ->
            model.tips.value = data.orEmpty()
        }

        // The tax notice dialog is shown every time initialization gets past the type checks.
        TaxNoticeDialog(this).show()
    }

    override fun onInitEvent() {

    }

    /**
     * This refreshes the agreement status, the wallet balance and the user info, so the balance
     * cap and the real-name and Alipay states reflect changes made on other screens.
     */
    override fun onResume() {
        super.onResume()
        model.getSigningAgreementExist()
        UserWalletManager.update()
        UserModel.updateUserInfo()
    }
}
