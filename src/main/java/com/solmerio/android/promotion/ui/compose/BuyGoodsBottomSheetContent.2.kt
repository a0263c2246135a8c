package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.theme.Theme
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.entity.Goods
import com.solmerio.android.promotion.entity.UserInfo
import com.solmerio.android.promotion.enums.PayType

/**
 * 购买商品底部弹窗内容
 */
internal class BuyGoodsBottomSheetContent(
    private val theme: Theme,
    private val user: UserInfo,
    private val types: List<PayType>,
    private val selectedPayTypeIndex: MutableIntState,
    private val agreement: Agreement,
    private val selectedAgreement: MutableState<Boolean>,
    private val goods: Goods,
    private val disabled: MutableState<Boolean>,
    private val onDismissRequest: () -> Unit,
    private val onSuccess: () -> Unit,
    ) {
    /**
     * 弹窗主要内容区域
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Full width, so the body is centred across the whole sheet instead of shrinking to its
        // content.
        HCenterColumns(
            modifier = Modifier.fillMaxWidth()
        ) {
            // The same MutableState holders are passed on rather than copied, so any change the
            // body makes to them is seen by whoever built this content.
            BuyGoodsBottomSheetBody(
                theme,
                user,
                types,
                selectedPayTypeIndex,
                agreement,
                selectedAgreement,
                goods,
                disabled,
                onDismissRequest,
                onSuccess
            )
        }
    }

}
