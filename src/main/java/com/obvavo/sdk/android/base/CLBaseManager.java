/*
 * Starts the base SDK with a context and a cpBid, and switches the static debug flags held in
 * LogConstant.
 */
package com.obvavo.sdk.android.base;

import android.content.Context;

import app.base.BaseSdk;

import com.obvavo.sdk.android.base.constant.LogConstant;
import com.obvavo.sdk.android.base.tools.LogTool;

public class CLBaseManager {
    /**
     * 初始化
     */
    public static void init(Context context , String cpBid) {
        LogTool.d(LogConstant.PROCESS_LOGTAG , "CLBaseManager init ");
        if (context != null) {
            // BaseSdk receives getApplicationContext(), never an Activity passed in directly. A
            // null context only logs, and BaseSdk.init is not called.
            BaseSdk.getInstance().init(context.getApplicationContext() , cpBid);
        } else {
            LogTool.d(LogConstant.PROCESS_LOGTAG , "context is empty");
        }
    }

    /**
     * 设置是否调试模式
     */
    public static void setDebuggable(boolean debuggable) {
        LogConstant.IS_DEBUGGABLE = debuggable;
        LogTool.d(LogConstant.PROCESS_LOGTAG , "CLBaseManager setDebuggable ");
    }

    /**
     * 设置请求调试开关
     */
    @Deprecated
    public static void setWarnDeprecated(boolean debuggable) {
        // Despite the method name, this sets IS_REQUEST_DEBUGGABLE.
        LogConstant.IS_REQUEST_DEBUGGABLE = debuggable;
        LogTool.d(LogConstant.PROCESS_LOGTAG , "CLBaseManager setWarnDeprecated ");
    }

}
