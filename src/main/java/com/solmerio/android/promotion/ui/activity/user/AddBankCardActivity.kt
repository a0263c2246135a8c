/*
 * Collects a company's receiving bank account on a scrolling Compose form, then runs the
 * face-authentication step. Each input reads its value from AddBankCardModel and writes edits
 * straight back, so the model is the one store the submit button works from. Submitting follows a
 * fixed order: the agreement checkbox, then model.chcek(), then addOrUpdateBankcard behind a
 * loading dialog, then FaceAuthManager.start. Only a successful face check refreshes UserModel and
 * opens the withdrawal agreement page. onInitData asks the model for the default bank card.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.belneno.baseui.component.BackTitle
import com.belneno.baseui.component.HStepBar
import com.belneno.baseui.component.HStepItem
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.showLoading
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.ext.goZctPage
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.manager.FaceAuthManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.AgreementTips
import com.solmerio.android.promotion.ui.compose.FormBankSelector
import com.solmerio.android.promotion.ui.compose.FormInput
import com.solmerio.android.promotion.ui.compose.card
import com.solmerio.android.promotion.utils.RegexValidator
import com.solmerio.android.promotion.viewmodel.AddBankCardModel
import com.solmerio.android.promotion.viewmodel.UserModel

class AddBankCardActivity : SuperActivity() {

    /**
     * Form state for the whole screen, created once per activity instance. Every input reads it
     * during composition and writes to it from its result callback, and the submit request is
     * built from it.
     */
    private val model = AddBankCardModel()


    @Composable
    override fun ContentUI() {

        val theme = LocalTheme.current

        Column(
            Modifier
                .fillMaxSize()
                .background(theme.surfaceColor)
        ) {
            BackTitle(
                title = "添加收款银行卡",
                colors = arrayListOf(theme.backgroundColor, theme.backgroundColor)
            )

            // Four-item progress header. The first two items pass true as their third argument and
            // the last two keep the default. The list is rebuilt on each composition.
            val stepItems = arrayListOf(
                HStepItem(1, "企业认证", true),
                HStepItem(2, "收款信息", true),
                HStepItem(3, "人脸认证"),
                HStepItem(4, "签署协议")
            )

            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp)
            ) {

                HStepBar(items = stepItems, modifier = Modifier.card())

                VSpacer(24.dp)
                Title(title = "收款银行卡信息（对公账户信息）")
                VSpacer(18.dp)

                // The five fields below share one card and the theme surface color. Their values
                // live in the model rather than in local Compose state.
                Column(modifier = Modifier.card()) {

                    //企业名称
                    FormInput(
                        label = "企业名称",
                        text = model.epName,
                        hint = "请输入企业名称（开户名）",
                        required = true,
                        backgroundColor = theme.surfaceColor,
                        maxSize = 20,
                        result = {
                            model.epName = it
                        })

                    VSpacer(12.dp)

                    //银行卡号
                    FormInput(
                        label = "银行卡号",
                        text = model.bankCardId,
                        hint = "请输入企业名称对应的银行卡号",
                        required = true,
                        backgroundColor = theme.surfaceColor,
                        keyboardType = KeyboardType.Number,
                        maxSize = 20,
                        result = {
                            if (it.isEmpty() || RegexValidator.isNumeric(it)) {
                                // Reached only when the new text is empty or passes
                                // RegexValidator.isNumeric. Any other edit is dropped and the
                                // field keeps its previous value, so typing a letter after 62
                                // leaves 62 in place.
                                model.bankCardId = it
                            }
                        }
                    )

                    // The opening-bank selector below may hand back null. It is stored as an empty
                    // string so bankName never holds null.
                    VSpacer(12.dp)

                    //选择银行卡
                    FormBankSelector(
                        title = "开户行",
                        hint = "请选择开户行",
                        text = model.bankName,
                        required = true,
                        backgroundColor = theme.surfaceColor,
                        result = { model.bankName = it ?: "" })

                    VSpacer(12.dp)

                    //支行信息
                    FormInput(
                        label = "支行信息",
                        text = model.subBranch,
                        hint = "请输入支行信息",
                        required = true,
                        backgroundColor = theme.surfaceColor,
                        keyboardType = KeyboardType.Text,
                        maxSize = 20,
                        result = { model.subBranch = it },
                    )

                    VSpacer(12.dp)

                    //手机号
                    FormInput(
                        label = "手机号",
                        text = model.phone,
                        hint = "请输入银行预留手机号",
                        required = true,
                        backgroundColor = theme.surfaceColor,
                        keyboardType = KeyboardType.Number,
                        maxSize = 11,
                        result = {
                            if (it.isEmpty() || RegexValidator.isNumeric(it)) {
                                // The reserved phone number uses the same digit-only filter as the
                                // card number, with maxSize passed as 11 instead of 20.
                                model.phone = it
                            }
                        }
                    )
                }

                VSpacer(24.dp)

                Text(
                    text = "首次绑定对公账户需要验证信息是否属实，请您同意人脸识别认证授权协议。",
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    color = theme.primaryColor,
                    fontSize = 13.sp,
                )

                VSpacer(24.dp)

                //同意协议
                Box(
                    Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.Center
                ) {
                    // The checkbox state is held in model.selectedBox. The spread array lists the
                    // agreements shown, here only the face-authentication authorization, and the
                    // trailing lambda stores the new checked value.
                    AgreementTips(
                        model.selectedBox,
                        *arrayOf(
                            Agreement.AGREEMENT_HUMAN_FACE_AUTH,
                        )
                    ) {
                        model.selectedBox = it
                    }
                }

                VSpacer(12.dp)

                ThemeButton("填写完毕，下一步", height = 50.dp) {

                    // The agreement must be accepted before any validation or network call runs.
                    // The toast asks the user to read and agree to the face-recognition
                    // authorization agreement.
                    if (!model.selectedBox) {
                        showToast("请先阅读并同意《人脸识别认证授权协议》")
                        return@ThemeButton
                    }

                    // model.chcek() gates submission. When it returns false the click ends here
                    // and no request is sent.
                    if (!model.chcek())  {
                        return@ThemeButton //校验失败
                    }

                    // The dialog is dismissed as the first step of the callback, so it closes on
                    // both success and failure of addOrUpdateBankcard.
                    val dialog = showLoading()
                    model.addOrUpdateBankcard { b, m ->
                        dialog.dismiss()
                        if (b) {
                            // After a successful save the default card is requested again and face
                            // authentication starts. Inside the inner lambda, b shadows the outer
                            // b and holds the face-auth result.
                            model.getDefaultBankcard()
                            FaceAuthManager.start { b, message ->
                                if (b) {
                                    // Only a successful face check refreshes the user info, shows
                                    // a completion toast and routes to the withdrawal agreement
                                    // page. A failed check only shows its message and leaves the
                                    // user on this form, where the saved card can be submitted
                                    // again.
                                    UserModel.updateUserInfo()
                                    showToast("认证完成")
                                    "/user/withdrawal/agree".goZctPage()
                                } else {
                                    showToast(message)
                                }
                            }
                        } else {
                            // The save failed, so the message from addOrUpdateBankcard is shown
                            // and face authentication is not started.
                            showToast(m)
                        }
                    }
                }
            }
        }
    }

    /**
     * Section heading placed above the form card, drawn in the theme's title text color at 16sp
     * semibold.
     */
    @Composable
    fun Title(title: String) {
        val theme = LocalTheme.current
        Text(text = title, color = theme.titleTextColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onInitData() {
        // Requests the default bank card through the model when the activity initializes its data.
        // The same call is repeated after each successful save.
        model.getDefaultBankcard()
    }

    override fun onInitEvent() {

    }
}
