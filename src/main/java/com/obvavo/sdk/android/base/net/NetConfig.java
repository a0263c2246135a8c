/*
 * Holds per-request network options as public mutable fields with getter/setter pairs. NetClient
 * reads isAsynchronousRequest to choose asynchronous or synchronous execution, treating a null
 * config as synchronous, and passes the whole object on to that execution.
 */
package com.obvavo.sdk.android.base.net;

/**
 * 网络配置类
 */
public class NetConfig {

    /**
     * Both timeout defaults evaluate to 8 * 1000 = 8000, and the setters store any int without a
     * range check.
     */
    public int connectTimeout = 8 * 1000;//连接超时时间 
    public int readTimeout = 8 * 1000;//输入流超时时间
    public boolean asynchronousRequest = false;//是否异步执行请求 默认false
    public boolean postParamsJson = false;//是否将post请求参数处理成json 默认false
    /**
     * Left at the Java default false, and gzipContent starts null until setmGzipContent is called.
     */
    public boolean handleGzip;//是否处理 gzip 默认false
    public byte[] gzipContent;
    /**
     * uuid and rsaPublicKey start null and change only through their setters or direct writes to
     * the public fields.
     */
    public String uuid;
    public String rsaPublicKey;

    /**
     * 设置连接超时时间
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 设置从连接中获取数据的超时时间
     */
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * 是否将post请求参数处理成json 默认false
     */
    public boolean isPostParamsJson() {
        return postParamsJson;
    }

    public void setPostParamsJson(boolean postParamsJson) {
        this.postParamsJson = postParamsJson;
    }

    /**
     * 是否异步执行请求 默认false
     */
    public boolean isAsynchronousRequest() {
        return asynchronousRequest;
    }

    public void setAsynchronousRequest(boolean asynchronousRequest) {
        this.asynchronousRequest = asynchronousRequest;
    }

    public boolean isHandleGzip() {
        return handleGzip;
    }

    /**
     * The gzipContent accessors keep the m-prefixed names getmGzipContent and setmGzipContent, so
     * callers must use these spellings.
     */
    public byte[] getmGzipContent() {
        return gzipContent;
    }

    public void setHandleGzip(boolean handleGzip) {
        this.handleGzip = handleGzip;
    }

    public void setmGzipContent(byte[] gzipContent) {
        this.gzipContent = gzipContent;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }
}
