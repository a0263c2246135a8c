package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

import java.time.LocalDateTime

import kotlin.jvm.JvmField

class ProjectBasicInfo : BaseEntity() {
    var id: String = ""//项目id
    var projectTypeCode: String? = null//业务类型编码
    var projectTypeName: String? = null//业务类型编码名称
    var projectName: String = ""//项目名称
    var projectIcon: String? = null//项目图标
    var promotionMethods: String? = null//推广方式
    var promotionMethodsName: String? = null//推广方式名称
    /**
     * Price and maxRevenue are strings, with the unit held separately in priceUnit.
     */
    var price: String? = null//金额
    var priceUnit: String? = null//金额单位
    var maxRevenue: String? = null//最大收益
    var tags: String? = null//标签
    var remark: String? = null//备注
    var specialLabel: String? = null//特殊标签
    /**
     * JvmField exposes isSuggest as a public field, with no getter or setter generated.
     */
    @JvmField
    var isSuggest: Int? = null//是否推荐
    var status: Int? = null//状态
    var createdTime: LocalDateTime? = null//创建时间
}
