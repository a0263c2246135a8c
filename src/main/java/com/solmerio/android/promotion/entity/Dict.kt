package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * @description: 标签信息
 */
class Dict(
    var code: String = "",
    var dictType: String = "",
    var id: Int = 0,
    var status: Int = 0,
    var sort: Int = 0,
    var value: String = ""
) : BaseEntity()
