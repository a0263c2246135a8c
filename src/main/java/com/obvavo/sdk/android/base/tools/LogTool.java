package com.obvavo.sdk.android.base.tools;

import android.util.Log;

import com.obvavo.sdk.android.base.constant.LogConstant;

/**
 * SDK log. The parts are joined with spaces; a Throwable part is logged with its stack trace.
 * d and v print only in debug mode (CLBaseManager.setDebuggable), w and e always.
 */
public class LogTool {

    public static void d(String tag, Object... msgs) {
        if (LogConstant.IS_DEBUGGABLE) Log.d(tag, join(msgs));
    }

    public static void v(String tag, Object... msgs) {
        if (LogConstant.IS_DEBUGGABLE) Log.v(tag, join(msgs));
    }

    public static void w(String tag, Object... msgs) {
        Log.w(tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        Log.e(tag, join(msgs));
    }

    private static String join(Object... msgs) {
        StringBuilder sb = new StringBuilder();
        if (msgs == null) return "null";
        for (Object msg : msgs) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
        }
        return sb.toString();
    }
}
