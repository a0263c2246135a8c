/*
 * Describes one goods item; every field is text except price, a Float, though discountPrice stays
 * a String.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

class Goods(
    var coverImage: String = "",
    var description: String = "",
    var discountPrice: String = "",
    var id: String = "",
    var price: Float = 0f,
    var productName: String = "",
    var priceUnit: String = "",
    var unit: String = ""
) : BaseEntity()
