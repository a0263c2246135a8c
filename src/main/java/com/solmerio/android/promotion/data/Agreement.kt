/*
 * Describes a fixed set of named agreement pages, each a display title plus a relative page path.
 * Callers use the shared instances in the companion object rather than building their own. The raw
 * path is private, so outside code can only get it through completeLink, which passes it through
 * toCompleteUrl.
 */
package com.solmerio.android.promotion.data

import com.solmerio.android.promotion.ext.toCompleteUrl

/**
 * The data class equals and hashCode cover both name and the private link, so two instances with
 * the same title but different paths are not equal.
 */
data class Agreement(
    val name: String,
    private val link: String
) {
    companion object {
        /**
         * The companion values are built once, when the companion object is initialised, and are
         * shared by every caller.
         */
        val AGREEMENT_HUMAN_FACE_AUTH = Agreement(
            name = "人脸识别认证授权协议",
            link = "/client/h5/src/FaceAuthAgreement.html"
        )
        val AGREEMENT_PERMISSION = Agreement(
            name = "APP权限使用清单",
            link = "client/h5/src/AppPermissionManifest.html"
        )
        val AGREEMENT_AUTH = Agreement(
            name = "实名认证授权服务协议",
            link = "client/h5/src/AuthAgreement.html"
        )
        val AGREEMENT_LOGOUT = Agreement(
            name = "用户账号注销协议",
            link = "client/h5/src/CancellationAgreement.html"
        )
        val AGREEMENT_COLLECTED_INFO = Agreement(
            name = "已收集个人信息清单",
            link = "client/h5/src/CollectedInfnManifest.html"
        )
        val AGREEMENT_COURSE = Agreement(
            name = "课程陪跑服务协议",
            link = "client/h5/src/CourseAgreement.html"
        )
        val AGREEMENT_SHARING = Agreement(
            name = "第三方信息共享清单",
            link = "client/h5/src/InformationSharingManifest.html"
        )
        val AGREEMENT_PRIVACY = Agreement(
            name = "隐私政策",
            link = "client/h5/src/PrivacyPolicy.html"
        )
        val AGREEMENT_USER = Agreement(
            name = "用户协议",
            link = "client/h5/src/UserAgreement.html"
        )
        val AGREEMENT_WITHDRAWAL = Agreement(
            name = "对公提现协议",
            link = "client/h5/src/WithdrawalAgreement.html"
        )
        val SETTLEMENT = Agreement(
            name = "结算单",
            link = "client/h5/src/SettlementDoc.html"
        )
    }

    /**
     * As a getter with no backing field, it calls toCompleteUrl again on every read, so it follows
     * whatever that extension returns at the time of the call.
     */
    val completeLink get() = link.toCompleteUrl()
}
