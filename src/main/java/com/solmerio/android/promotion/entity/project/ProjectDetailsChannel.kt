/*
 * Serializable channel with a nullable Int id and name, both null until set.
 */
package com.solmerio.android.promotion.entity.project

import java.io.Serializable

class ProjectDetailsChannel : Serializable {
    var id: Int? = null
    var name: String? = null
}
