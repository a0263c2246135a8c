package com.solmerio.android.promotion.entity

import com.belneno.common.entity.BaseEntity
import java.util.ArrayList

/**
 * 分页结果实体类
 * @param[T] 泛型，表示记录的数据类型
 */
class ResultSet<T> : BaseEntity(){
    /**
     * 当前页
     */
    var current: Int = 0

    /**
     * 每页数量
     */
    var total: Int = 0

    /**
     * 记录
     */
    var records: ArrayList<T> = ArrayList()
}
