/*
 * Holds a same-type project entry; only id and projectName are non-null, and both start empty.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class ProjectSameType : BaseEntity() {
    var channelIds: String? = null
    var channelNames: String? = null
    var id: String = ""
    var maxRevenue: String? = null
    var price: String? = null
    var projectName: String = ""
    var projectIcon: String? = null
}
