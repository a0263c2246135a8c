/*
 * Shows the success result page: it binds the title bar and a close button, reads the "score"
 * double extra and passes it to the engine's result listener during creation. The layout is the
 * engine's configurable success layout id.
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
 * 人脸活体检测成功页面
 **/
public class AliveDetectedSuccessActivity extends BaseAliveActivity {

    private Button btnBackToDemo;
    private ImageView ivBtnBack;
    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return AliveUiEngine.getInstance().getLayoutAliveDetectedSuccessId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //标题
        tvTitle = findViewById(R.id.jm_alive_ui_id_title_tv_title);
        //id为jm_alive_ui_id_title_btn_back的ImageView为返回按钮
        ivBtnBack = findViewById(R.id.jm_alive_ui_id_title_btn_back);

        //id为jm_alive_ui_id_alive_result_success_btn_back_to_demo的Button关闭当前页面
        btnBackToDemo = findViewById(R.id.jm_alive_ui_id_alive_result_success_btn_back_to_demo);

        // A custom success layout must contain all three ids; otherwise creation throws
        // IllegalStateException naming the missing one.
        if (tvTitle == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_tv_title");
        } else if (ivBtnBack == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_btn_back");
        } else if (btnBackToDemo == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_alive_result_success_btn_back_to_demo");
        } else {
            // Both buttons only finish the page; the success callback has already been sent by
            // then.
            btnBackToDemo.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    AliveDetectedSuccessActivity.this.finish();
                }
            });

            ivBtnBack.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    AliveDetectedSuccessActivity.this.finish();
                }
            });

            tvTitle.setText("检测结果");

            //成功时的分数
            double successScore = getIntent().getDoubleExtra("score", 0.0f);

            //回调成功分数
            if (AliveUiEngine.getInstance().getAliveDetectedResultListener() != null) {
                // The score defaults to 0.0 when no "score" extra is present, so a listener sees a
                // missing score as zero. The callback runs during creation and is skipped when no
                // listener is registered.
                AliveUiEngine.getInstance().getAliveDetectedResultListener().success(successScore);
            }
        }
    }
}
