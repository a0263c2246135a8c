package com.solmerio.android.promotion.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 忽略的版本号记录
 */
@Entity(tableName = "ignore_version")
internal class IgnoreVersion(
    @PrimaryKey(autoGenerate = true) var localId: Int = 0,
    /** 版本号 */
    var version: String = "0.0.0",
    /** 更新原因/内容 */
    var updateReason: String = "",
    /** 下载地址 */
    var downloadUrl: String = "",
) : Serializable
