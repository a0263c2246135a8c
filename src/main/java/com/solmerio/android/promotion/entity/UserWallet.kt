package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import java.math.BigDecimal

/**
 * 用户钱包
 */
class UserWallet : BaseEntity() {

    /**
     * 累计收益
     */
    var totalIncome: BigDecimal = BigDecimal.ZERO

    /**
     * 今日收益
     */
    var todayIncome: BigDecimal = BigDecimal.ZERO

    /**
     * 昨日收益
     */
    var yesterdayIncome: BigDecimal = BigDecimal.ZERO

    /**
     * 佣金收益
     */
    var projectIncome: BigDecimal = BigDecimal.ZERO

    /**
     * 佣金余额
     */
    var projectBalance: BigDecimal = BigDecimal.ZERO

    /**
     * 活动收益
     */
    var activityIncome: BigDecimal = BigDecimal.ZERO

    /**
     * 活动余额
     */
    var activityBalance: BigDecimal = BigDecimal.ZERO

}
