/*
 * Code, name and value strings defaulting to empty, without extending BaseEntity.
 */
package com.solmerio.android.promotion.entity.video

class CommissionInfo(
    var code: String = "",
    var name: String = "",
    var value: String = ""
)
