package com.solmerio.android.promotion.entity.material

import com.belneno.common.entity.BaseEntity

/**
 * 素材喂养
 */
class MaterialFeedingEntity (
    var id: Int = 0,
    var materialTitle: String? = null,
    var typeTag: String? = null,
    var materialIntro: String? = null,
    var recommendCopy: String? = null,
    var remainingUsers: Int = 0,
    var isReceive: Boolean = false,
    var createdTime: String? = null,
    var updateTime: String? = null

): BaseEntity() {
}
