package com.belneno.common.download

import java.io.Serializable

/**
 * 下载任务信息
 */
class DownloadTaskInfo(
    /**
     * 下载地址
     */
    var url: String,
    /**
     * 目标文件保存的目录
     */
    var dirPath: String,
    /**
     * 目标文件名
     */
    var fileName: String
) : Serializable
