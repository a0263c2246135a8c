/*
 * Composable helpers built on the shared ModalBottom sheet. BottomSheet shows a titled column that
 * scrolls and stays above the keyboard. BuyGoodsBottomSheet keeps the payment choice, warning and
 * loading state and passes them to its content builder. savePoster picks a random poster, fetches
 * it through the supplied loader and saves it on a background thread. It shows a loading dialog
 * first and dismisses it on the main thread, just before the callback runs.
 */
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
import android.graphics.Bitmap
import android.net.Uri
import com.belneno.baseui.dialog.LoadingDialog
import com.belneno.common.Global
import com.belneno.common.utils.saveToStorage
import com.solmerio.android.promotion.ext.getActivity
import com.solmerio.android.promotion.ext.showLoading
import kotlin.random.Random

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
        // Together with skipPartiallyExpanded, this veto leaves Expanded as the only state the
        // sheet accepts.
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
        // imePadding comes before verticalScroll, so the column first shrinks above the keyboard
        // and then scrolls whatever no longer fits.
        HCenterColumns(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .imePadding()
                .verticalScroll(rememberScrollState())
        ) {
            // The built function is applied to this ColumnScope, so the caller's content runs with
            // the column as its receiver.
            BottomSheetColumnContent(content, theme, title, onDismissRequest)(this)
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
    // With no confirmValueChange veto, this sheet, unlike BottomSheet, may move to the hidden
    // state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val theme = LocalTheme.current
    val userInfo = Core.userInfo.value
    // The remembered values survive recomposition. payTypeSelected is an index into payTypeList
    // and starts at 0, the first PayType entry.
    val payTypeList = remember { PayType.entries.toList() }
    val payTypeSelected = remember { mutableIntStateOf(0) }
    val isWarningVisible = remember { mutableStateOf(false) }
    val isLoading = remember { mutableStateOf(false) }
    ModalBottom(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        backgroundColor = theme.backgroundColor,
        contentColor = theme.onBackgroundColor,
        dragHandle = {},
    ) {
        // The with block calls the built object's invoke inside the sheet. A null onSubmit makes
        // onSuccess do nothing.
        with(BuyGoodsBottomSheetContent(
            theme,
            userInfo,
            payTypeList,
            payTypeSelected,
            agreement,
            isWarningVisible,
            goods,
            isLoading,
            onDismissRequest = onDismissRequest,
            onSuccess = { onSubmit?.invoke() },
        )) { invoke() }
    }
}

// Loads a random poster from the list, saves it to storage on a worker thread
// and hands the resulting Uri (or null) to the callback on the main thread.
fun savePoster(
    list: List<String>,
    getImageBitmap: (String, (Bitmap?) -> Unit) -> Unit,
    callback: ((Uri?) -> Unit)
) {
    // The dialog opens before the fetch starts and is closed only in the main-thread block below.
    val loading: LoadingDialog = showLoading()
    // nextInt(0, size) gives an index from 0 to size minus 1, so a list of 3 yields 0, 1 or 2. An
    // empty list makes nextInt throw, because the bound must exceed the origin.
    getImageBitmap(list[Random.nextInt(0, list.size)]) {
        Thread {
            // A null bitmap skips saving through the safe call and yields a null uri. PNG is
            // lossless, so the quality of 100 has no effect on the output.
            val uri = it?.saveToStorage(getActivity(), "ExampleApp_poster", Bitmap.CompressFormat.PNG, 100)
            Global.exeMain {
                loading.dismiss()
                callback(uri)
            }
        }.start()
    }
}
