package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import java.time.LocalDateTime

/**
 * 查询团队的上送数据类
 * @property keywordValue 关键字
 * @property startTimeValue 开始时间
 * @property endTimeValue 结束时间
 */
data class TeamPostData(
    var keywordValue : String? = null,
    var startTimeValue : LocalDateTime? = null,
    var endTimeValue : LocalDateTime? = null,
) : BaseEntity()
