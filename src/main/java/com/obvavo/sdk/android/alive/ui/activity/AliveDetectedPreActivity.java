/*
 * Shows the preparation page that starts a liveness check. It reads the token from the "authToken"
 * extra into the base-class field and binds the title bar and a start button. The start button
 * goes through BaseAliveActivity.checkPermissions to reach the detection page. Leaving through the
 * back icon or the system back key reports a cancel to the engine's result listener, with a
 * different tag for each.
 */
package com.obvavo.sdk.android.alive.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavo.sdk.android.alive.ui.R;
import com.obvavo.sdk.android.alive.ui.api.AliveUiEngine;
import com.obvavo.sdk.android.alive.ui.listener.OnSingleClickListener;

/**
 * 人脸活体检测准备页面
 **/
public class AliveDetectedPreActivity extends BaseAliveActivity {
    private static final String TAG = "AliveDetectedPreActivity<--->";

    private Button btnStartDetected;
    private ImageView ivBtnBack;
    private TextView tvTitle;

    /**
     * Forwards the tag to the registered result listener's cancel; it does nothing when no
     * listener is set.
     */
    private void cancel(String tips) {
        if (AliveUiEngine.getInstance().getAliveDetectedResultListener() != null) {
            AliveUiEngine.getInstance().getAliveDetectedResultListener().cancel(tips);
        }
    }

    private void initListener() {
        //返回按钮：取消检测并关闭页面
        ivBtnBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                cancel("detected_pr_btn_back");
                AliveDetectedPreActivity.this.finish();
            }
        });

        //token 不为空时检查相机权限并进入检测页
        btnStartDetected.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // authToken is set in onCreate. A null or empty token shows a toast through the
                // engine, and the page stays open.
                if (!TextUtils.isEmpty(authToken)) {
                    checkPermissions();
                } else {
                    AliveUiEngine.getInstance().showToast(getApplicationContext(), "token 为空,请检查token是否已经获取了");
                }

            }
        });
    }

    private void initView() {
        tvTitle = findViewById(R.id.jm_alive_ui_id_title_tv_title);
        ivBtnBack = findViewById(R.id.jm_alive_ui_id_title_btn_back);
        btnStartDetected = findViewById(R.id.jm_alive_ui_id_alive_result_pre_btn_start_detected);

        // Listeners are attached later, in initListener, so a missing id stops onCreate before any
        // handler is bound.
        if (tvTitle == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_tv_title");
        } else if (ivBtnBack == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_btn_back");
        } else if (btnStartDetected == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_alive_result_pre_btn_start_detected");
        }

        tvTitle.setText("活体检测");
    }

    @Override
    public int getLayoutId() {
        return AliveUiEngine.getInstance().getLayoutAliveDetectedPreId();
    }

    @Override
    public void onBackPressed() {
        // super finishes the page first, then the tag detected_pr_key_back is reported; the back
        // icon reports detected_pr_btn_back instead.
        super.onBackPressed();
        //触动手机返回键
        cancel("detected_pr_key_back");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before the start button can be clicked, because checkPermissions forwards
        // this field as the detection page's token extra.
        authToken = getIntent().getStringExtra("authToken");
        initView();
        initListener();
    }
}
