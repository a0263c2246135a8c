package com.solmerio.android.promotion.enums

/**
 * @description: 更新状态
 */

enum class UpdateStatus {
    /**
     * Carries no data; each constant is a distinct update outcome.
     */
    UPDATE_COMPLETED, //升级完成
    IGNORE,           //不再提醒
    NO_NEED_UPDATE,   //无需更新
    NO_EXIST_UPDATE,  //不存在更新
    CANCEL,           //取消更新
    ERR               //异常
}
