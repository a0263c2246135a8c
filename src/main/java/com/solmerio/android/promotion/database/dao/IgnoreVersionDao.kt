package com.solmerio.android.promotion.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.solmerio.android.promotion.database.entity.IgnoreVersion

/**
 * 忽略版本表訪問
 */
@Dao
internal interface IgnoreVersionDao {

    // 獲取數據/讀取操作
    @Query("select * from ignore_version order by localId desc")
    suspend fun getAllIgnoreVersion(): List<IgnoreVersion>

    /**
     * The version is compared as exact text, so '1.0' does not match '1.0.0'. version is not
     * unique, so several rows may match; null when none does.
     */
    @Query("select * from ignore_version where version = :version")
    suspend fun getIgnoreVersionByVersion(version: String): IgnoreVersion?

    // 插入數據
    @Insert
    suspend fun insertIgnoreVersion(vararg users: IgnoreVersion)

}
