/*
 * Carries an update check result; by default neither update flag is set, the version is "0.0.0",
 * and the reason and download link are empty.
 */
package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

class UpdateEntity: BaseEntity() {
    /**
     * 强制更新
     */
    var forceUpdate:Boolean = false
    /**
     * 需要更新
     */
    var needUpdate:Boolean = false
    /**
     * 版本号
     */
    var version:String = "0.0.0"
    /**
     * 更新理由
     */
    var updateReason:String = ""
    /**
     * 下载地址
     */
    var downloadUrl:String  = ""
}
