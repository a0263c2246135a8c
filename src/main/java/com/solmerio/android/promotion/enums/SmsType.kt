package com.solmerio.android.promotion.enums

/**
 * @description: 短信类型
 */

enum class SmsType {
    /**
     * No code field; constants are told apart only by name or ordinal.
     */
    LOGIN,               //登录
    REGISTER,            //注册
    REST_PASSWORD,       //重置密码
    CURRENT_PHONE,       //当前绑定的手机号
    UPDATE_PHONE,        //更换绑定手机号
    LOG_OUT,             //注销
    USER_UPDATE_BANKCARD //修改银行卡信息
}
