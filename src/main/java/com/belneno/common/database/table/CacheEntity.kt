/*
 * Row of global_cache keyed by cacheKey; updateTime defaults to construction time, not insert
 * time.
 */
package com.belneno.common.database.table

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "global_cache")
data class CacheEntity(
    @PrimaryKey val cacheKey: String, // 键的唯一性
    val value: String?,              // 存储内容 (建议使用 JSON 字符串)
    val updateTime: Long = System.currentTimeMillis() // 记录更新时间
)
