package com.solmerio.android.promotion.entity.project

/**
 * Inherits formList and formListMap from FormInfo for the backfill form.
 */
class ProjectBackFillInfo : FormInfo() {
    var id: Int = 0//回填id
    var remark: String? = null//备注
    var projectId: String = ""//项目id
    var projectName: String = ""//项目name
    var templateUrl: String = ""//模板链接
}
