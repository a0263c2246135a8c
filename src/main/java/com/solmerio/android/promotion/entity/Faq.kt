package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity

/**
 * @description: 问题详情
 */
class Faq(
    var id: String = "",
    var title: String = "",
    var content: String = "",
    var videoUrl: String = "",
    var relevanceId: String = "",
    var faqType: Int = 0
) : BaseEntity()
