/*
 * Holds a leader's profile and two boolean flags, both false by default, as a data class.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

data class LeaderInfo(
    var name: String = "",
    var teamId: String = "",
    var isGoldTeamLeader: Boolean = false,
    var avatar: String = "",
    var isCanBindParentTeam: Boolean = false
) : BaseEntity()
