package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import kotlin.jvm.JvmField

/**
 * 公告信息
 * @param id 公告id
 * @param createdTime   创建时间
 * @param updateTime    更新时间
 * @param type          公告类型
 * @param title         公告标题
 * @param content       公告内容
 * @param startTime     开始时间
 * @param endTime       结束时间
 * @param remark        备注
 * @param isRead        是否已读
 */
class Notice(
    var id: String = "",
    var createdTime: String = "",
    var updateTime: String = "",
    var type: Int = 0,
    var title: String = "",
    var content: String = "",
    var startTime: String? = null,
    var endTime: String? = null,
    var remark: String? = null,
    @JvmField var isRead: Int = 0
) : BaseEntity()
