package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 支付记录
 *
 */
class PayOrder(
    var id: Int = 0,
    var productName: String = "",   //商品名称
    var totalAmount: Float = 0.0f,  //总金额
    var payType: Int = 0,       //支付方式
    var payTypeDesc: String = "",   //支付方式描述
    var deductionEarnAmount: Float = 0.0f,      //抵扣赚点币金额
    var deductionPromotionAmount: Float = 0.0f, //抵扣推广币金额
    var dateTime: String = "",    //支付时间
) : BaseEntity()
