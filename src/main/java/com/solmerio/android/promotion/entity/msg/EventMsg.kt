/*
 * Carries an event code in msg and an optional payload in obj, and the companion constants give
 * each code its meaning. Being a data class, two messages are equal only when both msg and obj
 * match.
 */
package com.solmerio.android.promotion.entity.msg

data class EventMsg(
    val msg: Int,
    val obj: Any?
) {

    companion object {
        /**
         * The codes are distinct values 0 through 13, so a new code needs an unused number.
         */
        val MSG_WX_RESULT: Int = 0

        // 用户信息更新
        val MSG_USER_UPDATE: Int = 1

        // 登录过期去重新登录
        val MSG_USET_401: Int = 2

        // 刷新token,登录通知使用
        val MSG_USET_TOKEN_UPDATE: Int = 3

        // 接收短信验证码返回
        val MSG_USER_RECEIVED_VERIFY_CODE: Int = 4

        // 关闭验证码弹窗
        val MSG_USER_CLOSE_VERIFY_POPUP: Int = 5

        // 城市选择
        val MSG_CITY_SELECTED: Int = 6

        // 登录成功
        val MSG_USER_LOGIN_SUCCESS: Int = 7

        // 首页个人报表切换
        val MSG_HOME_SWITCH: Int = 8

        // 银行卡选择
        val MSG_BANK_SELECTED: Int = 9

        // 银行卡更新请求
        val MSG_REQUEST_BANK_LIST: Int = 10

        // 人脸识别完成
        val MSG_FACE_AUTH_COMP: Int = 11

        // 删除银行卡刷新
        val MSG_BANK_DELETE: Int = 12

        // 物料提交成功刷新
        val MSG_MATERIAL_RECORD: Int = 13
    }
}
