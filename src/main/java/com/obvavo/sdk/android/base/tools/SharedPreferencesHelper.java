/*
 * Keeps one process-wide SharedPreferences file and one shared Editor, created lazily by
 * getInstance with double-checked locking on the class. SpTool reads through getSp and writes
 * through getEditor.
 */
package com.obvavo.sdk.android.base.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 该类为SharedPreferences互斥锁实现单例
 */
public class SharedPreferencesHelper {

    /**
     * volatile lets the unsynchronized null test in getInstance see a fully constructed instance.
     */
    private static volatile SharedPreferencesHelper instance = null;
    // SharedPreferences
    private static SharedPreferences sp = null;
    // 编辑器
    private static SharedPreferences.Editor editor = null;

    private static Context mContext;

    private SharedPreferencesHelper() {

    }

    /**
     * 获取程序内统一的SharedPreferences类
     *
     * @param ctx 上下文
     */

    public static SharedPreferencesHelper getInstance(Context ctx) {
        if (instance == null) {
            synchronized (SharedPreferencesHelper.class) {
                if (instance == null) {
                    // Only the Context from the first call is stored; later calls with another
                    // Context reuse the file opened here.
                    mContext = ctx;
                    instance = new SharedPreferencesHelper();
                    sp = ctx.getSharedPreferences(SP_FILE_NAME,
                            Context.MODE_PRIVATE);
                    editor = sp.edit();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the one cached Editor, so every caller's puts go through the same object.
     */
    public SharedPreferences.Editor getEditor() {
        if (editor == null) {
            return sp.edit();
        }
        return editor;
    }

    public SharedPreferences getSp() {
        if (sp == null) {
            return mContext.getSharedPreferences(SP_FILE_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp;
    }

    private static final String SP_FILE_NAME = "chuanglan_sdk_share_data";

}
