/*
 * Pairs an integer type, default -1, with a description.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

class FansType : BaseEntity() {
    var type = -1
    var desc: String = ""
}
