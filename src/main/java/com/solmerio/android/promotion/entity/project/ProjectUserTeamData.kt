/*
 * Holds one team member's data: friend id, phone, status, subordinate friend count and reward
 * amounts.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class ProjectUserTeamData : BaseEntity() {
    var createdTime: String? = null
    var friendId: Int = 0
    /**
     * Both amounts are nullable text, not numbers.
     */
    var friendTotalAmount: String? = null
    var myRewardTotalAmount: String? = null
    var phone: String? = null
    var status: Int = 0
    var subordinateFriendCount: Int = 0
}
