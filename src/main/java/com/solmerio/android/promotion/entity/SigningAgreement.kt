/*
 * Carries an agreement link with its signing and verification-method codes; every field defaults
 * to empty or zero, so it can be built without arguments.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

data class SigningAgreement(
    /**
     * 用户id
     */
     var id : String = "",
    /**
     * 协议链接
     */
     var agreementUrl : String = "",

    /**
     * 是否签署协议
     */
     var auditStatus : Int = 0,

    /**
     * 1身份证2银行卡3短信验证码认证
     */
     var authType : Int = 0,

) : BaseEntity()
