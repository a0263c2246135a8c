/*
 * Holds one medium platform type record that fastjson2 reads from or writes to JSON, with each
 * property tied by @JSONField to a key of the same name, numbers defaulting to 0 and texts to
 * empty strings.
 */
package com.solmerio.android.promotion.entity

import com.alibaba.fastjson2.annotation.JSONField
import com.belneno.common.entity.BaseEntity

class MediumType : BaseEntity() {

    /**
     * deleteTime takes its Int type from its default of 0, while createdTime and updateTime are
     * Strings.
     */
    @JSONField(name = "deleteTime")
    var deleteTime //删除状态
            = 0

    @JSONField(name = "id")
    var id = 0

    @JSONField(name = "type")
    var type //媒介平台类型
            = 0

    @JSONField(name = "createdTime")
    var createdTime //创建时间
            = ""

    @JSONField(name = "mediumPlatformCode")
    var mediumPlatformCode //媒介平台标识
            = ""

    @JSONField(name = "mediumPlatformName")
    var mediumPlatformName //媒介平台名称
            = ""

    @JSONField(name = "mediumPlatformPic")
    var mediumPlatformPic //媒介平台图片-url
            = ""

    @JSONField(name = "name")
    var name //媒介平台类型名称
            = ""

    @JSONField(name = "remark")
    var remark //备注
            = ""

    @JSONField(name = "updateTime")
    var updateTime //更新时间
            = ""
}
