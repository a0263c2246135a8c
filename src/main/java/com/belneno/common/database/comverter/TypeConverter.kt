package com.belneno.common.database.comverter

import androidx.room.TypeConverter
import java.util.Date

/**
 * Room column converters shared by the app's databases.
 */
class TypeConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? = date?.time
}
