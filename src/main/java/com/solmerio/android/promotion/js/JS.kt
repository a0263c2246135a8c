/*
 * Bridges a WebView page to the native app, where each @JavascriptInterface method is a call the
 * page's script can make. Notification calls become EventMsg posts on EventBus for native screens
 * to react to. Query calls return values or JSON strings straight to the script. Action calls open
 * pages, copy text, or show dialogs and bottom sheets. Bridge methods run on a WebView background
 * thread, so UI work goes through mainHandler or Global.exeMain; image calls load a bitmap with
 * Glide, process it on a new thread, then come back to dismiss the loading dialog and report.
 */
package com.solmerio.android.promotion.js

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.webkit.JavascriptInterface
import com.alibaba.fastjson2.JSON
import com.alibaba.fastjson2.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.king.zxing.util.CodeUtils
import com.belneno.baseui.activity.ThemeActivity
import com.belneno.baseui.js.JSInterface
import com.belneno.baseui.theme.Theme
import com.belneno.baseui.utils.showInfoDialog
import com.belneno.baseui.utils.showLoading
import com.belneno.baseui.utils.toDp
import com.belneno.common.Global
import com.belneno.common.Tool
import com.belneno.common.isUriProtocol
import com.belneno.common.log.debugLog
import com.belneno.common.utils.AppUtils
import com.belneno.common.utils.DeviceUtils
import com.belneno.common.utils.saveToStorage
import com.solmerio.android.promotion.data.Agreement
import com.solmerio.android.promotion.entity.Goods
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.enums.ShareType
import com.solmerio.android.promotion.ext.showToast
import com.solmerio.android.promotion.ext.themeToMap
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.ProjectManager
import com.solmerio.android.promotion.manager.ShareManager
import com.solmerio.android.promotion.ui.compose.BuyGoodsBottomSheet
import com.solmerio.android.promotion.ui.compose.CommonShareBottomSheet
import com.solmerio.android.promotion.ui.compose.SharePosterBottomSheet
import com.solmerio.android.promotion.ui.dialog.LoginDialog
import com.solmerio.android.promotion.utils.Conf
import com.solmerio.android.promotion.utils.PosterTool
import com.solmerio.android.promotion.utils.Utils
import com.solmerio.android.promotion.utils.Zct
import com.solmerio.android.promotion.viewmodel.UserModel
import org.greenrobot.eventbus.EventBus

/**
 * Glide's submit() returns a future that scanQR and saveImage discard, which the CheckResult lint
 * check would otherwise flag.
 */
@SuppressLint("CheckResult")
class JS(activity: Activity) : JSInterface(activity) {

    /** A page opens by class name only the screens that its links reach (Zct routes). */
    override val openableActivities: Collection<Class<*>> get() = Zct.map.values

    /**
     * 选择银行卡通知
     */
    @JavascriptInterface
    fun onMsg(msg: String, data: String?) {
        // Only "bankSelected" and "faceAuth" are handled, and any other msg is ignored.
        // bankSelected forwards data as the payload, while faceAuth always posts true and drops
        // data.
        when (msg) {
            "bankSelected" -> EventBus.getDefault()
                    .post(EventMsg(EventMsg.MSG_BANK_SELECTED, data))

            "faceAuth" -> EventBus.getDefault()
                    .post(EventMsg(EventMsg.MSG_FACE_AUTH_COMP, true))
        }
    }

    /**
     * 用户收到了验证码
     */
    @JavascriptInterface
    fun verifyCode(captchaVerifyParam: String) {
        // Forwards the page's captcha parameter unchanged, so the EventBus subscriber gets exactly
        // what the script sent.
        EventBus.getDefault()
                .post(EventMsg(EventMsg.MSG_USER_RECEIVED_VERIFY_CODE, captchaVerifyParam))
    }

    /**
     * 关闭验证码输入弹窗
     */
    @JavascriptInterface
    fun closeVerifyPopup() {
        // The payload is null because the event type alone signals that the popup closed.
        EventBus.getDefault()
                .post(EventMsg(EventMsg.MSG_USER_CLOSE_VERIFY_POPUP, null))
    }

    @JavascriptInterface
    fun citySelected(cities: String) {
        // The cities string is passed through as-is, and any parsing is left to the subscriber.
        EventBus.getDefault()
                .post(EventMsg(EventMsg.MSG_CITY_SELECTED, cities))
    }

    @Deprecated("移除不安全的接口，token通过路径传递", ReplaceWith("null"))
    @JavascriptInterface
    fun getToken(): Nothing? {
        // Always returns null, so a page that still calls this gets null in script.
        return null
    }

    @JavascriptInterface
    fun getCurrentProjectId(): String? {
        // Returns null to the page when ProjectManager has no current project.
        return ProjectManager.currentProjectId
    }

    @JavascriptInterface
    fun toPage(url: String?) {
        // A null url does nothing, and routing is posted to mainHandler because Utils.toActivity
        // opens UI.
        url?.let {
            mainHandler.post {
                Utils.toActivity(url)
            }
        }
    }
    /**
     * 更新登录用户信息
     */
    @JavascriptInterface
    fun updateUserInfo() {
        // The completion callback is empty, so the page gets no signal when the refresh finishes.
        UserModel.updateUserInfo {

        }
    }

    @JavascriptInterface
    fun deviceInfo(): String {
        // The object is serialized with toString and returned, so the page receives keys such as
        // AppVersion, SystemVersion, DeviceType ("Android") and the two bar heights as one JSON
        // string.
        JSONObject().let {
            it["AppVersion"] = AppUtils.versionName
            it["SystemVersion"] = DeviceUtils.versionRelease
            it["DeviceType"] = "Android"
            // Pixel heights are converted with toDp, so the page gets dp values rather than raw
            // pixels.
            it["StatusBarHeight"] = DeviceUtils.getStatusBarHeight(activity).toDp() //状态栏高度
            it["BottomBarHeight"] = DeviceUtils.getNavigationBarHeight(activity).toDp() //底部安全区域

            return it.toString()
        }
    }

    @JavascriptInterface
    fun log(msg: String) {
        // Logs are tagged "H5" to tell page output apart from native logs.
        debugLog(msg, "H5")
    }

    @JavascriptInterface
    fun scanQR(path: String) {
        Global.exeMain {
            // This loading dialog must be dismissed in both the failure and the success callback,
            // or it stays on screen.
            val dialog = activity.showLoading()
            Glide.with(activity)
                    .asBitmap()
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                        ): Boolean {
                            dialog.dismiss()
                            // Returning true tells Glide the listener handled the failure, so the
                            // target is not notified. The only visible effect is that the dialog
                            // closes.
                            return true
                        }

                        override fun onResourceReady(
                                resource: Bitmap,
                                model: Any,
                                target: Target<Bitmap>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                        ): Boolean {
                            // QR decoding runs on a new thread to keep it off the main thread, and
                            // the result is handed back through Global.exeMain for UI work.
                            Thread {
                                val content = CodeUtils.parseQRCode(resource)
                                Global.exeMain {
                                    dialog.dismiss()
                                    // When no code is decoded, content is null and the dialog just
                                    // closes with no message.
                                    if (content != null) {
                                        // Content with a URI protocol is routed to a screen; any
                                        // other text, such as a plain code string, is copied to
                                        // the clipboard with a toast.
                                        if (content.isUriProtocol()) {
                                            Utils.toActivity(content)
                                        } else {
                                            Tool.copyToClipboard(activity, content)
                                            showToast("已复制到剪切板")
                                        }
                                    }
                                }
                            }.start()
                            // Returning true again keeps Glide from delivering the bitmap to the
                            // target, because the thread above consumes it.
                            return true
                        }

                    })
                    .load(path.toCompleteUrl())
                    .submit()
        }
    }

    @JavascriptInterface
    fun saveImage(path: String) {
        Global.exeMain {
            val dialog = activity.showLoading()
            Glide.with(activity)
                    .asBitmap()
                    .addListener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Bitmap>,
                                isFirstResource: Boolean
                        ): Boolean {
                            dialog.dismiss()
                            return true
                        }

                        override fun onResourceReady(
                                resource: Bitmap,
                                model: Any,
                                target: Target<Bitmap>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                        ): Boolean {
                            Thread {
                                // The millisecond timestamp in the file name keeps repeated saves
                                // from sharing a name, and PNG keeps the image lossless.
                                val saved = resource.saveToStorage(activity, "图片_${System.currentTimeMillis()}", Bitmap.CompressFormat.PNG)
                                Global.exeMain {
                                    dialog.dismiss()
                                    // saveToStorage returning null is treated as failure.
                                    showToast(if (saved != null) "保存成功" else "保存失败")
                                }
                            }.start()
                            return true
                        }

                    })
                    .load(path.toCompleteUrl())
                    .submit()
        }
    }

    @JavascriptInterface
    fun copyInfo(content: String?) {
        // A null content is ignored, and the clipboard write is posted to mainHandler.
        content?.let {
            mainHandler.post {
                Tool.copyToClipboard(activity, it)
            }
        }
    }

    @JavascriptInterface
    fun getTheme(): String {
        // Serializes the theme value current at call time, so the page gets a snapshot and must
        // call again to see later changes.
        return JSON.toJSONString(Theme.theme.value.themeToMap())
    }

    @JavascriptInterface
    fun showInfoDialog(content: String?, title: String? = "提示") {
        mainHandler.post {
            // A null title from script falls back to the same "提示" as the Kotlin default.
            activity.showInfoDialog(content, title ?: "提示")
        }
    }

    @JavascriptInterface
    fun requestBuyGoods(goodsJson: String?) {
        mainHandler.post {
            // Stops before parsing when checkLogin reports the user is not logged in.
            if (Utils.checkLogin().not()) {
                return@post
            }
            // runCatching turns malformed or null JSON into null, so the call ends silently
            // instead of throwing on the main thread.
            val goods = runCatching { JSON.parseObject(goodsJson, Goods::class.java) }.getOrNull() ?: return@post
            // Hosts that are not a ThemeActivity show nothing.
            if (activity is ThemeActivity) {
                (activity as ThemeActivity).setExpandCompose {
                    // The first callback finishes the host activity. The second replaces the
                    // expanded content with an empty composable, which closes the sheet.
                    BuyGoodsBottomSheet(goods, Agreement.AGREEMENT_COURSE,
                            {
                                (activity as ThemeActivity).finish()
                            }, {
                        (activity as ThemeActivity).setExpandCompose {

                        }
                    })
                }
            }
        }
    }

    @JavascriptInterface
    fun share(content: String?) {
        // A null content is checked before posting, so nothing is queued on mainHandler.
        if (content == null) {
            return
        }
        mainHandler.post {
            if (activity is ThemeActivity) {
                (activity as ThemeActivity).setExpandCompose {
                    CommonShareBottomSheet(content) {
                        (activity as ThemeActivity).setExpandCompose {

                        }
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun showLoginDialog() {
        mainHandler.post {
            // A new LoginDialog is built on each call on the main thread.
            val dialog = LoginDialog(activity)
            if (!dialog.isShowing) {
                dialog.show()
            }
        }
    }

    @JavascriptInterface
    fun shareTeamPoster() {
        mainHandler.post {
            // The TEAM invite link is requested first, and the poster sheet is shown only after
            // the callback delivers a non-null url.
            ShareManager.initUrl(ShareType.TEAM) { url ->
                if (url == null) {
                    showToast("邀请链接生成失败，请重试！")
                    return@initUrl
                }
                // Copying activity into a local val lets the ThemeActivity smart cast hold inside
                // the lambdas below.
                val currentActivity = activity
                if (currentActivity is ThemeActivity) {
                    currentActivity.setExpandCompose {
                        // The poster lambda takes the chosen origin, completes it to a full url,
                        // builds the team poster from it and hands the result to onComp.
                        SharePosterBottomSheet(Conf.teamPosterUrls, "团队分享", 0, { origin, onComp ->
                            PosterTool.createTeamPoster(
                                    origin.toCompleteUrl()
                            ) {
                                onComp(it)
                            }
                        }, {
                            // Supplies the sheet's share link for the TEAM type with a null second
                            // argument.
                            ShareManager.getShareUrl(ShareType.TEAM, null)
                        }, {
                            // Setting an empty composable closes the poster sheet.
                            currentActivity.setExpandCompose {

                            }
                        })
                    }
                }

            }
        }

    }
}
