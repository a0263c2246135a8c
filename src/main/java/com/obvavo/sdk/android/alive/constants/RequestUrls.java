/*
 * Builds the endpoint URLs for the liveness service from mutable static parts. Every getter except
 * the token one joins protocol, domain and a fixed path, while the token URL uses its own full
 * server prefix. setNetConfig replaces all three parts at once, and since the getters concatenate
 * on each call, URLs read afterwards reflect the new values.
 */
package com.obvavo.sdk.android.alive.constants;

public class RequestUrls {
    private static String mProtocol = "https://";
    private static String mDomain = "api.service.example/";
    /**
     * 获取token域名地址
     */
    private static String mGetTokenServer = "https://api.service.example/plat_app/";

    //获取验证码
    private final static String RANDOM_CODE_URL = "identity_auth/faceAlive/v3/actions";
    //视频活体检测
    private final static String LIVE_DETECT_URL = "identity_auth/faceAlive/v3/videoVerify";
    //获取token
    private final static String GET_TOKEN_URL = "platform/app/token/get";
    //人像比对
    private final static String GET_PORTRAIT_COMPARISON_URL = "identity_auth/faceAlive/v3/match";
    //在线活体检测
    private final static String ONLINE_ALIVE_DETECT_URL = "identity_auth/faceAlive/v3/imageVerify";

    /**
     * 基础域名
     *
     * @return 基础域名Url
     */
    private static String getBaseUrl() {
        return mProtocol + mDomain;
    }

    /**
     * 获取随机数url
     *
     * @return RandomCodeUrl
     */
    public static String getRandomCodeUrl() {
        return getBaseUrl() + RANDOM_CODE_URL;
    }

    /**
     * 获取活体检测url
     *
     * @return LiveDetectUrl
     */
    public static String getLiveDetectUrl() {
        return getBaseUrl() + LIVE_DETECT_URL;
    }

    /**
     * 获取token的url
     *
     * @return GetTokenUrl
     */
    public static String getGetTokenServerUrl() {
        // Ignores mProtocol and mDomain, so the token server string must carry its own scheme and
        // trailing slash.
        return mGetTokenServer + GET_TOKEN_URL;
    }

    /**
     * 获取人像比对的url
     *
     * @return GetPortraitComparisonUrl
     */
    public static String getGetPortraitComparisonUrl() {
        return getBaseUrl() + GET_PORTRAIT_COMPARISON_URL;
    }

    /**
     * 在线活体检测的url
     *
     * @return OnlineAliveDetectUrl
     */
    public static String getOnlineAliveDetectUrl() {
        return getBaseUrl() + ONLINE_ALIVE_DETECT_URL;
    }


    //设置服务器环境
    public static void setNetConfig(String protocol, String domain, String gettoken) {
        mProtocol = protocol;
        mDomain = domain;
        mGetTokenServer = gettoken;
    }
}
