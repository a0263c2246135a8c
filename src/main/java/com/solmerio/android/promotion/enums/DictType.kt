package com.solmerio.android.promotion.enums

/**
 * @description:字典枚举
 */
enum class DictType(val displayName: String) {

    ///用户群体
    USER_PERSONAL_INFORMATION_GROUP("用户群体"),

    /// 擅长项目
    USER_PERSONAL_INFORMATION_PROJECTS("擅长项目"),

    /// 对用户的把控能力
    USER_PERSONAL_INFORMATION_CONTROL_ABILITY("对用户把控"),

    /// 团队渠道类型
    USER_TEAM_CHANNEL_TYPE("团队渠道类型"),

    /// 自媒体平台
    USER_TEAM_MEDIAL_PLATFORM("自媒体平台"),

    /// 工作室类型
    USER_TEAM_STUDIO_TYPE("工作室类型"),

    /// 海外渠道平台
    USER_TEAM_ABROAD_MEDIAL_PLATFORM("海外渠道平台"),

    /// 项目-标签
    PROJECT_TAG("项目-标签"),

    /// 项目信息-模块类型
    PROJECT_INFO_MODULE_TYPE("项目信息-模块类型"),

    /// 项目信息-按钮信息
    PROJECT_INFO_BUTTON_TYPE("项目信息-按钮信息"),

    /// 项目报名推广-表单字段类型
    PROJECT_APPLY_PROMOTION_FORM_COLUMN_TYPE("项目报名推广-表单字段类型"),

    /// 推课堂种类
    COURSE_INFO_CATEGORY("推课堂种类")

}
