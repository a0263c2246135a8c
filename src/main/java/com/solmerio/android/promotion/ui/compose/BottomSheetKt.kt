package com.solmerio.android.promotion.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.belneno.baseui.component.HCenterColumns
import com.belneno.baseui.component.ModalBottom
import com.belneno.baseui.theme.LocalTheme
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.entity.Goods
import com.solmerio.android.promotion.enums.PayType

/**
 * The colour defaults read LocalTheme at the call site, so callers may override them independently
 * of the theme handed to the content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheet(
    title: String,
    backgroundColor: Color = LocalTheme.current.backgroundColor,
    onBackgroundColor: Color = LocalTheme.current.onBackgroundColor,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The sheet refuses to move to the hidden state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true) {
        // Only the Hidden target is vetoed, and skipPartiallyExpanded removes the half state, so
        // drags and scrim taps leave the sheet fully expanded.
        it != SheetValue.Hidden
    }
    val theme = LocalTheme.current

    ModalBottom(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        backgroundColor = backgroundColor,
        contentColor = onBackgroundColor,
        dragHandle = {},
    ) {
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .imePadding()
                .verticalScroll(rememberScrollState())
        ) {
            BottomSheetContent(content, theme, title, onDismissRequest)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BuyGoodsBottomSheet(
    goods: Goods,
    agreement: Agreement? = null,
    onSubmit: (() -> Unit)? = {},
    onDismissRequest: () -> Unit
) {
    // No confirmValueChange here, so unlike BottomSheet this sheet can be swiped or tapped away.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current
    val userInfo = Core.userInfo.value
    val payTypeList = remember { PayType.entries.toList() }
    // Index into payTypeList; 0 preselects the first PayType entry.
    val payTypeSelected = remember { mutableIntStateOf(0) }
    // Warning and loading flags live here so they survive recomposition of the content and reset
    // when the sheet leaves composition.
    val isWarningVisible = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    ModalBottom(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        backgroundColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        BuyGoodsBottomSheetContent(
            theme,
            userInfo,
            payTypeList,
            payTypeSelected,
            agreement,
            isWarningVisible,
            goods,
            isLoading,
            onDismissRequest = onDismissRequest,
            onSubmit = onSubmit,
        )
    }
}
