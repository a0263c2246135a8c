package com.solmerio.android.promotion.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.belneno.common.Global
import com.solmerio.android.promotion.database.ZctDB
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

@Entity(tableName = "read_record")
internal class ReadRecord : Serializable {
    @PrimaryKey(autoGenerate = true)
    var localId: Int = 0

    /** 类型 */
    var type: Int = 0

    /** 服务端主键 或者 广告位id */
    var id: String = ""

    /** 创建时间 */
    var createTime: Long = System.currentTimeMillis()

    companion object {

        /**
         * 记录作为已读状态
         * @param type 类型
         * @param id 服务端主键 或者 广告位id
         * @param onComp 完成后回调 - 主线程
         */
        fun read(type: Int, id: String, onComp: () -> Unit = {}) {
            // runBlocking holds the calling thread until the check and insert finish, even when
            // called from the main thread.
            runBlocking(Dispatchers.IO) {
                val dao = ZctDB.db.readRecordDao()

                // read_record has no unique key, so this check prevents duplicate (type, id) rows.
                // onComp is skipped when the record already exists.
                if (dao.exists(type, id) >= 1) return@runBlocking

                val record = ReadRecord()
                record.type = type
                record.id = id
                dao.insert(record)
                Global.exeMain {
                    onComp()
                }
            }
        }

        /**
         * 查询是否已读
         * @param type app/会和/综合
         * @param id 服务端主键id 或者 广告位ID
         * @return 1-已读 0-未读
         */
        suspend fun isRead(type: Int, id: String): Int {
            val dao = ZctDB.db.readRecordDao()
            // Collapses any count, including duplicates, to 0 or 1.
            return if (dao.exists(type, id) <= 0) 0 else 1
        }
    }
}
