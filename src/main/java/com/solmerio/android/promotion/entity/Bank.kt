package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * 银行卡
 */

data class Bank(
    var id: String = "",
    var accountName: String = "",
    var bankCardNumber: String = "",
    var bankName: String = "",
    var reservedMobile: String = "",
    var branchName: String = "",
    @JvmField
    var isDefault: Int = 1,
) : BaseEntity()
