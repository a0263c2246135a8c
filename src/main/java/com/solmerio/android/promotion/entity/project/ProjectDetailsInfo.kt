package com.solmerio.android.promotion.entity.project

import java.io.Serializable

/**
 * 项目详情内按钮/模块/副标题 名称、内容
 */
class ProjectDetailsInfo : Serializable {
    /**
     * Every field is nullable, so callers must handle any of them being absent.
     */
    var id: Int? = null
    var projectId: Int? = null

    /**名称*/
    var name: String? = null

    /**图标*/
    var icon: String? = null

    /**颜色（色号）*/
    var dictType: String? = null

    /**点击/浏览内容*/
    var content: String? = null

    /**额外数据(跳转地址 / 视频 / 图文……)*/
    var extendInfo: String? = null

    /**按钮类型 1. 推广链接 2. 商家嘉奖 3. 项目链接 4. 分享赚金*/
    var dictCode :String?=null

    var type: Int? = null
}
