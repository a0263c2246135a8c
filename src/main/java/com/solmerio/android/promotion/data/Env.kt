/*
 * Holds the API, resource and H5 base addresses for one named environment, with three preset
 * instances in the companion object. resHost and h5Host are var, so the presets can be changed at
 * run time.
 */
package com.solmerio.android.promotion.data

import com.belneno.common.entity.BaseEntity
import java.net.URI

class Env(
    val name: String, val host: String, var resHost: String, var h5Host: String
) : BaseEntity() {
    companion object {
        val LOCAL = Env(
            "LOCAL",
            "http://test.api.example",
            "https://v1res.promo.example/",
            "http://192.168.3.210:8080/#/"
        )

        val TEST = Env(
            "TEST",
            "https://test.api.example",
            "https://v1res.promo.example/",
            "https://v1h5.promo.example/#/"
        )

        val RELEASE = Env(
            "RELEASE",
            "https://gateway.api.example",
            "https://res.promo.example/",
            "https://m.promo.example/#/"
        )
    }

    val h5DomainName: String
        get() {
            return try {
                val uri = URI(h5Host)
                val scheme = uri.scheme ?: "http"
                val host = uri.host
                if (host.isNullOrEmpty()) {
                    h5Host
                } else {
                    "$scheme://$host"
                }
            } catch (e: Exception) {
                h5Host
            }
        }
}
