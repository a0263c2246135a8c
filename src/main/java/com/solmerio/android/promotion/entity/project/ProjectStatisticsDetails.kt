/*
 * Holds a project's statistics: total money as text, plus backfill and application counts.
 */
package com.solmerio.android.promotion.entity.project

import com.belneno.common.entity.BaseEntity

/**
 * 项目统计详情
 */
class ProjectStatisticsDetails : BaseEntity() {
    var projectTotalMoney: String? = null
    /**
     * Nullable, unlike applyLogNum, which starts at zero.
     */
    var backfillLogNum: Int? = null//回填数量
    var applyLogNum: Int = 0//申请数量
}
