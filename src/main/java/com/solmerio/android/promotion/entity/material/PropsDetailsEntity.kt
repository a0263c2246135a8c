package com.solmerio.android.promotion.entity.material

import com.belneno.common.entity.BaseEntity

/**
 * 道具详情
 */
class PropsDetailsEntity (
    var createdTime: String? = null,
    var num: Int = 0,
    var expirationTime: String? = null

): BaseEntity() {
}
