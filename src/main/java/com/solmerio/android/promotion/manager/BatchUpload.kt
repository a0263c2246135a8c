package com.solmerio.android.promotion.manager

import com.solmerio.android.promotion.enums.UploadType
import java.io.File

/**
 * 批量上传参数
 */
data class BatchUpload(
    val key: String,
    val file: File,
    val type: UploadType
)
