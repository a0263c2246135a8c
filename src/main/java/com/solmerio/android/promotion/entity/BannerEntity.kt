/*
 * Mutable banner record; being a plain class, it lacks data-class equals, hashCode and copy.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

class BannerEntity (
    var banner: String = "",
    var content: String = "",
    var id: Int = 0,
    var status: Int = 0,
    var title: String = "",
    var type: Int = 0,
) : BaseEntity()
