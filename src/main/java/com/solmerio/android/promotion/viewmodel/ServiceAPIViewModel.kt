/*
 * Base view model for the promotion service that points requests at the host from EnvManager and
 * installs an OkHttp interceptor. Each request gets device, app version and token headers and is
 * then sent. Its response body is buffered and peeked as JSON so the top-level code can be acted
 * on before callers see the response. A code of 401 posts an event, clears stored user data and
 * runs the login check on the main thread.
 */
package com.solmerio.android.promotion.viewmodel

import com.alibaba.fastjson2.JSON
import com.belneno.baseui.viewmodel.BaseModel
import com.belneno.common.Global
import com.belneno.common.Tool
import com.belneno.common.log.debugLog
import com.belneno.common.log.errorLog
import com.solmerio.android.promotion.Core
import com.solmerio.android.promotion.entity.msg.EventMsg
import com.solmerio.android.promotion.manager.EnvManager
import com.solmerio.android.promotion.utils.Utils
import java.io.EOFException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.promisesBody
import okio.Buffer
import org.greenrobot.eventbus.EventBus

abstract class ServiceAPIViewModel<T> : BaseModel<T>() {

    /**
     * 分页大小
     */
    val pageSize = 30

    override fun baseURL(): String = EnvManager.host

    override fun customizeInterceptor(): Interceptor? {
        return Interceptor { chain ->
            var request = chain.request()
            debugLog("======request url is " + request.url)
            val mRequest: Request = request
            // If adding headers throws, the error is logged and the unmodified request is sent.
            runCatching {
                val newRequest = mRequest.newBuilder()
                    .addHeader("deviceType", "ANDROID")
                    .addHeader("version", Tool.getAppVersionName(Global.applicationContext) ?: "0.0.0")
                    .addHeader("token", token ?: "")
                request = newRequest.build()
            }.onFailure {
                errorLog(it)
            }
            val response: Response
            try {
                // Network failures are logged and rethrown, so the caller still sees the
                // exception.
                response = chain.proceed(request)
            } catch (e: Exception) {
                errorLog(e)
                throw e
            }
            val body = response.body!!
            val contentLength = body.contentLength()
            runCatching {
                if (
                    !response.promisesBody()
                    || bodyHasUnknownEncoding(response.headers) //身体具有未知的编码，则无法解码。
                ) {
                    // Returning here hands the response back without reading its body.
                    return@Interceptor response
                }
                val source = body.source()
                // This loads the whole body into the source's buffer without consuming it, so the
                // downstream reader still receives every byte.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer
                if (isProbablyUtf8(buffer)) {
                    val contentType = body.contentType()
                    val charset: Charset = contentType?.charset(StandardCharsets.UTF_8) ?: StandardCharsets.UTF_8
                    // An unknown length of -1 still passes this check; only a declared empty body
                    // skips parsing.
                    if (contentLength != 0L) {
                        val jsonObj = JSON.parseObject(
                            //内容可能很大，所以这里要克隆
                            buffer.clone().readString(charset)
                        )
                        if (jsonObj != null) {
                            // getIntValue gives 0 when "code" is absent, and 0 matches no case in
                            // responseIntercept.
                            val code = jsonObj.getIntValue("code")
                            responseIntercept(code)
                        }
                    }
                }
            }.onFailure {
                // Any read or parse error is only logged, and the response is still returned.
                errorLog(it)
            }
            response
        }
    }

    /**
     * 响应拦截
     */
    open fun responseIntercept(code: Int) {
        // The method is open, so subclasses can handle other codes. Here only 401 acts: it posts
        // the event first, then clears user info, then schedules the login check.
        when (code) {
            401 -> {
                EventBus.getDefault().post(EventMsg(EventMsg.MSG_USET_401, null))
                Core.clearUserAboutInfo()
                Global.exeMain { Utils.checkLogin() }
            }
        }
    }

    /**
     * 身体具有未知的编码，则无法解码。
     */
    private fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"] ?: return false
        return (
                !contentEncoding.equals("identity", ignoreCase = true)
                        && !contentEncoding.equals("gzip", ignoreCase = true))
    }

    /**
     * 内容是否像 UTF8 文本
     */
    private fun isProbablyUtf8(buffer: Buffer): Boolean {
        // At most the first 64 bytes and 16 code points are inspected. Any control character other
        // than whitespace, such as a NUL byte, marks the body as not text. For {"code":401} every
        // code point is printable, so the result is true.
        try {
            val prefix = Buffer()
            val byteCount = buffer.size.coerceAtMost(64L)
            buffer.copyTo(/* out = */ prefix, /* offset = */ 0L, /* byteCount = */ byteCount)
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (_: EOFException) {
            return false // Truncated UTF-8 sequence.
        }
    }

    /**
     * 获取 token
     */
    private val token: String?
        get() = Core.token() ?: Global.getCache("KEY_CORE_TOKEN", String::class.java)
}
