/*
 * Open entity holding form items as a list and an optional string-keyed grouping.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

import java.util.ArrayList
import java.util.HashMap

open class FormInfo : BaseEntity() {

    var formList: ArrayList<ProjectFormItem> = ArrayList()

    /**
     * Starts null, unlike the empty list.
     */
    var formListMap: HashMap<String, ArrayList<ProjectFormItem>>? = null
}
