/*
 * Screen-size, dp/px and Toast helpers. showToast creates the shared main-looper Handler and then
 * sends the Toast to the main thread through runOnMainThread.
 */
package com.obvavo.sdk.android.base.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * 屏幕相关工具类
 */
public class ScreenUtils {
    /**
     * 获取屏幕宽度
     *
     * @param asDp 是否返回dp值
     */
    public static int getScreenWidth(Context ctx, boolean asDp) {

        WindowManager window = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        Display display = window.getDefaultDisplay();

        Point point = new Point();
        display.getSize(point);

        // Takes the smaller display dimension, so the result is the portrait width even in
        // landscape; for example, 1920x1080 gives 1080.
        int screenWidth = Math.min(point.x, point.y);

        DisplayMetrics metrics = new DisplayMetrics();
        window.getDefaultDisplay().getMetrics(metrics);
        if (asDp) {
            // Integer conversion truncates: 1080 px at density 2.75 gives 392 dp.
            int dp = (int) (screenWidth / metrics.density);
            return dp;
        }
        return screenWidth;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context ctx, boolean asDp) {
        WindowManager win = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        win.getDefaultDisplay().getMetrics(metrics);
        // heightPixels follows the current orientation, unlike the width computed above.
        int screenHeight = metrics.heightPixels;
        if (asDp) {
            int dp = (int) (screenHeight / metrics.density);
            return dp;
        } else {
            return screenHeight;
        }
    }

    /**
     * dp转px
     */
    public static int dp2px(Context ctx, float dpVal) {
        // Adding 0.5 rounds positive values to nearest: 10 dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dpVal * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Handler handler;

    /**
     * 运行在主线程
     */
    public static void runOnMainThread(Runnable action) {
        if (Looper.getMainLooper() == Looper.myLooper()) {//判断是否是在主线程
            action.run();
        } else {
            // handler is assigned only in showToast, so calls from other threads depend on
            // showToast having run first.
            handler.post(action);
        }
    }

    /**
     * 短时间显示Toast
     *
     * @param message 显示的内容
     */
    public static void showShortToast(Context ctx, String message) {
        Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Toast
     *
     * @param message 显示的内容
     */
    public static void showToast(Context ctx, String message) {
        handler = new Handler(Looper.getMainLooper());
        runOnMainThread(() -> showShortToast(ctx, message));
    }

}
