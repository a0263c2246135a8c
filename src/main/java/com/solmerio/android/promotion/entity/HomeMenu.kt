/*
 * Holds one home menu entry; as a data class it gets value-based equals, hashCode and copy.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

data class HomeMenu(
    var id: Int = 0,
    var createdTime: String = "",
    var updateTime: String = "",
    var title: String = "",
    var icon: String = "",
    var content: String = "",
    var status: Int = 0,
    var remark: String? = null
) : BaseEntity()
