/*
 * Holds one collection record's details as nullable mutable properties on a BaseEntity, so any
 * field can stay unset, with type and applyLogId defaulting to 0 and the rest to null; toString
 * joins most of them into one name=value line.
 */
package com.solmerio.android.promotion.entity.material

import com.belneno.common.entity.BaseEntity

/**
 * 征集记录详情
 */
class CollectRecordDetailsEntity(
    var id: String? = null,
    var projectName: String? = null,//项目名称
    var backFillSignCode: String? = null,//回填标识
    var backFillSignName: String? = null,//项目
    var materialTitle: String? = null,//回填标签内容
    var type: Int? = 0,//1:上线征集创意，2:内容征集
    var applyLogId: Long? = 0,// 申请记录ID
    var typeTag: String? = null,//类型标签文案
    var materialIntro: String? = null,
    var recommendCopy: String? = null,
    var createdTime: String? = null,
    var passBackTime: String? = null,
    var applyInfo: String? = null,
) : BaseEntity() {

    /**
     * Built from string templates, so an unset property prints as the word null, e.g. a fresh
     * instance gives id=null and type=0.
     */
    override fun toString(): String {
        // The names before each = are literal text, not tied to the properties they precede.
        return "CollectRecordsEntity(id=$id, projectName=$projectName, backFillSignCode=$backFillSignCode, backFillSignName=" +
                "$backFillSignName, materialTitle=$materialTitle, type=$type, applyLogId=$applyLogId" +
                ", typeTag=$typeTag" +
                ",materialIntro=$materialIntro" +
                ", recommendCopy=$recommendCopy, createdTime=$createdTime)"
    }
}
