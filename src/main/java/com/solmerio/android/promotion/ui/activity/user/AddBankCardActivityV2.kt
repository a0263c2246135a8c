/*
 * Collects a receiving corporate bank account and submits it. Each form field reads its value from
 * one AddBankCardModel and writes edits back through its change callback, so the model holds all
 * form state until submission. The confirm button first calls the model's chcek. Only when that
 * passes does it show a loading dialog and call addOrUpdateBankcard. That callback closes the
 * dialog, then either posts a bank-list refresh event over EventBus and closes the activity, or
 * shows the returned message as a toast.
 */
package com.solmerio.android.promotion.ui.activity.user

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.BackTitle
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.theme.LocalTheme
import com.belneno.baseui.utils.showLoading
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.compose.FormBankSelector
import com.solmerio.android.promotion.ui.compose.FormInput
import com.solmerio.android.promotion.ui.compose.card
import com.solmerio.android.promotion.utils.RegexValidator
import com.solmerio.android.promotion.viewmodel.AddBankCardModel
import androidx.compose.ui.text.input.KeyboardType
import org.greenrobot.eventbus.EventBus

/**
 * 添加收款卡
 */
class AddBankCardActivityV2 : SuperActivity() {

    /**
     * Created once per activity instance; every field and the submit handler read and write this
     * same object, so entered values last as long as the activity object does.
     */
    private val model = AddBankCardModel()
    override fun onInitEvent() {
    }

    override fun onInitData() {
    }

    @Composable
    override fun ContentUI() {
        val currentTheme = LocalTheme.current
        // The outer column paints the theme surface colour behind both the title bar and the
        // scrollable form below it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(currentTheme.surfaceColor),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            BackTitle(
                "添加收款银行卡",
                colors = arrayListOf(currentTheme.backgroundColor, currentTheme.backgroundColor),
            )
            // The inner column scrolls vertically, so the section title, the five fields and the
            // button stay reachable when they are taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                VSpacer(24.dp)
                Title("收款银行卡信息（对公账户信息）")
                VSpacer(18.dp)
                // The card modifier groups the five inputs into one block under the section title.
                Column(
                    modifier = Modifier.card(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    FormInput(
                        label = "企业名称",
                        value = model.epName,
                        hintText = "请输入企业名称（开户名）",
                        isRequired = true,
                        backgroundColor = currentTheme.surfaceColor,
                        onValueChange = { model.epName = it },
                        maxLength = 20,
                    )
                    VSpacer(12.dp)
                    // Card number edits are kept only when the new text is empty or passes
                    // RegexValidator.isNumeric; any other edit is dropped and the model keeps its
                    // old value. For example, typing "12a" after "12" leaves "12". Input is also
                    // capped at 20 characters.
                    FormInput(
                        label = "银行卡号",
                        value = model.bankCardId,
                        hintText = "请输入企业名称对应的银行卡号",
                        isRequired = true,
                        backgroundColor = currentTheme.surfaceColor,
                        onValueChange = { if (it.isEmpty() || RegexValidator.isNumeric(it)) model.bankCardId = it },
                        keyboardType = KeyboardType.Number,
                        maxLength = 20,
                    )
                    VSpacer(12.dp)
                    // A null selection from the bank selector is stored as an empty string, so
                    // this callback never puts null into model.bankName.
                    FormBankSelector(
                        title = "开户行",
                        hint = "请选择开户行",
                        value = model.bankName,
                        isRequired = true,
                        backgroundColor = currentTheme.surfaceColor,
                        onValueChange = { model.bankName = it ?: "" },
                    )
                    VSpacer(12.dp)
                    FormInput(
                        label = "支行信息",
                        value = model.subBranch,
                        hintText = "请输入支行信息",
                        isRequired = true,
                        backgroundColor = currentTheme.surfaceColor,
                        onValueChange = { model.subBranch = it },
                        keyboardType = KeyboardType.Text,
                        maxLength = 20,
                    )
                    VSpacer(12.dp)
                    // The phone field uses the same numeric filter as the card number, capped at
                    // 11 characters, with a number keyboard.
                    FormInput(
                        label = "手机号",
                        value = model.phone,
                        hintText = "请输入银行预留手机号",
                        isRequired = true,
                        backgroundColor = currentTheme.surfaceColor,
                        onValueChange = { if (it.isEmpty() || RegexValidator.isNumeric(it)) model.phone = it },
                        keyboardType = KeyboardType.Number,
                        maxLength = 11,
                    )
                }
                VSpacer(24.dp)
                // If chcek returns false, the click returns early, before any dialog or request.
                // Otherwise the dialog is dismissed first inside the callback, so it closes
                // whether the request succeeds or fails.
                ThemeButton(
                    text = "确认添加",
                    onClick = {
                        if (!model.chcek()) return@ThemeButton
                        val dialog = showLoading()
                        model.addOrUpdateBankcard { success, msg ->
                            dialog.dismiss()
                            if (success) {
                                // Posts MSG_REQUEST_BANK_LIST with a null payload so any
                                // subscriber can reload its bank list; it is sent before finish
                                // closes this screen.
                                EventBus.getDefault().post(EventMsg(EventMsg.MSG_REQUEST_BANK_LIST, null))
                                finish()
                            } else {
                                // On failure the screen stays open with the entered values intact,
                                // so the user can correct them and submit again.
                                showToast(msg)
                            }
                        }
                    },
                    width = 50.dp
                )
            }
        }
    }

    /**
     * Section heading in the theme's title colour, 16sp and semibold; it is used once, above the
     * form card.
     */
    @Composable
    fun Title(title: String) {
        Text(
            text = title,
            color = LocalTheme.current.titleTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
