/*
 * Top-level helpers that send UI actions (dialogs, toasts, snackbars, loading, page and
 * image-viewer launches) to whichever activity ZxActivityTool reports as current, plus URL string
 * helpers and a theme export. Each UI helper looks up the current activity at call time, and
 * several force it non-null with !!, so they throw when no activity is on top. toCompleteUrl and
 * toRelativeUrl form a pair: one prefixes relative paths with EnvManager.resHost, the other strips
 * it and normalises a leading slash. themeToMap turns theme colors into "#RRGGBB" strings through
 * colorToHexString and toHexString.
 */
package com.solmerio.android.promotion.ext

import android.app.Activity
import android.app.Dialog
import android.webkit.WebSettings

import androidx.activity.addCallback
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.sp

import com.alibaba.fastjson2.JSONObject
import com.belneno.baseui.activity.ImageViewerActivity
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.dialog.LoadingDialog
import com.belneno.baseui.js.JSInterface
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.clickBuilder
import com.belneno.baseui.utils.showHtmlDialog
import com.belneno.baseui.utils.showInfoDialog
import com.belneno.baseui.utils.showLoading
import com.belneno.baseui.utils.styleBuilder
import com.belneno.baseui.utils.toAnnotatedStringBuilder
import com.belneno.common.showTimeToast
import com.belneno.common.showToast
import com.belneno.common.startPage
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.ui.dialog.SureDialog
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct

/**
 * 构建正则化完整地址
 */
fun String.buildZctUrl(params: Map<String, String>? = null) = Zct.build(this, params)

/**
 * 设置点击
 *
 * @param clickTag 点击的标签
 * @param onClick 点击时触发的事件
 */
fun AnnotatedString.Builder.clickable(
    clickTag: String,
    onClick: () -> Unit = {},
    vararg targetText: String
): AnnotatedString.Builder {
    // The same targetText goes to styleBuilder and to clickBuilder, so the text drawn underlined
    // in the theme's primary color is the text that gets the click handler under clickTag.
    return styleBuilder(
        SpanStyle(
            color = Theme.theme.value.primaryColor, textDecoration = TextDecoration.Underline
        ), *targetText
    ).clickBuilder(clickTag, onClick, *targetText)
}

/**
 * 将颜色转为 hex 字符串
 */
private fun colorToHexString(color: Color): String {
    // toArgb yields a 32-bit ARGB int, and masking with 0xFFFFFF drops the alpha byte. For
    // example, 0xFF0000FF becomes 0xFF, which is padded to "0000FF" and returned as "#0000FF".
    return "#${(color.toArgb() and 0xFFFFFF).toHexString(6)}"
}

/**
 * 获取当前 Activity
 */
fun getActivity() = ZxActivityTool.currentActivity()

/** The activity on top, as `activity` where callers import it. */
@get:JvmName("getCurrentActivity")
val activity get() = ZxActivityTool.currentActivity()

/**
 * 跳转 app 页面
 *
 * @param params 页面传递的参数
 */
fun String.goZctPage(params: Map<String, String>? = null) {
    // The receiver and params are first built into a full address by Zct.build, and that string is
    // what Utils.toActivity receives.
    Utils.toActivity(buildZctUrl(params))
}

/**
 * 判断 http 地址
 *
 * @return 如果是 http 地址，返回 true
 */
fun String.isHttpUrl(): Boolean {
    return startsWith("http")
}

/**
 * 去除 域名
 */
fun String.removeDomain(): String {
    // Strings without an http or https scheme come back unchanged.
    if (!startsWith("http://") && !startsWith("https://")) {
        return this
    }
    val startIndex = indexOf("://") + 3
    val firstSlashIndex = indexOf('/', startIndex)

    if (firstSlashIndex != -1) {
        return substring(firstSlashIndex)
    }
    return "/"
}

/**
 * 去除 url 参数
 */
fun String.removeUrlParam(): String {
    // substringBefore returns the whole string when there is no "?".
    return substringBefore("?")
}

/**
 * 展示 html
 *
 * @param html html 模版
 */
fun showHtmlDialog(
    html: String,
    title: String = "温馨提示",
    jsInterface: JSInterface? = null,
    onInit: (WebSettings) -> Unit = {
        it.defaultFontSize = 15
    },
    onClick: (String, String?) -> Boolean = { _, _ -> true },
) {
    // Forwards to the activity extension with the same parameters; by default the font size is set
    // to 15 and onClick returns true.
    getActivity().showHtmlDialog(html, title, jsInterface, onInit, onClick)
}

/**
 * 展示提示框
 *
 * @param msg 提示信息
 * @param title 标题
 * @param textAlign 信息的排版样式
 */
fun showInfoDialog(
    msg: String?, title: String = "温馨提示", textAlign: TextAlign = TextAlign.Start
) {
    // Overload for plain text; the AnnotatedString overload below works the same way.
    ZxActivityTool.currentActivity().showInfoDialog(msg, title, textAlign)
}

/**
 * 显示加载框
 */
fun showLoading(
    tips: String = "加载中...",
    color: Color? = runCatching { Theme.theme.value.primaryVariant }.getOrNull()
): LoadingDialog {
    // The default color is read at call time inside runCatching, so a failure to read the theme
    // passes null instead of throwing.
    return ZxActivityTool.currentActivity().showLoading(tips, color)
}

/**
 * 显示 snackbar
 */
fun showSnackbar(msg: String?) {
    val activity = ZxActivityTool.currentActivity()
    (activity as? ThemeActivity)?.apply {
        showSnackbar(msg, SnackbarDuration.Short)
    } ?: activity!!.showToast(msg, 1)
}

/**
 * 显示确认框
 *
 * @param content 显示内容
 * @param cancelText 取消按键的文本
 * @param submitText 提交按键的文本
 * @param titleText 标题
 * @param textStyle 文本的样式
 * @param canClose 是否可以点击其他位置关闭弹窗
 * @param onCancel 点击取消按钮
 * @param onSubmit 点击提交按钮
 */
fun showSureDialog(
    content: AnnotatedString,
    cancelText: String = "取消",
    submitText: String = "确定",
    titleText: String = "",
    textStyle: TextStyle = TextStyle.Default.copy(
        color = Theme.theme.value.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    ),
    canClose: Boolean = false,
    onCancel: Dialog.() -> Unit = {},
    onSubmit: Dialog.() -> Unit,
) {
    // The anonymous subclass runs the base onInit first, then blocks closing by outside touch and
    // by the default cancel path.
    object : SureDialog(ZxActivityTool.currentActivity()!!) {
        override fun onInit() {
            super.onInit()
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // The back press dismisses the dialog directly, so onCancel is not called on that
            // path.
            onBackPressedDispatcher.addCallback {
                dismiss()
            }
        }
    }.setCenterContent {
        // Only color, fontSize, fontWeight and lineHeight are taken from textStyle; its other
        // fields have no effect.
        Text(
            text = content,
            color = textStyle.color,
            fontSize = textStyle.fontSize,
            fontWeight = textStyle.fontWeight,
            lineHeight = textStyle.lineHeight
        )
    }.setTitleText(titleText).setCancelText(cancelText).setSubmitText(submitText)
        .setOnClickCancel {
            // Cancel dismisses first and then runs onCancel. Submit does not dismiss, so onSubmit
            // has to call dismiss if the dialog should close.
            it.dismiss()
            onCancel(it)
        }.setOnClickSubmit {
            onSubmit(it)
        }.setCanClose(canClose).show()
}

/**
 * 显示短时间 Toast
 */
fun showTimeToast(msg: String?) {
    // Passes 0 as the duration argument, where showToast passes 1.
    ZxActivityTool.currentActivity()!!.showTimeToast(msg, 0)
}

/**
 * 显示带标题的确认框
 *
 * @param content 展示内容
 * @param title 标题
 * @param submitText 提交按钮文本
 * @param cancelText 取消按钮信息
 * @param contentColor 内容颜色
 * @param canClose 是否可以点击框外关闭
 * @param onCancel 触发取消按钮
 * @param onSubmit 触发提交按钮
 */
fun showTitleSureDialog(
    content: String,
    title: String = "温馨提示",
    submitText: String = "确认",
    cancelText: String = "",
    contentColor: Color = Theme.theme.value.titleTextColor,
    canClose: Boolean = false,
    onCancel: Dialog.() -> Unit = {},
    onSubmit: Dialog.() -> Unit,
) {
    // The title goes into titleText with a fixed 16sp Medium style. By default cancelText is
    // empty.
    showSureDialog(
        content, cancelText, submitText, title, TextStyle(
            color = contentColor, fontSize = 16.sp, fontWeight = FontWeight.Medium
        ), canClose, onCancel, onSubmit
    )
}

/**
 * 显示 toast
 */
fun showToast(msg: String?) {
    ZxActivityTool.currentActivity()!!.showToast(msg, 1)
}

/**
 * 展示图片
 */
fun String.showViewer() {
    // The receiver string is handed to the image viewer, started from the current activity.
    ImageViewerActivity.start(getActivity(), this)
}

/**
 * 启动新页面
 *
 * @param activity 页面 class
 * @param par 参数
 */
fun <T : Activity> startPage(activity: Class<T>, par: JSONObject? = null) {
    ZxActivityTool.currentActivity().startPage(activity, par)
}

/**
 * 将当前主题转为 map
 */
fun Theme.themeToMap(): Map<String, Any> {
    // Color entries use "--theme-" keys and hex values without alpha, while name and isDark keep
    // their raw values.
    return mapOf(
        "name" to name,
        "--theme-primaryColor" to colorToHexString(primaryColor),
        "--theme-primaryVariant" to colorToHexString(primaryVariant),
        "--theme-secondaryColor" to colorToHexString(secondaryColor),
        "--theme-secondaryVariant" to colorToHexString(secondaryVariant),
        "--theme-backgroundColor" to colorToHexString(backgroundColor),
        "--theme-surfaceColor" to colorToHexString(surfaceColor),
        "--theme-onPrimaryColor" to colorToHexString(onPrimaryColor),
        "--theme-onSecondaryColor" to colorToHexString(onSecondaryColor),
        "--theme-onBackgroundColor" to colorToHexString(onBackgroundColor),
        "--theme-onSurfaceColor" to colorToHexString(onSurfaceColor),
        "--theme-titleBarColor" to colorToHexString(titleBarColor),
        "--theme-titleBarColor2" to colorToHexString(titleBarColor2),
        "--theme-onTitleBarColor" to colorToHexString(onTitleBarColor),
        "--theme-titleTextColor" to colorToHexString(titleTextColor),
        "--theme-contentTextColor" to colorToHexString(contentTextColor),
        "--theme-tipsTextColor" to colorToHexString(tipsTextColor),
        "--theme-errorColor" to colorToHexString(errorColor),
        "--theme-successColor" to colorToHexString(successColor),
        "--theme-warningColor" to colorToHexString(warningColor),
        "isDark" to isDark
    )
}

/**
 * 生成图片的完整链接地址
 */
fun String.toCompleteUrl(): String {
    // Empty input stays empty and http addresses pass through. "/img/a.png" becomes resHost
    // followed by "img/a.png", and "img/a.png" yields the same result.
    return if (isEmpty()) {
        ""
    } else if (startsWith("http")) {
        this
    } else if (startsWith("/")) {
        EnvManager.resHost + removePrefix("/")
    } else {
        EnvManager.resHost + this
    }
}

/**
 * 将数字转为 16 进制字符串
 *
 * @param minLength 最小长度
 */
private fun Int.toHexString(minLength: Int): String {
    // Called here only with values masked to 24 bits, so the number is never negative. Padding
    // happens before uppercasing, which makes 0xFF come out as "0000FF".
    return toString(16).padStart(minLength, '0').uppercase()
}

/**
 * 转为相对地址，自动去除本地请求头
 */
fun String.toRelativeUrl(): String {
    // The host is removed only when it is an exact prefix, so resHost + "img/a.png" becomes
    // "img/a.png" and then "/img/a.png".
    var url = removePrefix(EnvManager.resHost)
    url = if (url.startsWith("/")) {
        url
    } else {
        "/$url"
    }
    return url
}

/**
 * 显示消息框
 *
 * @param msg 消息信息
 * @param title 标题
 * @param textAlign 文本排列方式
 */
fun showInfoDialog(
    msg: AnnotatedString?,
    title: String = "温馨提示",
    textAlign: TextAlign = TextAlign.Start
) {
    // Overload for styled text; it forwards to the activity extension exactly as the String
    // version does.
    ZxActivityTool.currentActivity().showInfoDialog(msg, title, textAlign)
}

/**
 * 显示确认框
 *
 * @param content 显示内容
 * @param cancelText 取消按键的文本
 * @param submitText 提交按键的文本
 * @param titleText 标题
 * @param textStyle 文本的样式
 * @param canClose 是否可以点击其他位置关闭弹窗
 * @param onCancel 点击取消按钮
 * @param onSubmit 点击提交按钮
 */
fun showSureDialog(
    content: String,
    cancelText: String = "取消",
    submitText: String = "确定",
    titleText: String = "",
    textStyle: TextStyle = TextStyle.Default.copy(
        color = Theme.theme.value.titleTextColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold
    ),
    canClose: Boolean = false,
    onCancel: Dialog.() -> Unit = {},
    onSubmit: Dialog.() -> Unit,
) {
    // The plain text is converted to an AnnotatedString, so both overloads share a single dialog
    // setup.
    showSureDialog(
        content.toAnnotatedStringBuilder().toAnnotatedString(),
        cancelText,
        submitText,
        titleText,
        textStyle,
        canClose,
        onCancel,
        onSubmit
    )
}
