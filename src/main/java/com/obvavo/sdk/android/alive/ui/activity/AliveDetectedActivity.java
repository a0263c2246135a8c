package com.obvavo.sdk.android.alive.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvavo.sdk.android.alive.camera.Camera1Api;
import com.obvavo.sdk.android.alive.constants.ResultEnum;
import com.obvavo.sdk.android.alive.entity.OnlineAliveBean;
import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener;
import com.obvavo.sdk.android.alive.manager.CallbackManager;
import com.obvavo.sdk.android.alive.manager.UserConfigManager;
import com.obvavo.sdk.android.alive.ui.R;
import com.obvavo.sdk.android.alive.ui.api.AliveDetectedResultListener;
import com.obvavo.sdk.android.alive.ui.api.AliveUiEngine;
import com.obvavo.sdk.android.alive.ui.listener.OnSingleClickListener;

import java.util.List;

import alive.detect.CameraSession;
import alive.facade.AliveManager2;

/**
 * 人脸活体检测页面: camera preview with the live tip. The run starts with the engine's settings and
 * the "authToken" extra; the outcome goes to the result pages or straight to the result listener.
 **/
public class AliveDetectedActivity extends BaseAliveActivity implements IAliveDetectedListener, SurfaceHolder.Callback {

    private TextView tvTip;
    private SurfaceHolder surfaceHolder;
    private boolean ready;
    private boolean cameraStarted;
    private boolean resultDelivered;

    @Override
    public int getLayoutId() {
        return AliveUiEngine.getInstance().getLayoutAliveDetectedId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        authToken = getIntent().getStringExtra("authToken");

        TextView tvTitle = findViewById(R.id.jm_alive_ui_id_title_tv_title);
        ImageView ivBtnBack = findViewById(R.id.jm_alive_ui_id_title_btn_back);
        SurfaceView preview = findViewById(R.id.jm_alive_ui_id_alive_detected_preview);
        tvTip = findViewById(R.id.jm_alive_ui_id_alive_detected_tv_tip);
        if (tvTitle == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_tv_title");
        } else if (ivBtnBack == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_title_btn_back");
        } else if (preview == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_alive_detected_preview");
        } else if (tvTip == null) {
            throw new IllegalStateException("布局里没有 id jm_alive_ui_id_alive_detected_tv_tip");
        }

        tvTitle.setText("活体检测");
        ivBtnBack.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                cancel("detected_btn_back");
                AliveDetectedActivity.this.finish();
            }
        });
        preview.getHolder().addCallback(this);

        AliveUiEngine engine = AliveUiEngine.getInstance();
        SdkConfiguration config = new SdkConfiguration.Builder()
                .setAuthToken(authToken)
                .setTimeout(engine.getTimeout())
                .setDistance(engine.getDistance())
                .setActionSize(engine.getActionSize())
                .setSecurityLevel(engine.getSecurityLevel())
                .setActionSecond(engine.getActionSecond())
                .setActivity(this)
                .build();
        // Runs the environment check; onReady (or onError) follows on the main thread.
        AliveManager2.getInstance().startDetect(config, this);
    }

    /**
     * Opens the camera once the run is ready and the preview surface exists.
     */
    private void startCamera() {
        if (!ready || surfaceHolder == null || cameraStarted || resultDelivered) return;
        cameraStarted = true;
        AliveManager2.getInstance().openCamera2(surfaceHolder);
        if (Camera1Api.getInstance().getCamera() == null) {
            ResultEnum result = ResultEnum.CAMERA_OPEN_FAILED;
            CallbackManager.dispatchError(String.valueOf(result.getErrorCode()), result.getErrorMsg());
            return;
        }
        tvTip.setText(R.string.jm_alive_tip_start);
        AliveManager2.getInstance().resetAndStartCamera();
    }

    private void cancel(String tips) {
        if (resultDelivered) return;
        resultDelivered = true;
        AliveDetectedResultListener listener = AliveUiEngine.getInstance().getAliveDetectedResultListener();
        if (listener != null) listener.cancel(tips);
    }

    /**
     * No score is computed by this SDK build, so success reports 0, the success page's default.
     */
    private void deliverSuccess() {
        if (resultDelivered) return;
        resultDelivered = true;
        if (AliveUiEngine.getInstance().isHasResultPage()) {
            startActivity(new Intent(this, AliveDetectedSuccessActivity.class));
        } else if (AliveUiEngine.getInstance().getAliveDetectedResultListener() != null) {
            AliveUiEngine.getInstance().getAliveDetectedResultListener().success(0.0);
        }
        finish();
    }

    private void deliverFailure(String errorMsg) {
        dismissLoading();
        if (resultDelivered) return;
        resultDelivered = true;
        if (AliveUiEngine.getInstance().isHasResultPage()) {
            Intent intent = new Intent(this, AliveDetectedFailureActivity.class);
            intent.putExtra("errorMsg", errorMsg);
            startActivity(intent);
        } else if (AliveUiEngine.getInstance().getAliveDetectedResultListener() != null) {
            AliveUiEngine.getInstance().getAliveDetectedResultListener().fail(errorMsg);
        }
        finish();
    }

    @Override
    public void onReady() {
        ready = true;
        startCamera();
    }

    @Override
    public void onStateTipChanged(String tip) {
        tvTip.setText(tip);
    }

    @Override
    public void onFaceStateChanged(boolean detected) {
    }

    @Override
    public void onFaceReady() {
    }

    @Override
    public void onActionChanged(int actionId) {
    }

    @Override
    public void onReceivedActions(List<OnlineAliveBean> actions) {
    }

    @Override
    public void onStartDetect() {
        showDialog();
    }

    @Override
    public void onDetectComplete() {
        dismissLoading();
        deliverSuccess();
    }

    @Override
    public void onOverTime() {
        deliverFailure(ResultEnum.DETECT_OVER_TIME.getErrorMsg());
    }

    @Override
    public void onError(String errCode, String errMsg) {
        deliverFailure(errMsg);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (cameraStarted) {
            cameraStarted = false;
            CameraSession.getInstance().release();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cancel("detected_key_back");
    }

    @Override
    protected void onDestroy() {
        CameraSession.getInstance().release();
        UserConfigManager.getInstance().release();
        super.onDestroy();
    }
}
