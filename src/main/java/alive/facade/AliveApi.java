/*
 * Wraps two HTTP calls of the liveness service and delivers their results through MainHandler.
 * getToken2 exchanges an app key and secret for an auth token. faceAliveMatch2 encrypts the
 * ID-card number and name with AliveManager2.encryptIdCard before requesting a portrait
 * comparison. Both post JSON in asynchronous mode with 10-second timeouts, treat a body as
 * successful only when Status.isSuccess accepts its code, and turn parse errors into
 * RESPONSE_DATA_PARSE_ERROR. A null listener still sends the request but drops every outcome.
 */
package alive.facade;

import com.obvavo.sdk.android.alive.AliveDetectorApplication;
import com.obvavo.sdk.android.alive.api.AliveDetectedListener;
import com.obvavo.sdk.android.alive.constants.RequestUrls;
import com.obvavo.sdk.android.alive.constants.ResultEnum;
import com.obvavo.sdk.android.alive.constants.Status;
import com.obvavo.sdk.android.base.async.MainHandler;
import com.obvavo.sdk.android.base.listener.BaseInterface;
import com.obvavo.sdk.android.base.net.NetClient;
import com.obvavo.sdk.android.base.net.NetConfig;
import com.obvavo.sdk.android.base.net.NetListener;
import com.obvavo.sdk.android.base.tools.LogTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活体检测API接口
 */
public class AliveApi {
    private static final String TAG = "AliveDetectedApi<--->";

    public static volatile AliveApi instance;
    public BaseInterface callback;

    public static AliveApi getInstance() {
        // Double-checked locking on the volatile field, so the lock is only taken while the
        // instance is still missing.
        if (instance == null) {
            synchronized (AliveApi.class) {
                if (instance == null) {
                    instance = new AliveApi();
                }
            }
        }
        return instance;
    }

    /**
     * 全局回调
     *
     * @return 全局回调对象
     */
    public BaseInterface getCallback() {
        return callback;
    }

    /**
     * 设置全局回调
     *
     * @param callback 全局回调对象
     */
    public void setCallback(final BaseInterface callback) {
        this.callback = callback;
    }

    /**
     * 获取token
     *
     * @param appKey     appKey
     * @param appSecret  appSecret
     * @param detectedListener 活体检测结果监听器
     */
    public void getToken2(String appKey, String appSecret, final AliveDetectedListener detectedListener) {
        Map<String, Object> map = new HashMap<>(3);
        map.put("appKey", appKey);
        map.put("appSecret", appSecret);
        // did is the current time in milliseconds, so each call sends a different value.
        map.put("did", String.valueOf(System.currentTimeMillis()));

        Map<String, Object> header = new HashMap<>(1);
        header.put("Content-Type", "application/json");

        String getTokenServerUrl = RequestUrls.getGetTokenServerUrl();

        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        NetClient call = new NetClient(getTokenServerUrl);
        // Every outcome below is re-posted through MainHandler rather than calling the listener
        // directly.
        call.post(map, header, config, new NetListener() {
            @Override
            public void onFailure(int errorCode, String call) {
                LogTool.e(TAG, "onFailure():call=" + call);
                if (detectedListener != null) {
                    // Transport failures pass the numeric code as a string, with the raw failure
                    // content as the message.
                    MainHandler.post(() -> detectedListener.fail(String.valueOf(errorCode), call));
                }
            }

            @Override
            public void onSuccess(String json) {
                LogTool.d(TAG, "getToken() -> json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("message");

                    if (Status.isSuccess(code)) {
                        // A success body without a data object throws here and is reported as
                        // RESPONSE_DATA_PARSE_ERROR instead of success.
                        String data = jsonObject.getJSONObject("data").optString("authToken");
                        if (detectedListener != null) {
                            MainHandler.post(() -> detectedListener.success(data));
                        }
                    } else {
                        if (detectedListener != null) {
                            MainHandler.post(() -> detectedListener.fail(code, msg));
                        }
                    }
                } catch (Exception e) {
                    LogTool.e(TAG, "getRandomActions() -> Exception: " + e.toString());
                    int errorCode = ResultEnum.RESPONSE_DATA_PARSE_ERROR.getErrorCode();
                    String errorMsg = ResultEnum.RESPONSE_DATA_PARSE_ERROR.getErrorMsg();
                    if (detectedListener != null) {
                        MainHandler.post(() -> detectedListener.fail(String.valueOf(errorCode), errorMsg));
                    }
                }
            }
        });
    }

    /**
     * 人脸比对
     *
     * @param authToken        auth_token
     * @param idCardNo         身份证号
     * @param idCardName       姓名
     * @param detectedListener 活体检测结果监听器
     */
    public void faceAliveMatch2(String authToken, String idCardNo, String idCardName, final AliveDetectedListener detectedListener) {
        LogTool.v(TAG, "faceAliveMatch");
        // 加密身份证号和姓名
        idCardNo = AliveManager2.getInstance().encryptIdCard(idCardNo);
        idCardName = AliveManager2.getInstance().encryptIdCard(idCardName);

        Map<String, Object> map = new HashMap<>(4);
        map.put("app_key", AliveDetectorApplication.getAppId());
        map.put("auth_token", authToken);
        map.put("id_card_no", idCardNo);
        map.put("id_card_name", idCardName);
        LogTool.d(TAG, "faceAliveMatch -> json: " + map);

        Map<String, Object> header = new HashMap<>(1);
        header.put("Content-Type", "application/json");

        String getPortraitComparisonUrl = RequestUrls.getGetPortraitComparisonUrl();
        NetConfig config = new NetConfig();
        config.setAsynchronousRequest(true);
        config.setConnectTimeout(10 * 1000);
        config.setReadTimeout(10 * 1000);
        NetClient call = new NetClient(getPortraitComparisonUrl);
        call.post(map, header, config, new NetListener() {
            @Override
            public void onSuccess(String json) {
                LogTool.d(TAG, "faceAliveMatch() -> json: " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    String msg = jsonObject.optString("message");

                    if (Status.isSuccess(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The whole data object is handed back as its JSON text, leaving the
                        // caller to read the comparison fields.
                        String result = data.toString();
                        if (detectedListener != null) {
                            MainHandler.post(() -> detectedListener.success(result));
                        }
                    } else {
                        if (detectedListener != null) {
                            MainHandler.post(() -> detectedListener.fail(code, msg));
                        }
                    }
                } catch (Exception e) {
                    LogTool.e(TAG, "getRandomActions() -> Exception: " + e.toString());
                    int errorCode = ResultEnum.RESPONSE_DATA_PARSE_ERROR.getErrorCode();
                    String errorMsg = ResultEnum.RESPONSE_DATA_PARSE_ERROR.getErrorMsg();
                    if (detectedListener != null) {
                        MainHandler.post(() -> detectedListener.fail(String.valueOf(errorCode), errorMsg));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String call) {
                LogTool.e(TAG, "onFailure():call=" + call);
                if (detectedListener != null) {
                    MainHandler.post(() -> detectedListener.fail(String.valueOf(errorCode), call));
                }
            }
        });
    }
}
