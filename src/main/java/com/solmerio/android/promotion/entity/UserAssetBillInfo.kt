package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 用户账单信息
 */
class UserAssetBillInfo(
    /**
     * 账单id
     */
    val id: Int = -1,
    /**
     * 变化金额
     */
    val amountChange: String? = null,
    /**
     * 资产类型
     */
    val assetType: Int? = null,
    /**
     * 资产类型描述
     */
    val assetTypeName: String? = null,
    /**
     * 资产变化类型
     */
    val changeType: Int? = null,
    val changeTypeName: String? = null,
    /**
     * 创建时间
     */
    val createdTime: String? = null,
    /**
     * 事件描述
     */
    val description: String? = null,
    /**
     * 事件名称
     */
    val eventName: String? = null,
) : BaseEntity()
