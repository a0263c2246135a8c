package com.solmerio.android.promotion.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.solmerio.android.promotion.database.entity.ReadRecord

// region 广告已读key表操作
@Dao
internal interface ReadRecordDao {
    /**
     * 插入一条记录
     * @return 记录的行号
     */
    @Insert
    suspend fun insert(record: ReadRecord): Long

    /**
     * 插入多条记录
     * @return 记录的行号列表
     */
    @Insert
    suspend fun insertAll(records: List<ReadRecord>): List<Long>

    /**
     * 删除一条记录
     * @return 受影响的行数
     */
    @Delete
    suspend fun delete(record: ReadRecord): Int

    /**
     * 删除所有记录
     * @return 删除的行数
     */
    @Query("DELETE FROM read_record")
    suspend fun deleteAll(): Int

    /**
     * 根据type删除记录
     * @return 删除的行数
     */
    @Query("DELETE FROM read_record WHERE type = :type")
    suspend fun deleteByType(type: Int): Int

    /**
     * 查询所有记录
     * @return 记录列表
     */
    @Query("SELECT * FROM read_record")
    suspend fun getAll(): List<ReadRecord>

    /**
     * 根据type查询记录
     * @return 记录列表
     */
    @Query("SELECT * FROM read_record WHERE type = :type")
    suspend fun getByType(type: Int): List<ReadRecord>

    /**
     * 根据id查询记录信息
     * @return 记录
     */
    @Query("SELECT * FROM read_record WHERE localId = :id")
    suspend fun getById(id: Int): ReadRecord?

    /**
     * 判断记录是否存在
     * @param type 广告类型
     * @param id locationId id或者服务端主键id
     * @return 1-存在 0-不存在
     */
    @Query("SELECT COUNT(*) FROM read_record WHERE type = :type AND id = :id")
    suspend fun exists(type: Int, id: String): Int

    /**
     * Rows are matched on localId. A fresh ReadRecord has localId 0 and updates nothing, so pass a
     * record loaded from a query. Returns the number of rows changed, which is 0 when none
     * matched.
     */
    @Update
    suspend fun update(record: ReadRecord): Int
}
// endregion 广告已读key表操作
