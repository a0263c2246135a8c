/*
 * Holds one entry of a collection record list as nullable mutable properties on a BaseEntity; it
 * also carries projectId and a passBack state defaulting to 1, while type and applyLogId default
 * to 0 and the rest to null.
 */
package com.solmerio.android.promotion.entity.material

import com.belneno.common.entity.BaseEntity

/**
 * 征集记录
 */
class CollectRecordsEntity(
    var id: String? = null,
    var projectId: String? = null,
    var projectName: String? = null,//项目名称
    var backFillSignCode: String? = null,//回填标识
    var backFillSignName: String? = null,// 项目
    var materialTitle: String? = null,//回填标签内容
    var type: Int? = 0,//1:上线征集创意，2:内容征集
    var passBack: Int? = 1,//1:非打回状态 ，2:已打回 ，3:已修改
    var applyLogId: Long? = 0,// 申请记录ID
    var typeTag: String? = null,//类型标签文案
    var materialIntro: String? = null,
    var recommendCopy: String? = null,
    var createdTime: String? = null,
) : BaseEntity() {

    /**
     * Concatenates templated pieces, so null fields print as null; e.g. a fresh instance shows
     * passBack=1, type=0, applyLogId=0 and id=null.
     */
    override fun toString(): String {
        // passBack is placed right after projectName, ahead of the other fields, and projectId is
        // not part of the text.
        return "CollectRecordsEntity(id=$id, projectName=$projectName, " +
                "passBack=$passBack, backFillSignCode=$backFillSignCode, backFillSignName=" +
                "$backFillSignName, materialTitle=$materialTitle, type=$type, applyLogId=$applyLogId" +
                ", typeTag=$typeTag" +
                ",materialIntro=$materialIntro" +
                ", recommendCopy=$recommendCopy, createdTime=$createdTime)"
    }
}
