package com.belneno.baseui.viewmodel

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson2.support.retrofit.Retrofit2ConverterFactory
import com.belneno.common.utils.ZxActivityTool
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * ViewModel holding a Retrofit service of type [T] (JSON through fastjson2, `ByteArray` bodies as raw bytes)
 * and helpers to run requests on IO and results on Main.
 */
abstract class BaseModel<T> : ViewModel() {

    abstract fun baseURL(): String

    abstract fun model(): Class<T>

    /** Connect, read and write timeout in seconds. */
    open fun timeout(): Long = 15L

    open fun customizeInterceptor(): Interceptor? = null

    @get:JvmName("api")
    val api: T by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout(), TimeUnit.SECONDS)
            .readTimeout(timeout(), TimeUnit.SECONDS)
            .writeTimeout(timeout(), TimeUnit.SECONDS)
            .apply { customizeInterceptor()?.let { addInterceptor(it) } }
            .build()
        val url = baseURL()
        Retrofit.Builder()
            .baseUrl(if (url.endsWith("/")) url else "$url/")
            .client(client)
            .addConverterFactory(BytesConverterFactory)
            .addConverterFactory(Retrofit2ConverterFactory.create())
            .build()
            .create(model())
    }

    fun getApi(): T = api

    @JvmName("getApiAs")
    @Suppress("UNCHECKED_CAST")
    fun <A> getApi(): A = api as A

    /** The Activity on top of the stack. */
    val activity: Activity
        get() = ZxActivityTool.currentActivity()

    fun withIO(block: suspend () -> Unit): Job = launchIO(block, null, Dispatchers.IO)

    /** Runs [block] on IO; a thrown error goes to [onError] on the main thread. */
    fun withIO(block: suspend () -> Unit, onError: (Throwable) -> Unit): Job =
        launchIO(block, onError, Dispatchers.IO)

    /** [withIO] for call sites naming the lambdas action/onReq and error/errorBlock/onErr. */
    fun withIO(
        block: (suspend () -> Unit)? = null,
        error: ((Throwable) -> Unit)? = null,
        errorBlock: ((Throwable) -> Unit)? = null,
        onErr: ((Throwable) -> Unit)? = null,
        action: (suspend () -> Unit)? = null,
        onReq: (suspend () -> Unit)? = null,
        context: CoroutineContext = Dispatchers.IO,
    ): Job = launchIO(block ?: action ?: onReq ?: {}, error ?: errorBlock ?: onErr, context)

    suspend fun withMain(block: suspend () -> Unit) = withContext(Dispatchers.Main) { block() }

    private fun launchIO(block: suspend () -> Unit, onError: ((Throwable) -> Unit)?, context: CoroutineContext): Job {
        val handler = CoroutineExceptionHandler { _, e ->
            if (onError != null) viewModelScope.launch(Dispatchers.Main) { onError(e) } else e.printStackTrace()
        }
        return viewModelScope.launch(context + handler) { block() }
    }

    private object BytesConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<ResponseBody, *>? =
            if (type == ByteArray::class.java) Converter<ResponseBody, ByteArray> { it.use(ResponseBody::bytes) } else null
    }
}
