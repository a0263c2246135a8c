/*
 * Room database with one cache table, served as one lazily built instance per process. Callers get
 * it through getInstance, then reach the table through cacheDao.
 */
package com.belneno.common.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.belneno.common.database.dao.CacheDao
import com.belneno.common.database.table.CacheEntity

@Database(entities  = [CacheEntity::class], version = 1)
abstract class AppDB : RoomDatabase() {
    abstract fun cacheDao(): CacheDao

    companion object {
        @Volatile private var INSTANCE: AppDB? = null
        fun getInstance(context: Context): AppDB {
            // The second null check inside the lock stops racing threads from building two
            // databases, and applicationContext avoids holding an Activity.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDB::class.java,
                    "app_db.db"
                ).build()
                INSTANCE = instance
                instance
            }
        }
    }
}
