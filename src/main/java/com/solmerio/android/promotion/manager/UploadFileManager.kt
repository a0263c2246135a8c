/*
 * Uploads local files in two steps: it asks the backend API for a pre-signed URL, then sends the
 * file bytes to that URL with an OkHttp PUT. uploadFile handles one file, reports progress and
 * ends with a success flag plus either the path or a message. uploadMultiFile starts one nested
 * withIO job per BatchUpload and records each outcome in one shared BatchResult under the upload's
 * key. It waits for every job, then passes the result on through withMain. Both paths call
 * preSignedUrl, then okHttpUpload, then extractPathFromUrl, because the signed URL is both the
 * upload target and the source of the returned path.
 */
package com.solmerio.android.promotion.manager

import android.os.Handler
import android.os.Looper
import com.belneno.common.log.debugLog
import com.belneno.common.log.errorLog
import com.belneno.common.net.ApiResponse
import com.belneno.common.utils.MimeTypesHelper
import com.solmerio.android.promotion.api.UserAPI
import com.solmerio.android.promotion.enums.UploadType
import com.solmerio.android.promotion.viewmodel.UserAPIViewModel
import java.io.File
import java.net.URI
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.source

object UploadFileManager : UserAPIViewModel() {

    /**
     * Streams the file instead of loading it into memory, so large files are sent without being
     * held whole in RAM.
     */
    private fun createCustomRequestBody(
        contentType: MediaType?,
        file: File,
        progressCallback: (current: Long, total: Long) -> Unit = { _, _ -> }
    ): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return contentType
            }

            /**
             * The length is read from disk on each call, so the total passed to progress is the
             * size at the moment of writing.
             */
            override fun contentLength(): Long {
                return file.length()
            }

            override fun writeTo(sink: BufferedSink) {
                try {
                    var bytesWritten: Long = 0
                    file.source().use { source ->
                        val buffer = Buffer()
                        var read: Long
                        // Each read moves at most 2048 bytes into the buffer, and -1 marks end of
                        // file. For a 5000-byte file read in full chunks, progress is reported as
                        // 2048, 4096 and then 5000, each time out of a total of 5000.
                        while (source.read(buffer, 2048).also { read = it } != -1L) {
                            sink.write(buffer, read)
                            bytesWritten += read
                            progressCallback(bytesWritten, contentLength())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The exception is thrown again after logging so that OkHttp sees the write as
                    // failed.
                    throw e
                }
            }
        }
    }

    private fun extractPathFromUrl(url: String): String {
        val uri = URI.create(url)
        return uri.path!!.substring(0)
    }

    private fun okHttpUpload(
        signedUrl: String,
        filePath: String,
        mediaType: String,
        progressCallback: (current: Long, total: Long) -> Unit = { _, _ -> }
    ): ApiResponse<String> {

        // Progress is reported from the thread doing the write, so each callback is posted to the
        // main looper for UI updates.
        val mainHandler = Handler(Looper.getMainLooper())
        val file = File(filePath)
        // MIME 类型无法解析时，默认为 application/octet-stream
        val type = mediaType.toMediaTypeOrNull() ?: "application/octet-stream".toMediaTypeOrNull()
        val customRequestBody = createCustomRequestBody(
            type,
            file,
        ) { current: Long, total: Long ->
            mainHandler.post {
                progressCallback(current, total)
            }
        }
        val request = Request.Builder()
            .url(signedUrl) // 设置上传的目标地址
            .put(customRequestBody) // 设置请求方法，PUT
            .build() // 构建请求对象

        // A new client is built for each upload. The 5-minute write timeout allows slow transfers
        // of large bodies.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS) // 设置连接超时
            .writeTimeout(5, TimeUnit.MINUTES)    // 设置写入超时
            .build()

        // 初始化 ApiResponse 对象，用于存储响应信息
        val apiResponse = ApiResponse<String>()

        // 使用 OkHttp 发送请求
        val response = try {
            // execute() blocks the calling thread, so this must run off the main thread, as the
            // withIO callers do.
            client.newCall(request).execute()
        } catch (e: Exception) {
            // 如果发生异常，记录错误并返回异常信息
            errorLog(e)
            apiResponse.message = e.message
            apiResponse.code = -1
            // Network or I/O failures return code -1 with the exception message instead of
            // throwing.
            return apiResponse
        }
        return try {
            // use closes the response after the code and message are copied; no body is read, so
            // data stays unset.
            response.use { resp ->
                apiResponse.code = resp.code // 设置响应码
                apiResponse.message = resp.message // 设置响应信息
            }
            apiResponse // 返回包含状态和消息的 ApiResponse 对象
        } catch (e: Exception) {
            // 处理其他异常
            errorLog(e)
            apiResponse.message = e.message
            apiResponse.code = -1
            apiResponse
        }
    }

    /**
     * Makes a blocking API call and returns the signed URL from the body's data field. It returns
     * null when the response is not successful or the body is null.
     */
    private fun preSignedUrl(
        uploadType: UploadType,
        mineType: String,
        filePath: String
    ): String? {
        val response = getApi<UserAPI>().uploadUrl(
            uploadType,
            mineType,
            filePath
        ).execute()
        if (response.isSuccessful) {
            return response.body()?.data
        }
        return null
    }

    private fun addFailFile(result: BatchResult, key: String, file: File) {
        result.put(key, BatchItem(
            isSuccess = false,
            file
        ))
    }

    private fun addSuccessImages(
        result: BatchResult,
        key: String,
        file: File,
        url: String,
        etag: String?
    ) {
        // The etag argument is not stored; only the success flag, file and path are recorded.
        result.put(key, BatchItem(
            isSuccess = true,
            file,
            url
        ))
    }

    /**
     * onResult receives (true, path) on success and (false, message) otherwise. Progress and
     * onResult are delivered on the main thread.
     */
    fun uploadFile(
        file: File,
        uploadType: UploadType,
        progressCallback: (Long, Long) -> Unit = { _, _ -> },
        onResult: (Boolean, String) -> Unit
    ) {
        withIO({
            val mineType = MimeTypesHelper.getMimeTypeFromExtension(file.extension)
            // mineType!! throws when the helper finds no MIME type for the extension, and this
            // happens before any network call.
            val url = preSignedUrl(uploadType, mineType!!, file.absolutePath)
            url?.let {
                val response = okHttpUpload(it, file.absolutePath, mineType, progressCallback)
                if (response.isSuccess()) {
                    // The result is only the path part of the signed URL, so the query string is
                    // dropped.
                    val path = extractPathFromUrl(it)
                    withMain {
                        debugLog("上传成功:=========>$path")
                        onResult(true, path)
                    }
                } else {
                    withMain {
                        onResult(false, "上传失败：${response.message}")
                    }
                }
            } ?: run {
                withMain {
                    onResult(false, "签名获取失败！")
                }
            }
        }, {
            // This second block passed to withIO reports a generic failure.
            onResult(false, "上传异常！")
        })
    }

    /**
     * The callback gets one entry per upload key. A duplicate key means the later put into
     * BatchResult wins.
     */
    fun uploadMultiFile(uploadList: List<BatchUpload>, onResult: (BatchResult) -> Unit) {
        val result = BatchResult()
        withIO({
            val taskList = mutableListOf<Job>()
            // Locks the list while the jobs are started; the uploads themselves run inside the
            // nested jobs.
            synchronized(uploadList) {
                for (upload in uploadList) {
                    val key = upload.key
                    val file = upload.file
                    taskList.add(
                        withIO({
                            val mineType = MimeTypesHelper.getMimeTypeFromExtension(file.extension)
                            val url = preSignedUrl(upload.type, mineType!!, file.absolutePath)
                            url?.let {
                                // Batch uploads pass no progress callback, so the default no-op is
                                // used.
                                val response = okHttpUpload(it, file.absolutePath, mineType)
                                if (response.isSuccess()) {
                                    val path = extractPathFromUrl(it)
                                    addSuccessImages(
                                        result,
                                        key,
                                        file,
                                        path,
                                        response.data
                                    )
                                } else {
                                    addFailFile(result, key, file)
                                }
                            } ?: run {
                                addFailFile(result, key, file)
                            }
                        }, {
                            // Any failure inside a single job's block is recorded as a failed
                            // entry for that key, and the other jobs carry on.
                            addFailFile(result, key, file)
                        })
                    )
                }
            }
            // joinAll suspends until every nested job finishes, so onResult sees all entries.
            taskList.joinAll()
            withMain { onResult(result) }
        }, {
            // If the outer block fails, whatever entries were collected so far are still
            // delivered.
            onResult(result)
        })
    }

}
