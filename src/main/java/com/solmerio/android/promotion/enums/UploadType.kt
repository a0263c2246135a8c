package com.solmerio.android.promotion.enums

/**
 * @description: 上传类型
 */

enum class UploadType {
    /**
     * No fields; each upload category is identified only by constant name. USER_ entries come
     * first, then media, FAQ, banner and PROJECT_ entries.
     */
    USER_AVATAR,                        //用户头像
    USER_MEDIUM_SCREENSHOT,             //用户自媒体上传截图
    USER_REAL_NAME,                     //实名认证
    USER_BUSINESS,                      //工商认证
    USER_WITHDRAW_BUSINESS,             //提现工商认证信息
    USER_LIFE_CHECK_VIDEO,              //活体检测视频
    USER_ENTERPRISE_AGREEMENT_FILE,     //用户企业协议文件上传
    MEDIUM,                             //自媒体文件上传
    COURSE_VIDEO,                       //推课堂视频上传
    USER_FAQ_PIC,                       //常见问题图片
    USER_FAQ_VIDEO,                     //常见问题视频
    BANNER_PIC,                         //Banner图片
    PROJECT_PIC,                        //项目图片
    PROJECT_CON,                        //项目图
    PROJECT_VIDEO,                      //项目视频
    PROJECT_APPLY_PROMOTION,            //项目报名信息提交
    PROJECT_BACK_FILL                   //项目回款信息提交

}
