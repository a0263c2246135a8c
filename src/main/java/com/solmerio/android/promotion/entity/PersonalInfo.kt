package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import java.util.ArrayList

/**
 * 个人信息
 *
 */
class PersonalInfo(
    var city: String = "",              //城市
    var userGroupCodes: List<String> = ArrayList(),         //用户群体编码
    var proficientProjectCodes: List<String> = ArrayList(), //擅长项目编码 可多选
    var controlAbilityCode: String = "",               //自控能力编码
) : BaseEntity()
