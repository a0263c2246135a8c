package com.solmerio.android.promotion.manager

import java.io.File

/**
 * 批量上传中单个文件的结果
 */
data class BatchItem(val isSuccess: Boolean, val file: File, val url: String? = null)
