/*
 * Holds one identity record, with ID-card and business-license fields, as a mutable data class
 * extending BaseEntity.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * Every property defaults to an empty string or zero, so an instance can be built with no
 * arguments.
 */
data class AuthInfo(
    var id: String = "",
    var userId: String = "",
    var realName: String = "",
    var identityNum: String = "",
    var idCardType: Int = 0,
    var idCardFrontUrl: String = "",
    var idCardBackUrl: String = "",
    var authType: Int = 0,
    var companyName: String = "",
    var businessLicenseNumber: String = "",
    var businessLicenseUrl: String = "",
    var companyFaceVerified: Int = 0,
    var createdTime: String = "", // 创建时间
) : BaseEntity()
