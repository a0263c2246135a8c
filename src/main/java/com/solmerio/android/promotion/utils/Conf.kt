/*
 * Holds app-wide constants: third-party SDK identifiers, cache directory paths built from the
 * application context's cache folder, and relative resource paths for the avatar, invoice
 * template, posters and captcha page.
 */
package com.solmerio.android.promotion.utils

import com.belneno.common.Global
import java.io.File

/**
 * Properties are set when the object is first touched, so Global.applicationContext must be ready
 * before any member of Conf is read, because tempDir and importTemplateDir read its cacheDir.
 */
object Conf {
    val ALIPAY_APP_ID = ""

    //Bugly 参数
    val BUGLY_APP_ID = ""

    // 友盟 参数
    val UMENG_APP_KEY = ""

    // 创蓝 参数
    val CHUANG_LAN_APP_ID = ""

    //Temp路径
    val tempDir = Global.applicationContext.cacheDir.absolutePath + "${File.separator}temp"

    // 导入文件的缓存路径
    val importTemplateDir = File(Global.applicationContext.cacheDir.absolutePath + "${File.separator}files", "")

    //默认头像
    val avatarDefault = "/client/res/images/avatar_default.jpg"

    /**
     * Like the other image paths, this holds no host part.
     */
    val invoiceTemplate: String = "/client/images/invoice_template.png"

    //海报
    val posterUrls = arrayListOf("/client/images/poster1.jpg", "/client/images/poster2.jpg", "/client/images/poster3.jpg")

    //团队招募海报
    val teamPosterUrls = arrayListOf("/client/images/team_poster2.jpg")

    //团队招募海报 （新）
    val team_invite_poster = arrayListOf("/client/images/team_invite_poster.jpg")

    //v2验证页面
    val v2CaptchaHtml = "/hybrid/html/Captcha.html"

}
