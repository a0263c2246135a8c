/*
 * Holds process-wide settings for the liveness UI in a lazily created singleton: detection
 * parameters, the result-page flag, the result and toast listeners, and the layout id each page
 * inflates. The pages and AliveUiManager read and write it through getInstance, so a page uses
 * whatever values are set before it is created. Setters store values as given, with no range
 * checks.
 */
package com.obvavo.sdk.android.alive.ui.api;

import android.content.Context;
import android.widget.Toast;

import com.obvavo.sdk.android.alive.ui.R;

/**
 * 总的引擎类
 **/
public class AliveUiEngine {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile AliveUiEngine INSTANCE;

    /**
     * May be null; the preparation, success and failure pages check for null before calling it.
     */
    private AliveDetectedResultListener aliveDetectedResultListener;
    /**
     * When this is null, showToast falls back to a system Toast.
     */
    private AliveToastListener aliveToastListener;

    //超时时间s
    private int timeout = 30;
    //距离最小值
    private float distance = 3.0f;
    //活体动作数量
    private int actionSize = 1;
    //安全检测等级
    private int securityLevel = 0;
    //动作时长 默认3秒
    private int actionSecond = 3;

    //是否展示结果页面
    private boolean hasResultPage;

    /**
     * 活体检测页面布局id
     */
    private int layoutAliveDetectedId;
    /**
     * 准备页面布局id
     */
    private int layoutAliveDetectedPreId;
    /**
     * 检测成功页面布局id
     */
    private int layoutAliveDetectedSuccessId;
    /**
     * 检测失败页面布局id
     */
    private int layoutAliveDetectedFailId;

    /**
     * Starts with the bundled layouts. A host can replace any of them through the setLayout
     * setters. A new id applies to pages created afterwards, because each page reads it in
     * getLayoutId.
     */
    private AliveUiEngine() {
        layoutAliveDetectedId = R.layout.jm_alive_ui_activity_alive_detected;
        layoutAliveDetectedFailId = R.layout.jm_alive_ui_activity_alive_detected_failure;
        layoutAliveDetectedPreId = R.layout.jm_alive_ui_activity_alive_detected_pre;
        layoutAliveDetectedSuccessId = R.layout.jm_alive_ui_activity_alive_detected_success;
    }

    /**
     * The unsynchronised first check skips locking once the instance exists; the second check
     * inside the lock stops two threads from each creating one.
     */
    public static AliveUiEngine getInstance() {
        if (INSTANCE == null) {
            synchronized (AliveUiEngine.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AliveUiEngine();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取 动作时长
     */
    public int getActionSecond() {
        return actionSecond;
    }

    /**
     * 获取 动作数量
     */
    public int getActionSize() {
        return actionSize;
    }

    public AliveDetectedResultListener getAliveDetectedResultListener() {
        return aliveDetectedResultListener;
    }

    public AliveToastListener getAliveToastListener() {
        return aliveToastListener;
    }

    /**
     * 获取距离
     */
    public float getDistance() {
        return distance;
    }

    /**
     * 获取检测失败页面布局id，用于自定义UI界面使用
     */
    public int getLayoutAliveDetectedFailId() {
        return layoutAliveDetectedFailId;
    }

    /**
     * 获取活体检测页面布局id，用于自定义UI界面使用
     */
    public int getLayoutAliveDetectedId() {
        return layoutAliveDetectedId;
    }

    /**
     * 获取准备页面布局id，用于自定义UI界面使用
     */
    public int getLayoutAliveDetectedPreId() {
        return layoutAliveDetectedPreId;
    }

    /**
     * 获取检测成功页面布局id，用于自定义UI界面使用
     */
    public int getLayoutAliveDetectedSuccessId() {
        return layoutAliveDetectedSuccessId;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    /**
     * 获取超时时间
     *
     * @return 超时时间int
     */
    public int getTimeout() {
        return timeout;
    }

    public boolean isHasResultPage() {
        return hasResultPage;
    }

    /**
     * Clears only the result listener; the toast listener, layout ids and detection settings keep
     * their values for the next run.
     */
    public void release() {
       aliveDetectedResultListener = null;
    }

    /**
     * 动作检测时长设置 单位/秒
     */
    public void setActionSecond(int actionSecond) {
        this.actionSecond = actionSecond;
    }

    /**
     * 界面里出现多少个动作
     */
    public void setActionSize(int actionSize) {
        this.actionSize = actionSize;
    }

    /**
     * A single shared slot: AliveUiManager.startActivity overwrites it on each launch, even with
     * null.
     */
    public void setAliveDetectedResultListener(AliveDetectedResultListener aliveDetectedResultListener) {
        this.aliveDetectedResultListener = aliveDetectedResultListener;
    }

    public void setAliveToastListener(AliveToastListener aliveToastListener) {
        this.aliveToastListener = aliveToastListener;
    }

    /**
     * 设置最小距离
     */
    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Defaults to false; AliveUiManager.startActivity sets it on every launch.
     */
    public void setHasResultPage(boolean hasResultPage) {
        this.hasResultPage = hasResultPage;
    }

    /**
     * 设置检测失败页面布局id
     */
    public void setLayoutAliveDetectedFailId(int layoutAliveDetectedFailId) {
        this.layoutAliveDetectedFailId = layoutAliveDetectedFailId;
    }

    /**
     * 设置活体检测页面布局id
     */
    public void setLayoutAliveDetectedId(int layoutAliveDetectedId) {
        this.layoutAliveDetectedId = layoutAliveDetectedId;
    }

    /**
     * 设置准备页面布局id
     */
    public void setLayoutAliveDetectedPreId(int layoutAliveDetectedPreId) {
        this.layoutAliveDetectedPreId = layoutAliveDetectedPreId;
    }

    /**
     * 设置检测成功页面布局id
     */
    public void setLayoutAliveDetectedSuccessId(int layoutAliveDetectedSuccessId) {
        this.layoutAliveDetectedSuccessId = layoutAliveDetectedSuccessId;
    }

    /**
     * 设置安全检测等级
     */
    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;
    }

    /**
     * 设置超时时间
     *
     * @param timeout 超时时间
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * The pages use this for notices such as the empty-token and denied-permission messages. A
     * registered listener fully replaces the default LENGTH_LONG system Toast.
     */
    public void showToast(Context context, String msg) {
        if (aliveToastListener != null) {
            aliveToastListener.showToast(context, msg);
        } else {
            //默认使用系统Toast
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
