/*
 * Implements the withdrawal screen, where the user moves a project or platform asset balance to a
 * bank card after entering an amount and uploading an invoice. onInitData reads the asset type
 * from the launching intent's URI and starts loading the notice text, the default bank card and
 * the agreement status into the two model fields. ContentUI renders from that shared model and
 * from a local amount state. The model is also handed to the bank selector, invoice and settlement
 * helpers, and EventBus subscribers that live only while the composition does update it. On
 * submit, the enterprise authentication check must pass before withdraw is called.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.CommonIcon
import com.belneno.baseui.component.EditText
import com.belneno.baseui.component.HLine
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.click
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.colorBuilder
import com.belneno.baseui.utils.parseHtml
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.toRMB
import com.solmerio.android.promotion.R
import com.solmerio.android.promotion.data.Env
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.manager.UserWalletManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AppTitleBar
import com.solmerio.android.promotion.ui.dialog.WithdrawalAgreementDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.CommonModel
import com.solmerio.android.promotion.viewmodel.UserModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import kotlin.text.Regex
import kotlin.text.toFloatOrNull

/**
 * Screen activity for one asset type per launch. It ends itself in onInitData when the type query
 * parameter is missing or unknown.
 */
class WithdrawalActivityV2: SuperActivity(){

    /**
     * Shared withdrawal state: type, bank, loading, invoice, settlement and tips. ContentUI reads
     * it, the helper composables passed this activity reach it through that reference, and the
     * EventBus subscribers write to it.
     */
    val model = WithdrawalModelV2()

    /**
     * Holds auditStatus after getSigningAgreement completes; onInitData uses it to decide whether
     * to show the agreement dialog.
     */
    val withdrawalAgreementModel = WithdrawalAgreementModel()

    @Composable
    override fun ContentUI() {
        val theme = LocalTheme.current

        // Amount text plus cursor, remembered across recompositions. The input field, the
        // withdraw-all link and the submit button all read or replace this one value.
        val state = remember { mutableStateOf( TextFieldValue() ) }

        // Keyed on Unit, so registration happens once when the content enters composition and is
        // undone in onDispose. The subscriber therefore never outlives the screen's UI.
        DisposableEffect(Unit){
            // EventBus looks up @Subscribe methods on the registered object's class, so an
            // anonymous object works as a subscriber here. A bank withdrawal status refresh clears
            // both uploaded documents.
            val msg = object{

                @Subscribe
                fun onMsg(msg: RefreshBankWithdrawalStatusEvent){
                    model.invoice = ""
                    model.settlement = ""
                }

            }
            EventBus.getDefault().register(msg)
            onDispose {
                EventBus.getDefault().unregister(msg)
            }
        }
        // A deleted default card is replaced by the next default one.
        DisposableEffect(Unit) {
            // The DisposableEffect lambda must end with a dispose result, so the value returned by
            // EventBusUnregister(msg) is what runs when this content leaves composition.
            val msg = BankDeleteSubscriber(this@WithdrawalActivityV2)
            EventBus.getDefault().register(msg)
            EventBusUnregister(msg)
        }

        return Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title appends the current asset type's nameValue in parentheses; the right-side
            // action opens the withdrawal record route.
            AppTitleBar(title = "一键提现(" + model.type.value.nameValue + ")", rightText = "提现记录", showRight = true, onRightClick = {
                Utils.toActivity(Zct.build("/user/withdrawal/record"))
            })

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding(),
                contentAlignment = Alignment.TopStart
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    VSpacer(8.dp)

                    // Tapping the account title row navigates to the bank list page.
                    VCenterRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .click {
                                "/user/bank/list".goZctPage()
                            },
                    ) {
                        BankAccountTitleContent(theme)(this)
                    }

                    VSpacer(space = 16.dp)

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Tapping the card row opens BankSelectorSheet through setExpandCompose
                        // and passes this activity so the sheet can reach the shared model.
                        VCenterRow(
                            modifier = Modifier
                                .fillMaxWidth()
                                .click {
                                    setExpandCompose {
                                        BankSelectorSheet(this@WithdrawalActivityV2)()
                                    }
                                },
                        ) {

                            // Three display states: a loading label while the card is being
                            // fetched, an add-card prompt when no bank is set, and the card's name
                            // and number otherwise.
                            if(model.loading){
                                Text(
                                    text = "正在加载...",
                                    fontSize = 13.sp,
                                    color = theme.tipsTextColor
                                )
                            }else{
                                if(model.bank == null){
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {

                                        Text(
                                            text = "未添加银行卡",
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            color = theme.titleTextColor
                                        )

                                        VSpacer(space = 8.dp)

                                        Text(
                                            text = "您暂未添加银行卡，请先添加银行卡",
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Normal,
                                            color = theme.tipsTextColor
                                        )

                                    }

                                    CommonIcon(id = R.mipmap.right_arrow, modifier = Modifier.size(12.dp))
                                }else{
                                    Column(
                                        modifier = Modifier.weight(1f),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {

                                        // The non-null assertions depend on the enclosing else
                                        // branch, which is reached only after model.bank was
                                        // checked against null.
                                        Text(
                                            text = model.bank!!.bankName,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold,
                                            color = theme.titleTextColor
                                        )

                                        VSpacer(space = 8.dp)

                                        Text(
                                            text = model.bank!!.bankCardNumber,
                                            fontSize = 13.sp,
                                            fontWeight = FontWeight.Normal,
                                            color = theme.tipsTextColor
                                        )

                                    }

                                    CommonIcon(id = R.mipmap.right_arrow, modifier = Modifier.size(12.dp))
                                }
                            }

                        }

                    }

                    VSpacer(space = 16.dp)

                    Text(
                        text = "输入提现金额",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = theme.titleTextColor
                    )

                    VSpacer(space = 16.dp)

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(theme.backgroundColor, RoundedCornerShape(8.dp))
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // The balance shown and used for clamping depends on the asset type. If
                        // the wallet or its field is absent, the balance is 0f. The when has no
                        // else branch, so these two cases cover AssetType.
                        val currentProjectBalance = when(model.type.value){
                            AssetType.PROJECT_ASSET -> UserWalletManager.wallet.value?.projectBalance?.toFloat() ?: 0f
                            AssetType.PLATFORM_ASSET -> UserWalletManager.wallet.value?.activityBalance?.toFloat() ?: 0f
                        }
                        // onValueChange returns a Boolean to EditText. It returns true for empty
                        // or well-formed text within the balance, and false for text that fails
                        // the pattern or exceeds the balance.
                        EditText(
                            value = state,
                            textStyle =TextStyle(
                                fontSize= 32.sp,
                                fontWeight = FontWeight.SemiBold,
                                color = theme.titleTextColor,
                            ),
                            shape = RoundedCornerShape(0),
                            backgroundColor = Color.Transparent,
                            hint = "请输入提现金额",
                            keyboardType = KeyboardType.Decimal,
                            onValueChange = {

                                if(it.text.isEmpty()){
                                    // Empty text is accepted so the field can be cleared
                                    // completely.
                                    return@EditText true
                                }

                                val regex = Regex("^\\d+\\.?\\d{0,2}\$|^\\d+\$")
                                if(!regex.matches(it.text)) return@EditText false

                                // Amounts above the balance are clamped to the balance
                                if(it.text.toFloat() > currentProjectBalance){
                                    // Example: with a balance of 1234.5, typing 2000 replaces the
                                    // text with toRMB's formatting of 1234.5, with any commas
                                    // removed. Removing commas keeps the text parseable and in
                                    // line with the pattern. The cursor is then placed at the end.
                                    val amount = currentProjectBalance.toRMB().replace(",","")
                                    state.value = TextFieldValue(amount, selection = TextRange(amount.length))
                                    return@EditText false
                                }

                                true
                            }
                        )

                        HLine()

                        // Builds the balance line as an annotated string. The withdraw-all phrase
                        // gets a click handler tagged "click" and a red colour, and tapping it
                        // fills the field with the full balance in the same comma-free form used
                        // by the clamp.
                        Text(
                            text = ("可提现余额为" + currentProjectBalance.toRMB() + "元，全部提现").toAnnotatedStringBuilder()
                                .clickBuilder("click", onClick = {
                                    val amount = currentProjectBalance.toRMB().replace(",","")
                                    state.value = TextFieldValue(amount, selection = TextRange(amount.length))
                                }, "全部提现")
                                .colorBuilder(Color(0xFFFF2020), "全部提现")
                                .toAnnotatedString(),
                            fontSize = 13.sp,
                            color = theme.tipsTextColor
                        )

                    }

                    VSpacer(space = 16.dp)

                    Text(
                        text = "上传票据",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = theme.titleTextColor
                    )

                    VSpacer(space = 16.dp)

                    // InvoiceUploadContent receives this activity. The submit handler requires
                    // model.invoice to be non-empty, and the upload content is expected to fill
                    // it.
                    VCenterRow(modifier = Modifier.fillMaxWidth()){
                        InvoiceUploadContent(this@WithdrawalActivityV2, theme)(this)
                    }

                    VSpacer(space = 16.dp)

                    Text(
                        text = "上传结算单（非必填）",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = theme.titleTextColor
                    )

                    VSpacer(space = 16.dp)

                    VCenterRow(modifier = Modifier.fillMaxWidth()){
                        // Settlement upload is optional. Nothing in the submit path checks
                        // model.settlement; it is only cleared after a withdrawal or a status
                        // refresh event.
                        SettlementRowContent(this@WithdrawalActivityV2, theme)(this)
                    }

                    VSpacer(space = 16.dp)

                    // The notice block appears only once getSystemInfo has delivered non-empty
                    // text. Links inside its HTML open through Utils.toActivity.
                    if(model.tips.value.isNotEmpty()){

                        Text(
                            text = "提现事项注意说明：",
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            color = theme.titleTextColor
                        )

                        VSpacer(space = 8.dp)

                        val parseText = model.tips.value.parseHtml(onClickUrl = {
                            Utils.toActivity(it)
                        })

                        Text(
                            text = parseText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Normal,
                            color = theme.tipsTextColor
                        )

                    }

                    // The extra bottom space keeps the last content scrollable above the submit
                    // button, which is overlaid at the bottom of the Box.
                    VSpacer(space = 100.dp)

                }

                // Aligned to the bottom of the Box, which has imePadding, so the button stays
                // above the keyboard while the form scrolls behind it.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(horizontal = 16.dp, vertical = 50.dp)
                ) {

                    // buttonState is passed as disabled and is reassigned on every composition, so
                    // it always reflects the current text.
                    var buttonState by remember { mutableStateOf(true) }
                    // The minimum amount is 1 in release and 0.1 in other environments
                    if(state.value.text.isNotEmpty() && state.value.text.toFloatOrNull() != null){
                        // Example: in RELEASE, "0.5" is below 1 and the button is disabled. In
                        // other environments "0.5" is enabled and "0.05" is disabled. Empty or
                        // unparseable text also disables the button.
                        buttonState = state.value.text.toFloat() < (if(EnvManager.currentEnv==Env.RELEASE) 1f else 0.1f)
                    }else{
                        buttonState = true
                    }
                    ThemeButton(
                        text = "一键提现",
                        disabled = buttonState,
                        onClick = {

                            if(model.bank == null){
                                // The bank check runs before the invoice check, so with neither
                                // present only the add-card toast is shown.
                                showToast("请添加银行卡")
                                return@ThemeButton
                            }

                            if(model.invoice.isEmpty()){
                                showToast("请上传票据")
                                return@ThemeButton
                            }

                            val loadingDialog = showLoading()
                            val model = AuthEnterpriseModel()
                            model.getInfo { isSuccess, message ->
                                loadingDialog.dismiss()
                                // The loading dialog is dismissed before the result is examined.
                                // If the request succeeds but authInfo is null, the let block is
                                // skipped and no toast or withdrawal follows.
                                if(isSuccess){
                                    model.authInfo?.let { authInfo ->
                                        if (authInfo.companyFaceVerified == 2) {
                                            // Withdrawal proceeds only when companyFaceVerified
                                            // equals 2. On completion the amount, invoice and
                                            // settlement are reset so the form starts over.
                                            this@WithdrawalActivityV2.model.withdraw(state.value.text, onComp = {
                                                state.value = TextFieldValue()
                                                this@WithdrawalActivityV2.model.invoice = ""
                                                this@WithdrawalActivityV2.model.settlement = ""
                                            })
                                        } else {
                                            // Any other verification value sends the user to
                                            // authentication instead of withdrawing.
                                            showToast("请先完成认证")
                                            Utils.toAuth()
                                        }
                                    }
                                }else{
                                    showToast(message)
                                }
                            }

                        }
                    )

                }

            }

        }

    }

    override fun onInitEvent() {
    }

    override fun onInitData() {
        // The asset type arrives as the "type" query parameter of the intent's data URI. If it is
        // missing, the activity finishes, shows a toast and returns before any loading starts.
        val route = intent.data?.getQueryParameter("type") ?: run {
            finish()
            showToast("提现类型不能为空。")
            return
        }
        // AssetType.valueOf throws for names that are not constants. The catch turns that into
        // null, and the elvis branch then finishes the activity the same way as a missing
        // parameter.
        model.type.value = try {
            AssetType.valueOf(route)
        } catch (e: Throwable) {
            null
        } ?: run {
            finish()
            showToast("提现类型异常")
            return
        }
        // These three requests are started one after another without waiting, so their callbacks
        // may arrive in any order. The notice text falls back to an empty string, which keeps the
        // notice block hidden.
        CommonModel().getSystemInfo(id = "withdrawalBusinessNotice", onComp = {
            model.tips.value = it ?: ""
        })
        model.getDefaultBankcard()
        // The agreement dialog appears on every launch where auditStatus is anything other than 2.
        withdrawalAgreementModel.getSigningAgreement(onComp = {
            if(withdrawalAgreementModel.auditStatus != 2){
                WithdrawalAgreementDialog(this).show(withdrawalAgreementModel.auditStatus)
            }
        })
    }

    /**
     * Wallet and user info are refreshed on every resume, so the balance used for clamping is
     * current when the user comes back from bank, upload or authentication screens.
     */
    override fun onResume() {
        super.onResume()
        UserWalletManager.update()
        UserModel.updateUserInfo()
    }
}
