package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity
import java.time.LocalDateTime
import kotlin.jvm.JvmField

/**
 * 项目详情
 */
class ProjectHomeDetails : BaseEntity() {
    /*projectId*/
    var id: String = ""
    /**
     * Only id has a non-null default, an empty string. Every other field, including the lists and
     * maps, may be null and needs a check.
     */
    var userId: Long? = null
    var projectName: String? = null

    /*项目类型code*/
    var projectTypeCode: String? = null
    /**
     * Display name for projectTypeCode; either one may be null on its own.
     */
    var projectTypeName: String? = null

    /**推广方式*/
    var promotionMethods: String? = null
    var promotionMethodsName: String? = null

    /**项目icon*/
    var projectIcon: String? = null

    /**特殊标签 如：推广必做 长期招募 高价赚钱 零打赏赚钱*/
    var specialLabel: String? = null

    /**标注 如：只限吉安 粉丝较少 仅师范需要*/
    var tags: String? = null

    /**状态  (上/下)架*/
    var status: Int? = null

    /**状态提示*/
    var statusPrompt: String? = null

    /**权重 0权重最低 100权重最高 0-100逐渐升高权重*/
    var projectWeight: Int? = null
    var remark: String? = null
    /**
     * java.time.LocalDateTime needs Android API 26 or core library desugaring.
     */
    var createdTime: LocalDateTime? = null

    /*一些按钮如分享赚钱 跳转推广链接等按钮*/
    var buttonInfoList: List<ProjectDetailsInfo>? = null

    /*渠道列表*/
    var channelList: List<ProjectDetailsChannel>? = null
    var sameTypeList: List<ProjectSameType>? = null

    /*一些模块信息如项目详情 三大行业定义 等模块*/

    /**Map<模块类型Code, List<详细模块>>*/
    var moduleInfoList: Map<String, List<ProjectDetailsInfo>>? = null

    /**置顶公告 以及其他类型公告 注意！！ List中元素如果为置顶公告则只会有一个*/
    var noticeList: Map<Int, List<ProjectDetailsNotice>>? = null

    /**报价信息*/
    var priceList: List<ProjectDetailsPrice>? = null

    /**是否猜你喜欢*/
    @JvmField
    var isSuggest: Int ? =null
}
