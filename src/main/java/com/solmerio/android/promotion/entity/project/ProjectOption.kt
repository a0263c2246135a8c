/*
 * Holds one option as three strings (code, id and value), each starting empty.
 */
package com.solmerio.android.promotion.entity.project

class ProjectOption {
    var code: String = ""
    var id: String = ""
    var value: String = ""
}
