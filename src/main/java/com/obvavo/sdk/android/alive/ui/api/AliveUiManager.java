/*
 * Entry point that starts a liveness check: it stores the result listener, the result-page flag
 * and the distance in AliveUiEngine. It then launches the preparation page with the token and
 * distance as extras.
 */
package com.obvavo.sdk.android.alive.ui.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.obvavo.sdk.android.alive.ui.activity.AliveDetectedPreActivity;

/**
 * 开始跳转入口类，调用开始检测流程
 **/
public class AliveUiManager {
    private static volatile AliveUiManager INSTANCE;
    private static String TAG = "AliveUiManager<--->";

    private AliveUiManager() {
    }

    /**
     * 获取UIManger 单例实现
     */
    public static AliveUiManager getInstance() {
        if (null == INSTANCE) {
            synchronized (AliveUiManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new AliveUiManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 开启检测流程
     */
    public void startActivity(Context context, String token, float distance, boolean hasResultPage, @Nullable AliveDetectedResultListener aliveDetectedResultListener) {
        // Engine settings are written before the launch so the pages read the new values; a null
        // listener replaces any earlier one.
        try {
            AliveUiEngine.getInstance().setAliveDetectedResultListener(aliveDetectedResultListener);
            AliveUiEngine.getInstance().setHasResultPage(hasResultPage);
            AliveUiEngine.getInstance().setDistance(distance);
            Intent intent = new Intent(context, AliveDetectedPreActivity.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("authToken", token);
            intent.putExtra("distance", distance);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
