/*
 * Holds one friend's details as mutable fields; the defaults are empty strings and zero, except
 * status, which starts at 1.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

class Friend(
    var friendId: String = "",
    var friendName: String = "",
    var friendPhone: String = "",
    var createdTime: String = "",
    var friendReward: String = "",
    var friendOrderMoney: String = "",
    var secondaryNum: Int = 0,
    var status: Int = 1
) : BaseEntity()
