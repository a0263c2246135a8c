/*
 * Pairs a type code with its name; defaults are an empty name and type 0.
 */
package com.solmerio.android.promotion.entity.material

import com.belneno.common.entity.BaseEntity

class MaterialTypeInfo(
    val name:String = "",
    val type:Int = 0
): BaseEntity() {

    override fun toString(): String {
        return "MaterialTypeInfo(name='$name', type=$type)"
    }
}
