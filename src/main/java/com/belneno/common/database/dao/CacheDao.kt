/*
 * Suspend Room queries for the global_cache key-value table: read one key or all rows, upsert a
 * row, delete one key or everything.
 */
package com.belneno.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.belneno.common.database.table.CacheEntity

@Dao
interface CacheDao {
    /**
     * Null means either the key is missing or its stored value is null.
     */
    @Query("SELECT value FROM global_cache WHERE cacheKey = :cacheKey")
    suspend fun getValue(cacheKey: String): String?

    @Query("SELECT * FROM global_cache")
    suspend fun getAllValue(): List<CacheEntity>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(entity: CacheEntity)

    @Query("DELETE FROM global_cache WHERE cacheKey = :cacheKey")
    suspend fun delete(cacheKey: String)

    @Query("DELETE FROM global_cache")
    suspend fun clearAll()
}
