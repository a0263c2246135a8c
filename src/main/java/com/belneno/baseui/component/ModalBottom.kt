/*
 * Builds bottom-sheet dialogs on top of the Material3 ModalBottomSheet. ModalBottom wraps that
 * sheet: it resolves several alias parameters for the dismiss callback, the sheet state and the
 * colors, then renders the content inside FixedDpiApp. CommonBottomSheet puts a themed column over
 * ModalBottom, with no drag handle and an optional title row. LongClickImageSheet and MenuSheet
 * fill that column with 50dp tappable rows separated by HLine. None of these calls hide() on the
 * sheet state; closing only goes through onDismissRequest.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.belneno.baseui.component

import android.graphics.Bitmap
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.ModalBottomSheetDefaults
import androidx.compose.material3.ModalBottomSheetProperties
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import com.belneno.baseui.R
import com.belneno.baseui.theme.LocalTheme
import com.belneno.common.Global
import com.belneno.common.showToast
import com.belneno.common.utils.ImageUtils
import com.belneno.common.utils.saveToStorage

/**
 * Shows a themed sheet with optional header and padded column. The default state is remembered at
 * this call site, so each caller gets its own SheetState unless it passes one in.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommonBottomSheet(
    title: String,
    onDismissRequest: () -> Unit,
    state: SheetState = rememberModalBottomSheetState(),
    showClose: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    val theme = LocalTheme.current
    // Passing an empty lambda as dragHandle draws nothing in the handle slot. The theme's
    // background and onBackground colors arrive through the containerColor and contentColor names,
    // so ModalBottom's alias parameters stay null here.
    ModalBottom(onDismissRequest = { onDismissRequest() }, state = state, containerColor = theme.backgroundColor, contentColor = theme.onBackgroundColor, dragHandle = {}) {
        HCenterColumns(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)) {
            // The header and its 16dp gap are shown only if there is a title or a close icon.
            // LongClickImageSheet passes "" with showClose false, so its rows start at the top of
            // the sheet.
            if (showClose || title.isNotEmpty()) {
                VCenterRow(modifier = Modifier.fillMaxWidth()) {
                    Text(title, color = theme.titleTextColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(modifier = Modifier.weight(1f))
                    if (showClose) {
                        // The close icon calls the same onDismissRequest as the scrim or back
                        // gesture. With a null indication it shows no ripple when pressed.
                        CommonIcon(res = R.mipmap.icon_v2_close, modifier = Modifier
                            .size(16.dp)
                            .clickable(interactionSource = null, indication = null) {
                                onDismissRequest()
                            }, tint = theme.titleTextColor)
                    }
                }
                VSpacer(16.dp)
            }
            content()
            VSpacer(16.dp)
        }
    }
}


/**
 * 长按图片，保存图片
 */
@Composable
fun LongClickImageSheet(url: String, onDismissRequest: () -> Unit) {
    // This context is captured by the click lambda and used later from the worker thread and
    // main-thread callbacks to save the image and show the toast.
    val context = LocalContext.current
    val theme = LocalTheme.current
    CommonBottomSheet("", onDismissRequest = onDismissRequest, showClose = false) {
        HCenterColumns {
            Box(
                modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .clickable(interactionSource = null, indication = null) {
                        // The bitmap arrives through a callback. If it is null, nothing is saved
                        // and no toast appears. Otherwise a new Thread writes it as a PNG named
                        // with the current millisecond time, and the success toast is posted back
                        // through Global.exeMain.
                        ImageUtils.loadBitmap(url) { bitmap ->
                            Thread {
                                bitmap?.let {
                                    val fileName = System.currentTimeMillis().toString()
                                    val saveSucc = bitmap.saveToStorage(
                                        context, fileName, Bitmap.CompressFormat.PNG
                                    )
                                    // Only a non-null result from saveToStorage leads to a toast;
                                    // a failed save gives no feedback.
                                    if (saveSucc != null) {
                                        Global.exeMain {
                                            context.showToast("保存成功")
                                        }
                                    }
                                }
                            }.start()
                        }
                        // The dismiss runs right after the load is requested, without waiting for
                        // it. The sheet can close before the save finishes.
                        onDismissRequest()
                    }, contentAlignment = Alignment.Center
            ) {
                Text(
                    "保存图片", color = theme.contentTextColor
                )
            }
            HLine()
            Box(
                Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .clickable(interactionSource = null, indication = null) {
                        onDismissRequest()
                    }, contentAlignment = Alignment.Center
            ) {
                Text("取消", color = theme.contentTextColor)
            }
        }
    }
}

/**
 * Shows one row per item and a cancel row.
 */
@Composable
fun MenuSheet(items: List<String>, title: String = "", cancelText: String = "取消", onDismissRequest: () -> Unit, onSelected: (index: Int) -> Unit) {
    val theme = LocalTheme.current
    CommonBottomSheet(title, onDismissRequest = onDismissRequest, showClose = false) {
        HCenterColumns {
            // Every item, including the last one, is followed by an HLine, so a line always sits
            // above the cancel row. Selecting a row only reports its index; the sheet stays open
            // unless the caller's onSelected also dismisses it.
            items.forEachIndexed { index, item ->
                Box(modifier = Modifier
                    .height(50.dp)
                    .fillMaxWidth()
                    .clickable(interactionSource = null, indication = null) {
                        onSelected(index)
                    }, contentAlignment = Alignment.Center) {
                    Text(item, color = theme.contentTextColor)
                }
                HLine()
            }
            Box(modifier = Modifier
                .height(50.dp)
                .fillMaxWidth()
                .clickable(interactionSource = null, indication = null) {
                    onDismissRequest()
                }, contentAlignment = Alignment.Center) {
                Text(cancelText, color = theme.contentTextColor)
            }
        }
    }
}


/**
 * Wraps ModalBottomSheet and accepts several alias names for the same settings.
 */
@ExperimentalMaterial3Api
@Composable
fun ModalBottom(
    onDismissRequest: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    state: SheetState = rememberModalBottomSheetState(),
    sheetMaxWidth: Dp = BottomSheetDefaults.SheetMaxWidth,
    shape: Shape = BottomSheetDefaults.ExpandedShape,
    containerColor: Color = BottomSheetDefaults.ContainerColor,
    contentColor: Color = Color.Unspecified,
    tonalElevation: Dp = 0.dp,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    dragHandle: @Composable (() -> Unit)? = { BottomSheetDefaults.DragHandle() },
    windowInsets: @Composable () -> WindowInsets = { BottomSheetDefaults.windowInsets },
    properties: ModalBottomSheetProperties = ModalBottomSheetDefaults.properties,
    // Other names the callers use for the same settings.
    sheetState: SheetState? = null,
    onDismiss: (() -> Unit)? = null,
    dismiss: (() -> Unit)? = null,
    backgroundColor: Color? = null,
    bgColor: Color? = null,
    bg: Color? = null,
    onBackgroundColor: Color? = null,
    reverseColor: Color? = null,
    color: Color? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The first non-null value wins, in this order: backgroundColor, bgColor, bg, then
    // containerColor. For example, bg = Color.Red with the other aliases null gives a red sheet.
    val container = backgroundColor ?: bgColor ?: bg ?: containerColor
    // Resolved the same way. If nothing is set, contentColor's default Color.Unspecified falls
    // through to contentColorFor(container) below.
    val onContainer = onBackgroundColor ?: reverseColor ?: color ?: contentColor
    // The dismiss callback is chosen with onDismissRequest first, then onDismiss, then dismiss. If
    // all three are null, dismissing does nothing. A non-null sheetState likewise replaces state.
    ModalBottomSheet(
        onDismissRequest = { (onDismissRequest ?: onDismiss ?: dismiss)?.invoke() },
        modifier = modifier,
        sheetState = sheetState ?: state,
        sheetMaxWidth = sheetMaxWidth,
        shape = shape,
        containerColor = container,
        contentColor = if (onContainer == Color.Unspecified) contentColorFor(container) else onContainer,
        tonalElevation = tonalElevation,
        scrimColor = scrimColor,
        dragHandle = dragHandle,
        contentWindowInsets = windowInsets,
        properties = properties
    ) {
        FixedDpiApp {
            content()
        }
    }
}
