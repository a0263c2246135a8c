/*
 * Shows the failure result page: it binds the shared title bar and a close button, shows the
 * reason from the "errorMsg" intent extra, and passes that reason to the result listener held by
 * AliveUiEngine. The base class inflates the engine's configurable failure layout in onCreate,
 * before initView looks up the views.
 */
package com.obvavo.sdk.android.alive.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavo.sdk.android.alive.ui.R;
import com.obvavo.sdk.android.alive.ui.api.AliveUiEngine;
import com.obvavo.sdk.android.alive.ui.listener.OnSingleClickListener;

/**
 * 人脸活体检测失败结果页
 **/
public class AliveDetectedFailureActivity extends BaseAliveActivity {

    private Button btnBackToDemo;
    private ImageView ivBtnBack;
    private TextView tvTitle;
    private TextView tvErrorTips;

    /**
     * Runs after super.onCreate has set the content view. Each required id is checked, and a
     * missing one throws IllegalStateException naming that id, so a custom layout must keep all
     * four.
     */
    private void initView() {
        //标题
        tvTitle = findViewById(R.id.jm_alive_ui_id_title_tv_title);
        //id为jm_alive_ui_id_title_btn_back的ImageView为返回按钮
        ivBtnBack = findViewById(R.id.jm_alive_ui_id_title_btn_back);
        //显示错误信息的TextView
        tvErrorTips = findViewById(R.id.jm_alive_ui_id_alive_result_fail_tv_error_tips);

        //id为jm_alive_ui_id_alive_result_fail_btn_back_to_demo的Button关闭当前页面
        btnBackToDemo = findViewById(R.id.jm_alive_ui_id_alive_result_fail_btn_back_to_demo);

        if (tvTitle == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_tv_title");
        } else if (ivBtnBack == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_btn_back");
        } else if (tvErrorTips == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_alive_result_fail_tv_error_tips");
        } else if (btnBackToDemo == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_alive_result_fail_btn_back_to_demo");
        } else {
            // Both the close button and the title-bar back icon only finish this page; neither
            // sends a further callback.
            btnBackToDemo.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    AliveDetectedFailureActivity.this.finish();
                }
            });

            ivBtnBack.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    AliveDetectedFailureActivity.this.finish();
                }
            });

            tvTitle.setText("检测结果");

            //失败原因
            String errorMsg = getIntent().getStringExtra("errorMsg");
            // If the extra is absent, errorMsg is null and string concatenation shows the literal
            // text null after the prefix.
            tvErrorTips.setText("原因：" + errorMsg);

            //回调失败原因
            if (AliveUiEngine.getInstance().getAliveDetectedResultListener() != null) {
                // The fail callback fires while the page is being created, not when the user
                // closes it. With no listener registered, the reason is only displayed.
                AliveUiEngine.getInstance().getAliveDetectedResultListener().fail(errorMsg);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return AliveUiEngine.getInstance().getLayoutAliveDetectedFailId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
}
