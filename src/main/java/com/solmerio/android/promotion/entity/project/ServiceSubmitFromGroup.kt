/*
 * Bundles ProjectSubmitFromItem entries with apply log and project ids; every field defaults to
 * null.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

class ServiceSubmitFromGroup : BaseEntity() {
    var applyLogId: String? = null
    var id: String? = null
    var projectId: String? = null
    var applyInfoList: List<ProjectSubmitFromItem>? = null
}
