/*
 * Payment methods with labels; typeValue is 3 for balance, 2 for Alipay.
 */
package com.solmerio.android.promotion.enums

/**
 * @description:支付类型：2-支付宝 3-余额支付
 */

enum class PayType(val text: String, val typeValue: Int) {
    ASSET("余额支付", 3),
    ALIPAY("支付宝", 2)
}
