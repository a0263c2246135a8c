package com.obvavo.sdk.android.base.net;

import app.http.HttpClient;
import app.http.HttpMethod;

import java.util.Map;

/**
 * 网络接口连接类
 */

public class NetClient extends HttpClient {

    /**
     * The base URL is handed to HttpClient unchanged.
     */
    public NetClient(String baseUrl) {
        super(baseUrl);
    }

    /**
     * get请求
     *
     * @param params      参数
     * @param netConfig   网络配置
     * @param netListener 网络回调接口
     */
    public void get(Map<String, Object> params, NetConfig netConfig, NetListener netListener) {
        get(params, null, netConfig, netListener);
    }

    /**
     * post请求
     *
     * @param params      参数
     * @param netConfig   网络配置
     * @param netListener 网络回调接口
     */
    public void post(Map<String, Object> params, NetConfig netConfig, NetListener netListener) {
        post(params, null, netConfig, netListener);
    }

    /**
     * get
     *
     * @param params      参数
     * @param netListener 网络回调接口
     */
    public void get(Map<String, Object> params, NetListener netListener) {
        get(params, null, null, netListener);
    }

    /**
     * post
     *
     * @param params      参数
     * @param netListener 网络回调接口
     */
    public void post(Map<String, Object> params, NetListener netListener) {
        post(params, null, null, netListener);
    }

    /***
     *  get请求 包含header
     * @param params      参数
     * @param headers     header
     * @param netConfig   网络配置
     * @param netListener 网络回调接口
     */
    public void get(Map<String, Object> params, Map<String, Object> headers, NetConfig netConfig, NetListener netListener) {
        // A request runs asynchronously only when netConfig is non-null and its asynchronous flag
        // is set. A null netConfig, or the overloads without one, always run synchronously.
        if (netConfig != null && netConfig.isAsynchronousRequest()) {
            // The HTTP method is passed on as its enum name, here "GET".
            asynchronousExecution(HttpMethod.GET.name(), params, headers, netConfig, netListener);
        } else {
            synchronousExecution(HttpMethod.GET.name(), params, headers, netConfig, netListener);
        }
    }

    /**
     * post请求 包含header
     *
     * @param params      参数
     * @param headers     header
     * @param netConfig   网络配置
     * @param netListener 网络回调接口
     */
    public void post(Map<String, Object> params, Map<String, Object> headers, NetConfig netConfig, NetListener netListener) {
        // Same dispatch rule as get: asynchronous only when netConfig is non-null and asks for it.
        // Otherwise the request runs synchronously.
        if (netConfig != null && netConfig.isAsynchronousRequest()) {
            // The HTTP method is passed on as its enum name, here "POST".
            asynchronousExecution(HttpMethod.POST.name(), params, headers, netConfig, netListener);
        } else {
            synchronousExecution(HttpMethod.POST.name(), params, headers, netConfig, netListener);
        }
    }

}
