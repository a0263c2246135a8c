package com.solmerio.android.promotion.entity.video

/**
 *
 * @Description: 支付类型
 */
class PayTypeInfo(
    var id:String = "",
    var name:String = "",
    var desc:String = "",
    var remark:String = "",
)
