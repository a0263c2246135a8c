/*
 * Channel entity; name defaults to empty, while id and remark may stay null.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

/**
 * 渠道实体类
 */
class ProjectChannel : BaseEntity() {

    var id: String? = null

    var name: String = ""

    var remark: String? = null
}
