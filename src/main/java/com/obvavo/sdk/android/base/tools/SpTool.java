/*
 * Wraps typed SharedPreferences reads and writes in static methods that catch every Exception,
 * print it and log it. Getters return the given default when the Context is null or reading fails,
 * and the put methods do nothing on a null Context. All go through the SharedPreferencesHelper
 * singleton. Every write is then applied through SharedPreferencesCompat.apply, which calls
 * Editor.apply reflectively and uses commit when that is not possible.
 */
package com.obvavo.sdk.android.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Method;

/**
 * SharedPreferences 工具类
 */
public class SpTool {

    /**
     * 存储boolean
     */
    public static void putBoolean(Context context, String key, boolean value) {
        // The put methods return nothing, so a failed write shows up only in the log.
        try {
            if (context != null) {
                SharedPreferences.Editor editor = SharedPreferencesHelper.getInstance(context).getEditor();
                // Each put is applied at once, so a series of puts produces one apply per value.
                SharedPreferencesCompat.apply(editor.putBoolean(key, value));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "putBoolean--Exception", key,
                    "value",value, "e", e);
        }
    }

    /**
     * 获取boolean类型
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue) {
        try {
            if (context != null) {
                // getSp opens the file again if the cached SharedPreferences is null.
                SharedPreferences settings = SharedPreferencesHelper.getInstance(context).getSp();
                // If the key holds a value of another type, getBoolean throws ClassCastException,
                // and the catch turns that into defaultValue.
                return settings.getBoolean(key, defaultValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "getBoolean--Exception__key",key,
                  "defaultValue", defaultValue,"e", e);
        }
        // Reached when the Context is null or reading failed; for example, getBoolean(null, "k",
        // true) returns true without touching storage.
        return defaultValue;
    }

    /**
     * 存储int
     */
    public static void putInt(Context context, String key, int value) {
        try {
            if (context != null) {
                SharedPreferences.Editor editor = SharedPreferencesHelper.getInstance(context).getEditor();
                SharedPreferencesCompat.apply(editor.putInt(key, value));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "putInt--Exception", key, "value",value,"e", e);
        }
    }

    /**
     * 获取int类型
     */
    public static int getInt(Context context, String key, int defaultValue) {
        try {
            if (context != null) {
                SharedPreferences settings = SharedPreferencesHelper.getInstance(context).getSp();
                return settings.getInt(key, defaultValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "getInt--Exception__key", key,
                    "defaultValue", defaultValue, "e", e);
        }
        return defaultValue;
    }

    /**
     * 存储long类型
     */
    public static void putLong(Context context, String key, long value) {
        try {
            if (context != null) {
                SharedPreferences.Editor editor = SharedPreferencesHelper.getInstance(context).getEditor();
                SharedPreferencesCompat.apply(editor.putLong(key, value));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "putLong--Exception", key, "value",value,"e", e);
        }
    }

    /**
     * 获取long类型
     */
    public static long getLong(Context context, String key, long defaultValue) {
        try {
            if (context != null) {
                SharedPreferences settings = SharedPreferencesHelper.getInstance(context).getSp();
                return settings.getLong(key, defaultValue);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "getLong--Exception__key", key, "defaultValue", defaultValue,"e", e);
        }
        return defaultValue;
    }

    /**
     * 存储字符串
     */
    public static void putString(Context context, String key, String value) {
        try {
            if (context != null) {
                SharedPreferences.Editor editor = SharedPreferencesHelper.getInstance(context).getEditor();
                SharedPreferencesCompat.apply(editor.putString(key,value));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "putString--Exception", key,
                    "value", value,"e", e);
        }
    }

    /**
     * 获取字符串
     */
    public static String getString(Context context, String key,
                                   String defaultValue) {
        try {
            if (context != null) {
                SharedPreferences settings = SharedPreferencesHelper.getInstance(context).getSp();
                // Returns null when the key is missing and defaultValue is itself null.
                return settings.getString(key, defaultValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "getString--Exception__key", key,
                    "defaultValue", defaultValue,"e", e);
        }
        return defaultValue;
    }

    /**
     * 清除所有数据
     */
    public static void clear(Context context) {
        try {
            // There is no Context null check here; with null, the exception from getInstance is
            // caught and logged, and nothing is cleared.
            SharedPreferences.Editor editor = SharedPreferencesHelper.getInstance(context).getEditor();
            // clear() empties the whole preferences file, not only keys written through SpTool.
            SharedPreferencesCompat.apply(editor.clear());
        } catch (Exception e) {
            e.printStackTrace();
            LogTool.w("EXCEPTION_LOGTAG<--->", "clear--Exception", e);
        }
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    public static class SharedPreferencesCompat {
        /**
         * Looked up once when the class initialises and reused for every apply call; it is null if
         * the lookup threw.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private SharedPreferencesCompat() {
        }

        private static Method findApplyMethod() {
            try {
                Class clz = SharedPreferences.Editor.class;
                // getMethod finds the public no-argument apply; any failure, such as
                // NoSuchMethodException, yields null.
                return clz.getMethod("apply");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Prefers apply, which writes asynchronously, and falls back to the synchronous commit
         * when the method is absent or invoke throws. The return after invoke keeps commit from
         * also running.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }
}
