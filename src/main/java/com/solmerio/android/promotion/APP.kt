/*
 * Sets up the application. onInit stores the singleton and pre-registers Umeng and Alipay. It then
 * requests the system config and swaps in the server-supplied resource and H5 hosts when they
 * arrive. Last, it runs initSDK only if the start agreement flag is cached as true. initSDK starts
 * Bugly, Umeng, the invite code manager and Core, and it is public, so it is also callable outside
 * onInit.
 */
package com.solmerio.android.promotion

import com.alipay.sdk.app.AlipayApi
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.belneno.common.BaseApp
import com.belneno.common.Global
import com.belneno.common.log.LogTool
import com.belneno.common.log.debugLog
import com.belneno.common.utils.DeviceUtils
import com.solmerio.android.promotion.manager.CacheManager
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.manager.InviteCodeManager
import com.solmerio.android.promotion.manager.SystemConfigManager
import com.solmerio.android.promotion.utils.Conf

class APP : BaseApp() {


    companion object {
        const val KEY_START_AGREEMENT = "KEY_APP_START_AGREEMENT"

        @JvmStatic
        lateinit var instance: APP
    }

    private fun initBugly(app: APP) {
        CrashReport.initCrashReport(app, Conf.BUGLY_APP_ID, Global.debug)
        CrashReport.setIsDevelopmentDevice(app, Global.debug)
        CrashReport.setDeviceId(app, DeviceUtils.getAndroidId(app))
        CrashReport.setDeviceModel(app, DeviceUtils.getPhoneModel())
        LogTool.init = true
    }

    private fun initUmeng(app: APP) {
        UMConfigure.setLogEnabled(Global.debug)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.init(app, Conf.UMENG_APP_KEY, InviteCodeManager.channelName, 1, null)
    }

    fun initSDK() {
        debugLog("initSDK============>")
        // Bugly is started before Core.init, whose restored user info is passed to
        // CrashReport.setUserId.
        initBugly(this)
        initUmeng(this)
        InviteCodeManager.init()
        //核心库
        Core.init()
    }

    override fun onInit() {
        Global.init(this, false)

        instance = this
        //友盟预初始化
        UMConfigure.preInit(this, Conf.UMENG_APP_KEY, InviteCodeManager.channelName)
        //支付宝
        AlipayApi.registerApp(this, Conf.ALIPAY_APP_ID)

        // Each host is replaced only when the config returns a non-null name; otherwise the
        // current environment keeps its host.
        SystemConfigManager.initConfig {
            SystemConfigManager.getOssDomainName()?.let {
                EnvManager.currentEnv.resHost = it
            }
            SystemConfigManager.getH5DomainName()?.let {
                EnvManager.currentEnv.h5Host = it
            }
        }
        // Only a cached true runs initSDK; a missing value or false skips it.
        if (Global.getCache(KEY_START_AGREEMENT, Boolean::class.java) == true) {
            initSDK()
        }
        //删除临时文件
        CacheManager.deleteTempFiles()
    }
}
