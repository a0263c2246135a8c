/*
 * Holds relative H5 page paths and turns them into full URLs on the current environment's H5 host,
 * then opens them. startH5Page splits any query already in the page string through parseUrl,
 * merges it with caller parameters and a token, builds the URL with buildH5Url, and passes the
 * result to Utils.toActivity.
 */
package com.solmerio.android.promotion.utils

import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.manager.EnvManager

object H5Pages {

    //==========菜单上的=================

    //我的团队
    val teamInfo = "pages/teamInfo/teamInfo"

    //普法课
    val courseVip = "pages/courseVip/courseVip";

    //团队奖励
    val teamRewardRule = "pages/rule/teamRewardRule"

    //视频播放页面
    val playVideo = "pages/playVideo/playVideo"

    // 业务中台
    val business = "pages/business/business"

    val customerService = "pages/customer-service/customer-service"

    val shortVideoGuide = "pages/guide/short-video-guide"

    val comingSoon = "pages/coming-soon/coming-soon"

    val consultant = "pages/consultant/consultant"

    val productConsultant = "pages/consultant/product-consultant"

    val communityGroup = "pages/community-group/community-group"

    val agreement = "pages/agreement/agreement"

    val statusOrder = "pages/status/status-order"

    val employment = "pages/agreement/employment"

    val cps = "pages/community-group/video_cps"

    val citySelector = "pages/city-selector/cites-selector"

    val newGuide = "pages/guide/new-guide"

    val bankSelector = "pages/common/bank-selector"

    val faceAuth = "pages/auth/auth"

    val inviteTeam = "pages/project/invite-team"

    val gongzhonghao = "pages/promotion/gongzhonghao"

    // 解析 URL，分离路径和参数
    private fun parseUrl(url: String): Pair<String, HashMap<String, String>> {
        // Splits at the first '?'; each '&' segment splits at its first '=' only, so "a=b=c" gives
        // key a the value "b=c", a bare "flag" maps to "", empty segments are dropped, and a
        // repeated key keeps its last value. Nothing is URL-decoded.
        val queryIndex = url.indexOf('?')
        if (queryIndex == -1) {
            return Pair(url, HashMap())
        }
        val path = url.substring(0, queryIndex)
        val queryString = url.substring(queryIndex + 1)
        val params = HashMap<String, String>()
        queryString.split('&').forEach { param ->
            val keyValue = param.split('=', limit = 2)
            if (keyValue.size == 2) {
                params[keyValue[0]] = keyValue[1]
            } else if (keyValue.size == 1 && keyValue[0].isNotEmpty()) {
                params[keyValue[0]] = ""
            }
        }
        return Pair(path, params)
    }

    //构建H5的Url
    fun buildH5Url(path: String, pars: Map<String, String>?): String {
        var p = path
        // Only one leading slash is removed before the path is joined to h5Host.
        if (path.startsWith("/")) {
            p = p.substring(1)
        }
        val url = StringBuilder(EnvManager.currentEnv.h5Host + p)
        if (pars == null || pars.keys.isEmpty()) {
            return url.toString()
        }
        url.append("?") // 添加参数部分开始符号

        // 添加所有参数
        pars.keys.forEach {
            // Keys and values are written as they are, without URL encoding, in the map's
            // iteration order.
            url.append(it)
            url.append("=")
            url.append(pars[it])
            url.append("&")
        }
        // Drops the trailing '&' left by the loop; for "/pages/x" with {a=1, b=2} the result is
        // h5Host + "pages/x?a=1&b=2".
        url.deleteCharAt(url.lastIndexOf("&"))
        return url.toString()
    }

    fun startH5Page(page: String, parsMap: MutableMap<String, String>? = null) {
        val (path, pageParams) = parseUrl(page)

        // A map passed by the caller is modified in place.
        val pars = parsMap ?: HashMap()

        // A token the caller supplied is kept; otherwise Core.token() is used, or an empty string
        // when it returns null.
        if (pars["token"] == null) {
            pars["token"] = Core.token() ?: ""
        }

        // Parameters embedded in the page string are applied last, so they override both caller
        // values and the token.
        pageParams.forEach { (k, v) ->
            pars[k] = v
        }

        Utils.toActivity(buildH5Url(path, pars))
    }
}
