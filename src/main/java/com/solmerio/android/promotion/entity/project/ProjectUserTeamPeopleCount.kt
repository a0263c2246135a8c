/*
 * Holds two people counts for a user's project team, both starting at zero.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class ProjectUserTeamPeopleCount : BaseEntity() {

    /**
     * 好友（礼数）标签下的人数
     */
    var friendCount =0

    /**
     * 直系好友标签下人数
     */
    var subordinateFriendCount = 0
}
