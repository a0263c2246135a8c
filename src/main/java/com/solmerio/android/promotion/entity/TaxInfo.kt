package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * 税费信息类
 * @property beforeTaxAmount 税前金额
 * @property userTax 个税
 * @property afterTaxAmount 税后金额
 */
data class TaxInfo(
     var beforeTaxAmount : String = "",
     var userTax : String = "",
     var afterTaxAmount : String = "",
) : BaseEntity()
