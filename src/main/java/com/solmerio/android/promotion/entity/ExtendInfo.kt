/*
 * Pairs content text with an ExtendType, defaulting to TIPS and empty content.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import com.solmerio.android.promotion.enums.ExtendType

/**
 * @description: 扩展信息
 */
class ExtendInfo : BaseEntity() {
    var extendType: ExtendType = ExtendType.TIPS
    var content: String = ""
}
