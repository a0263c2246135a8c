package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * 项目详情内公告
 */
class ProjectDetailsNotice : BaseEntity() {
    var id: String? = null
    var projectId: Int? = null

    /**公告类型 1.配置3 2.通知*/
    var type: Int? = null

    /**标题*/
    var title: String? = null

    /**内容*/
    var content: String? = null

    /**跳转地址*/
    var jumpLink: String? = null

    /**发布日期*/
    var createdTime: String? = null

    /**首页置顶 0 非置顶 1 置顶*/
    @JvmField
    var isRead:Int =0

    /**备注*/
    var remark: String? = null
}
