/*
 * Exposes the hosts of the server environment restored from cache, defaulting to RELEASE.
 */
package com.solmerio.android.promotion.manager

import com.belneno.common.Global
import com.solmerio.android.promotion.data.Env

object EnvManager {
    const val CACHE_KEY = "KEY_ENV_MANAGER"

    var currentEnv: Env = Global.getCache(CACHE_KEY, Env::class.java) ?: Env.RELEASE
        private set

    val host: String
        get() = currentEnv.host

    val resHost: String
        get() = currentEnv.resHost

    /**
     * Only writes the cache; currentEnv reads it once, at object initialization.
     */
    fun setEnv(env: Env) {
        Global.putCache(CACHE_KEY, env)
    }
}
