/*
 * Builds the order-confirmation bottom sheet body and runs the purchase when the pay button is
 * pressed. The caller owns the payment index, agreement checkbox and disabled flag, and this code
 * both reads and writes them, so a radio or checkbox change recomposes this content. Each
 * composition recomputes the button label and disabled flag from the selected payment type, the
 * user's balance and the goods price. Balance payment shows a confirmation prompt and then creates
 * the order. Alipay creates the order and passes its sign to AliPayUtils.aliPay. On success, both
 * open the order status page and call onDismissRequest, then onSuccess.
 */
package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belneno.baseui.component.ThemeButton
import com.belneno.baseui.component.ThemeRadioBox
import com.belneno.baseui.component.VCenterRow
import com.belneno.baseui.component.VSpacer
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import com.belneno.common.toRMB
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.entity.Goods
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.enums.PayType
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showInfoDialog
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showSureDialog
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.utils.AliPayUtils
import com.solmerio.android.promotion.utils.H5Pages
import com.solmerio.android.promotion.utils.PayTool
import com.solmerio.android.promotion.viewmodel.UserModel

/**
 * Holds no state of its own; every mutable value arrives as a MutableIntState or MutableState, so
 * the caller must keep the same instances across recompositions for selections to persist.
 */
class BuyGoodsBottomSheetContent(
    private val theme: Theme,
    private val user: UserInfo?,
    private val types: List<PayType>,
    private val selectedPayTypeIndex: MutableIntState,
    private val agreement: Agreement?,
    private val selectedAgreement: MutableState<Boolean>,
    private val goods: Goods,
    private val disabled: MutableState<Boolean>,
    private val onDismissRequest: () -> Unit,
    private val onSuccess: () -> Unit
) {

    /**
     * 弹窗主要内容区域
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // The operator invoke lets a caller write content(this) inside a ColumnScope, as is done
        // with BuyGoodsUserRow below; it only wraps Content in a full-width HCenterColumns.
        HCenterColumns(
            modifier = Modifier.fillMaxWidth()
        ) {
            Content()
        }
    }

    @Composable
    fun ColumnScope.Content() {
        Text("确认订单", color = theme.titleTextColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
        VSpacer(16.dp)

        VCenterRow(
            Modifier
                .fillMaxWidth()
                .background(theme.surfaceColor)
                .padding(16.dp)
        ) {
            // BuyGoodsUserRow is built and invoked inline with this row's scope, receiving the
            // nullable user as given.
            BuyGoodsUserRow(user, theme)(this)
        }
        VSpacer(25.dp)
        Column(
            Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            Text("订单类型", color = theme.titleTextColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            VSpacer(16.dp)
            Box(
                Modifier
                    .widthIn(min = 165.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .border(1.dp, Color(0xFFF7996C), RoundedCornerShape(8.dp))
                    .background(Color(0xFFFFFAF4)),
                contentAlignment = Alignment.Center,
            ) {
                // 商品信息
                HCenterColumns(Modifier.padding(4.dp)) { BuyGoodsContent(goods).run { Content() } }
            }
            VSpacer(25.dp)
            Text("支付方式", color = theme.titleTextColor, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            VSpacer(16.dp)

            // 支付方式选择
            ThemeRadioBox(types.map { it.text }, selectedPayTypeIndex.intValue) { index ->
                selectedPayTypeIndex.intValue = index
            }

            // 协议选择
            agreement?.let {
                VSpacer(16.dp)
                AgreementTips(
                    selected = selectedAgreement.value,
                    agreements = *arrayOf(agreement),
                    onSelected = { selectedAgreement.value = it }
                )
            }

            VSpacer(16.dp)

            val buttonText: String
            // selectedPayTypeIndex must be a valid index into types; an empty list or an index
            // past its end throws here during composition.
            val payType = types[selectedPayTypeIndex.intValue]
            // With no user the balance counts as 0, so balance payment is disabled for any
            // positive price; e.g. earnMoney 30 plus promotionMoney 20 gives 50, which against a
            // price of 60 disables the button and shows a balance of 50 in the label.
            val coins = user?.run { (earnMoney + promotionMoney).toFloat() } ?: 0f
            if (payType == PayType.ASSET) {
                buttonText = "支付${toRMB(goods.price, true)}元（余额：${toRMB(coins, true)}元）"
                // The flag is written during composition, so it follows the current selection on
                // every recomposition; any type other than ASSET re-enables the button.
                disabled.value = coins < goods.price
            } else {
                buttonText = "支付${toRMB(goods.price, true)}元"
                disabled.value = false
            }

            // selectedAgreement is read through .value when the lambda runs, so it always sees the
            // current checkbox state without being a key; a new payType rebuilds the lambda with
            // the matching branch.
            val onPay: () -> Unit = remember(payType, theme, goods, onDismissRequest, onSuccess) {
                {
                    // With no agreement present the checkbox is never shown, yet its state still
                    // gates payment, so its initial value decides whether paying is possible at
                    // all.
                    if (!selectedAgreement.value) {
                        showToast("请先同意协议")
                    } else when (payType) {
                        PayType.ASSET -> {
                            // The loading dialog appears before the confirmation prompt and is
                            // dismissed on cancel, on order failure or on success.
                            val dialog = showLoading()
                            showSureDialog(
                                "即将从您的余额内扣款",
                                submitText = "确定",
                                textStyle = TextStyle(
                                    color = theme.titleTextColor,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Medium
                                ),
                                onCancel = {
                                    dialog.dismiss()
                                    dismiss()
                                }
                            ) {
                                dismiss()
                                // The first lambda receives the failure value and shows it in an
                                // info dialog; the second receives the sign and order id, and only
                                // the id is used for balance payment.
                                PayTool.createPayOrder(
                                    goods.id,
                                    payType,
                                    {
                                        dialog.dismiss()
                                        showInfoDialog(it)
                                    }
                                ) { _, orderId ->
                                    dialog.dismiss()
                                    H5Pages.startH5Page(H5Pages.statusOrder, hashMapOf("orderId" to "$orderId"))
                                    showToast("支付成功")
                                    // Only the balance path refreshes user info here; the Alipay
                                    // path does not call it.
                                    UserModel.updateUserInfo()
                                    onDismissRequest()
                                    onSuccess()
                                }
                            }
                        }

                        PayType.ALIPAY -> {
                            val dialog = showLoading()
                            // Alipay order creation runs at once, with no confirmation prompt; the
                            // loading dialog stays up until the order fails or the Alipay result
                            // arrives.
                            PayTool.createPayOrder(goods.id, payType, {
                                dialog.dismiss()
                                showInfoDialog(it)
                            }) { orderSign, orderId ->
                                if (orderSign != null) AliPayUtils.aliPay(activity, orderSign) { result ->
                                    dialog.dismiss()
                                    // A false result only closes the loading dialog; the sheet
                                    // stays open and onSuccess is not called, so the user can
                                    // press pay again.
                                    if (result) {
                                        H5Pages.startH5Page(
                                            H5Pages.statusOrder, hashMapOf("orderId" to "$orderId"))
                                        showToast("支付成功")
                                        onDismissRequest()
                                        onSuccess()
                                    }
                                }
                            }
                        }

                        else -> {}
                    }
                }
            }

            // Shows the label and disabled state computed above and invokes the remembered onPay
            // on click.
            ThemeButton(
                text = buttonText,
                disabled = disabled.value,
                onClick = onPay
            )
            VSpacer(16.dp)
        }
        VSpacer(16.dp)
    }
}
