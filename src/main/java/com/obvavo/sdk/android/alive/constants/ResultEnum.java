package com.obvavo.sdk.android.alive.constants;

/**
 * Errors raised by the SDK itself; the code travels as a string next to server codes.
 */
public enum ResultEnum {
    CONTEXT_IS_NULL(1001, "SDK未初始化，context为空"),
    APP_ID_IS_NULL(1002, "appId为空，请先初始化SDK"),
    LACK_CAMERA_PERMISSION(1003, "缺少相机权限"),
    CAMERA_OPEN_FAILED(1004, "相机打开失败"),
    DETECT_OVER_TIME(1005, "检测超时，请重试"),
    RESPONSE_DATA_PARSE_ERROR(1006, "返回数据解析失败"),
    NETWORK_EXCEPTION(1007, "网络异常，请检查网络后重试");

    private final int errorCode;
    private final String errorMsg;

    ResultEnum(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
