package com.solmerio.android.promotion.utils

import android.content.Intent
import android.net.Uri
import com.belneno.baseui.activity.ImageViewerActivity
import com.belneno.common.Tool
import com.belneno.common.isUriProtocol
import com.belneno.common.log.debugLog
import com.belneno.common.log.errorLog
import com.belneno.common.utils.ZxActivityTool
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.enums.AssetType
import com.solmerio.android.promotion.ext.activity
import com.solmerio.android.promotion.ext.showLoading
import com.solmerio.android.promotion.ext.showTitleSureDialog
import com.solmerio.android.promotion.ext.toCompleteUrl
import com.solmerio.android.promotion.manager.SystemConfigManager
import com.solmerio.android.promotion.ui.activity.SuperActivity
import com.solmerio.android.promotion.ui.activity.ThemeWebViewActivity
import com.solmerio.android.promotion.ui.activity.user.WithdrawalAgreementModel
import unnamed.IntentUriParser
import java.net.URI
import java.net.URISyntaxException

object Utils {

    /**
     * 检查登录状态，未登录时弹出登录对话框
     * @return 已登录返回 true，未登录返回 false（同时弹出登录提示）
     */
    fun checkLogin(): Boolean {
        // If the current activity is not a SuperActivity, no dialog appears but false is still
        // returned.
        if (!Core.isLogin()) {
            (activity as? SuperActivity)?.showLoginDialog()
            return false
        }
        return true
    }

    /**
     * 检查用户是否已完成身份验证
     * @return 已认证返回 true，未认证返回 false
     */
    fun isAuth(): Boolean {
        // Only a non-null identityNum counts, and authType is not consulted here.
        return Core.userInfo.value?.identityNum != null
    }

    ///根据后缀判断是否是图片
    fun isImageUrlByExtension(url: String): Boolean {
        val imageExtensions =
            setOf(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp", ".svg", ".tiff")
        // Only the end of the whole string is tested, so "a.png?x=1" returns false while "A.PNG"
        // returns true.
        val lowerUrl = url.lowercase()
        return imageExtensions.any { lowerUrl.endsWith(it) }
    }

    @Throws(URISyntaxException::class)
    fun resolveURI(srcUri: String?): Map<String, String> {
        // A malformed string surfaces to the caller as URISyntaxException.
        val uri = URI(srcUri)
        // getQuery returns the decoded query, so an encoded %26 inside a value is split as a
        // separator.
        val query = uri.query
        val params: Array<String>? = query?.split("&")?.toTypedArray()
        val rsMap: MutableMap<String, String> = HashMap()
        if (params != null) {
            for (param in params) {
                val keyValue =
                    param.split("=", limit = 2).toTypedArray()
                val key = keyValue[0]
                val value = keyValue.getOrElse(1) { "" }
                rsMap[key] = value
            }
        }
        return rsMap
    }

    /**
     * 路由跳转，支持 http/https、zct://、intent://、pages、URI 协议
     * @param uriString 目标路径或 URL
     * @param webViewTitle WebView 页面标题（仅打开 H5 时使用）
     * @param showTitle 是否显示 WebView 标题栏
     */
    fun toActivity(uriString: String, webViewTitle: String? = null, showTitle: Boolean = true) {
        debugLog("toActivity=========>" + uriString)
        try {
            val activity = ZxActivityTool.currentActivity()

            if (uriString.isNotEmpty()) {
                //判断是否http
                if (uriString.startsWith("http")) {
                    // The image check runs before the host check, so image URLs open in the viewer
                    // whatever their host.
                    if (isImageUrlByExtension(uriString)) {
                        ImageViewerActivity.start(ZxActivityTool.currentActivity(), uriString)
                        return
                    }
                    if (isUrlInWhitelist(uriString)) {
                        val intent = Intent(activity, ThemeWebViewActivity::class.java)
                        intent.putExtra("title", webViewTitle)
                        intent.putExtra("url", uriString)
                        intent.putExtra("showTitle", showTitle)
                        activity.startActivity(intent)
                    } else {
                        Tool.openExternalWeb(activity, uriString)
                    }
                } else if (uriString.startsWith("intent://")) {
                    // The callback receives the parsed intent and a fallback URL. If the launch
                    // throws and the URL is non-null, the fallback is routed again through
                    // toActivity.
                    IntentUriParser.parseIntent(uriString) { intent, url ->
                        // 启动失败时回退到备用地址
                        runCatching { com.solmerio.android.promotion.ext.activity.startActivity(intent) }
                            .onFailure {
                                url?.let {
                                    toActivity(it)
                                }
                            }
                    }
                } else if (uriString.startsWith("pages") || uriString.startsWith("/pages")) {
                    H5Pages.startH5Page(uriString)
                } else if (uriString.startsWith("zct://")) {
                    Zct.parse(uriString)?.also {
                        activity.startActivity(it)
                    }
                } else if (uriString.isUriProtocol()) {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
                    activity.startActivity(intent)
                } else {
                    // The completed URL is re-dispatched with the same title, but showTitle falls
                    // back to its default of true.
                    toActivity(uriString.toCompleteUrl(), webViewTitle)
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing or starting an activity is only logged, so a failed
            // navigation does nothing visible.
            errorLog(e)
        }
    }

    fun toAuth() {
        val userInfo = Core.userInfo.value
        if (userInfo != null){
            // authType 1 goes to personal auth, 2 to ep with type "2", 3 to ep with type "1", and
            // null to type selection. Other values, or a null user, do nothing.
            when (userInfo.authType) {
                1 -> {
                    toActivity(Zct.build("/user/auth/personal"))
                }
                2 -> {
                    toActivity(Zct.build("/user/auth/ep", hashMapOf("type" to "2")))
                }
                3 -> {
                    toActivity(Zct.build("/user/auth/ep", hashMapOf("type" to "1")))
                }
                null -> {
                    toActivity(Zct.build("/user/auth/type"))
                }
            }
        }
    }

    fun toAuthInfo() {
        if (!checkLogin()) {
            return
        }
        val userInfo = Core.userInfo.value
        if (userInfo != null) {
            if (userInfo.identityNum == null) {
                toAuth()
                return
            }
            if (userInfo.authType == 1) {
                toActivity(Zct.build("/user/auth/info"))
                return
            }
            val agreementModel = WithdrawalAgreementModel()
            // The loading dialog stays up until the asynchronous agreement lookup calls back.
            val loadingDialog = showLoading()
            agreementModel.getSigningAgreement {
                loadingDialog.dismiss()
                // auditStatus 0 or 3 sends the user to the withdrawal agreement page, and every
                // other status goes to the auth info page.
                if (agreementModel.auditStatus == 0 || agreementModel.auditStatus == 3) {
                    toActivity(Zct.build("/user/withdrawal/agree"))
                } else {
                    toActivity(Zct.build("/user/auth/info"))
                }
            }
            return
        }
    }

    fun toWithdrawal(type: AssetType) {
        if (!checkLogin()) {
            return
        }
        val userInfo = Core.userInfo.value
        if (userInfo != null){
            if (userInfo.identityNum == null) {
                // onSubmit runs with the dialog as receiver, which is why dismiss() is reachable
                // there.
                showTitleSureDialog(content = "提现前请先完成实名认证", submitText = "去实名", cancelText = "取消", onSubmit = {
                    toAuth()
                    dismiss()
                })
                return
            }
            // authType 1 uses the first withdrawal route and 2 or 3 use withdrawalv2. Any other
            // value does nothing. The enum constant's name is passed as the type parameter.
            when (userInfo.authType) {
                1 -> {
                    toActivity(Zct.build("/user/withdrawal", hashMapOf("type" to type.name)))
                }
                2, 3 -> {
                    toActivity(Zct.build("/user/withdrawalv2", hashMapOf("type" to type.name)))
                }
            }
        }
    }

    /**
     * 检查 URL 是否在白名单中
     */
    private fun isUrlInWhitelist(url: String): Boolean {
        // The list is rebuilt on each call, with the configured domains appended after the
        // built-in entries.
        val whitelist: MutableList<String> = arrayListOf(
            "brand-one.example",
            "brand-two.example",
            "brand-three.example",
            "brand-four.example",
            "192.168.3.210",
            "static2.253.com"
        )
        whitelist.addAll(SystemConfigManager.appDomainNameWhitelistConfig())

        try {
            val uri = Uri.parse(url)
            // A URL without a host is rejected.
            val host = uri.host?.lowercase() ?: return false

            // Matching is case-insensitive, on the exact host or a dot-separated subdomain. For
            // example, "a.brand-one.example" matches but "xbrand-one.example" does not.
            return whitelist.any { domain ->
                host == domain.lowercase() || host.endsWith(".${domain.lowercase()}")
            }
        } catch (e: Exception) {
            // Any parse failure is treated as not whitelisted, which sends the URL to the external
            // browser.
            return false
        }
    }

}
