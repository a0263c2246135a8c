/*
 * Context extensions that open the app's dialogs: an HTML page inside InfoDialogV2, a text message
 * inside InfoDialog, a loading dialog, and a two-button confirm AlertDialog. The String overload
 * of showInfoDialog runs the text through toAnnotatedStringBuilder and then calls the
 * AnnotatedString overload, which opens nothing when the message is null.
 */
package com.belneno.baseui.utils

import android.app.AlertDialog
import android.content.Context
import android.webkit.WebSettings

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign

import com.belneno.baseui.component.HtmlFragmentView
import com.belneno.baseui.dialog.InfoDialog
import com.belneno.baseui.dialog.InfoDialogV2
import com.belneno.baseui.dialog.LoadingDialog
import com.belneno.baseui.js.JSInterface
import com.belneno.baseui.theme.Theme

/**
 * onInit and onClick are handed unchanged to HtmlFragmentView. By default onInit sets a font size
 * of 15 and onClick returns true for every call.
 */
fun Context.showHtmlDialog(
    html: String, title: String = "提示",
    jsInterface: JSInterface? = null,
    onInit: WebSettings.() -> Unit = { setDefaultFontSize(15) },
    onClick: (String, String?) -> Boolean = { _, _ -> true }
) {
    InfoDialogV2(this) {
        HtmlFragmentView(
            html = html,
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            js = jsInterface,
            onInit = onInit,
            onClick = onClick
        )
    }.setTitleText(title).show()
}

fun Context.showInfoDialog(
    msg: AnnotatedString?,
    title: String = "提示",
    textAlign: TextAlign = TextAlign.Start
) {
    if (msg != null)
        InfoDialog(this)
            .setContentText(msg)
            .setTitleText(title)
            .setTextAlign(textAlign)
            .show()
}

fun Context.showLoading(
    tips: String = "加载中...",
    color: Color? = Theme.theme.value.primaryColor,
): LoadingDialog {
    // The dialog is already showing when it is returned, so the caller keeps the reference and
    // must dismiss it.
    return LoadingDialog(this, tips, color).apply { show() }
}

fun Context.showSureDialog(
    msg: String,
    title: String = "提示",
    onOK: (Boolean) -> Unit
) {
    // onOK receives false from 取消 and true from 确定, and it runs before the dialog is dismissed. If
    // the dialog is closed with the back key or an outside tap, neither button fires and onOK is
    // never called.
    AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(msg)
        .setNegativeButton("取消") { di, i ->
            onOK(false)
            di?.dismiss()
        }
        .setPositiveButton("确定") { di, i ->
            onOK(true)
            di?.dismiss()
        }
        .show()
}

fun Context.showInfoDialog(
    msg: String?,
    title: String = "提示",
    textAlign: TextAlign = TextAlign.Start
) {
    showInfoDialog(msg?.toAnnotatedStringBuilder()?.toAnnotatedString(), title, textAlign)
}
