/*
 * Opens the app's Room database file "ZctDatabase" once, when the object is first touched, and
 * registers two migrations so installs at schema 1 or 2 are upgraded step by step to 3. The first
 * rebuilds ignore_version with a text version column. The second adds the read_record table.
 */
package com.solmerio.android.promotion.database

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.belneno.common.Global

/**
 * 應用數據庫
 */
internal object ZctDB {

    // 版本1升级到版本2，将version字段改为文本类型
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        // SQLite cannot change a column type in place, so the table is copied into a new one:
        // version 0 becomes '0.0.0' and 12 becomes '12'.
        override fun migrate(database: SupportSQLiteDatabase) {
            // 创建新表（包含所有字段）
            database.execSQL(
                """
                CREATE TABLE IF NOT EXISTS `ignore_version_new` (
                    `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    `version` TEXT NOT NULL DEFAULT '0.0.0',
                    `updateReason` TEXT NOT NULL DEFAULT '',
                    `downloadUrl` TEXT NOT NULL DEFAULT ''
                )
            """.trimIndent()
            )

            // 复制旧表数据（转换version字段为文本类型）
            database.execSQL(
                """
                INSERT INTO `ignore_version_new` (localId, version, updateReason, downloadUrl)
                SELECT 
                    localId, 
                    CASE 
                        WHEN version = 0 THEN '0.0.0'  -- 处理默认值转换
                        ELSE CAST(version AS TEXT)      -- 将数字转为字符串
                    END,
                    updateReason,
                    downloadUrl
                FROM `ignore_version`
            """.trimIndent()
            )

            // 删除旧表并重命名新表
            database.execSQL("DROP TABLE `ignore_version`")
            // The rename must follow the drop, or the name would still be taken.
            database.execSQL("ALTER TABLE `ignore_version_new` RENAME TO `ignore_version`")
        }
    }

    // 版本2升级到版本3，新增已读记录表
    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // These columns must match the ReadRecord entity, or Room's schema check fails after
            // the upgrade.
            database.execSQL(
                """
            CREATE TABLE IF NOT EXISTS `read_record` (
                `localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                `type` INTEGER NOT NULL,
                `id` TEXT NOT NULL,
                `createTime` INTEGER NOT NULL
            )
        """
            )
        }
    }

    /**
     * Room chains migrations by their start and end versions, so 1 reaches 3 through both.
     */
    val db: ZctDatabase = Room.databaseBuilder(
        Global.applicationContext,
        ZctDatabase::class.java, "ZctDatabase"
    )
        .addMigrations(MIGRATION_1_2)
        .addMigrations(MIGRATION_2_3)
        .build()
}
