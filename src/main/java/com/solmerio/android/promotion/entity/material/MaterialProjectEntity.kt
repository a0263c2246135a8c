/*
 * Holds one project's display data; projectId and priceUnitType must be given, and only
 * statusPrompt can change after construction.
 */
package com.solmerio.android.promotion.entity.material

import com.belneno.common.entity.BaseEntity

class MaterialProjectEntity(
    val projectId: Int,
    val projectName: String? = null,
    val projectIcon: String? = null,
    val price: String? = null,
    val priceUnitType: Int,
    val tags: String? = null,
    var statusPrompt: String? = null,
    val status: Int = 0
): BaseEntity() {

}
