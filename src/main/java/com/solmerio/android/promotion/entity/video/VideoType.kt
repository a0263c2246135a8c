/*
 * Holds one video category record whose defaulted mutable properties extend BaseEntity.
 */
package com.solmerio.android.promotion.entity.video

import com.belneno.common.entity.BaseEntity

class VideoType(
    var id: String = "",
    var createdTime: String = "",
    var updateTime: String = "",
    var name: String = "",
    var categoryId: Int =0,
    var categoryName: String = ""
):BaseEntity()
