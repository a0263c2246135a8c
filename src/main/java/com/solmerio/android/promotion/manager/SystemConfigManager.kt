/*
 * Keeps one shared system config JSON, loaded first from a local cache and then refreshed from the
 * server, and offers domain and share-rate lookups over it. Until initConfig has loaded something,
 * the getters read an empty object and return null or an empty list.
 */
package com.solmerio.android.promotion.manager

import com.alibaba.fastjson2.JSONObject
import com.belneno.common.Global
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel

object SystemConfigManager: UserAPIViewModel() {

    private const val KEY = "KEY_SYSTEM_CONFIG"

    /**
     * Set only when a cached config is read; a server response does not set it.
     */
    private var initComp = false
    private var tryCount = 0

    private var config: JSONObject = JSONObject()

    /**
     * Splits the comma-separated domainName, so "a.com,b.com" gives two entries; missing keys give
     * an empty list.
     */
    fun appDomainNameWhitelistConfig(): List<String> {
        val result = kotlin.runCatching {
            config.getJSONObject("appDomainNameWhitelistConfig")?.getString("domainName")?.split(",")
        }.getOrNull() ?: return mutableListOf()
        return result
    }

    fun getH5DomainName() = kotlin.runCatching {
        config.getJSONObject("appDomainNameConfig")?.getString("h5DomainName")
    }.getOrNull()

    fun getOssDomainName() = kotlin.runCatching {
        config.getJSONObject("appDomainNameConfig")?.getString("ossDomainName")
    }.getOrNull()

    fun getShareRate() = kotlin.runCatching {
        // If projectShareConfig is absent, the lookup throws inside runCatching and the whole pair
        // becomes null.
        Pair(config.getJSONObject("projectShareConfig").getFloat("oneShare"), config.getJSONObject("projectShareConfig").getFloat("twoShare"))
    }.getOrNull()

    fun initConfig(onComp: (Boolean) -> Unit = {}){
        kotlin.runCatching {
            Global.getCache(KEY, JSONObject::class.java)
        }.getOrNull()?.let{
            config = it
            initComp = true
            onComp(true)
        }
        withIO({
            val response = api.getSystemConfig()
            withMain {
                if (response.isSuccess()) {
                    response.getData()?.let {
                        config = it
                        Global.putCache(KEY, config)
                    }
                }
                onComp(false)
            }
        }){
            // Retry the request up to 3 times while no config has been loaded
            if (!initComp) {
                // tryCount is never reset, so this allows at most three retries over the object's
                // lifetime.
                if (tryCount < 3) {
                    tryCount++
                    initConfig {
                        onComp(it)
                    }
                }
            }
        }
    }
}
