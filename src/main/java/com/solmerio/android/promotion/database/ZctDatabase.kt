/*
 * Declares the Room schema at version 3 with two tables, one DAO per table; ZctDB builds the
 * instance and supplies the migrations.
 */
package com.solmerio.android.promotion.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.belneno.common.database.comverter.TypeConverter
import com.solmerio.android.promotion.database.dao.IgnoreVersionDao
import com.solmerio.android.promotion.database.dao.ReadRecordDao
import com.solmerio.android.promotion.database.entity.IgnoreVersion
import com.solmerio.android.promotion.database.entity.ReadRecord

/**
 * Raising this version needs a matching migration in ZctDB.
 */
@Database(entities = [IgnoreVersion::class, ReadRecord::class], version = 3)
@TypeConverters(TypeConverter::class)
internal abstract class ZctDatabase : RoomDatabase() {
    abstract fun ignoreVersionDao(): IgnoreVersionDao
    abstract fun readRecordDao(): ReadRecordDao
}
