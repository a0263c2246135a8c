/*
 * Base for the liveness pages: onCreate tints the status bar, inflates the layout id each subclass
 * supplies and prepares a loading dialog. checkPermissions gates entry to the detection page.
 * Without camera permission it sends a request, and the result callback calls it again. A grant
 * then continues to AliveDetectedActivity with the current authToken, while a denial shows a
 * toast.
 */
package com.obvavo.sdk.android.alive.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.obvavo.sdk.android.alive.ui.api.AliveUiEngine;
import com.obvavo.sdk.android.alive.ui.dialog.LoadingDialog;
import com.obvavo.sdk.android.alive.ui.utils.StatusBarUtils;

/**
 * 人脸活体页面基类
 **/

public abstract class BaseAliveActivity extends AppCompatActivity {
    private static final String TAG = "BaseAliveActivity<--->";

    private static final int REQUEST_CODE_CAMERA = 10000;

    /**
     * Set by subclasses (the preparation page reads it from its intent) and forwarded as the
     * "authToken" extra.
     */
    protected String authToken;

    //进度弹窗dialog
    private LoadingDialog mLoadingDialog;

    public abstract int getLayoutId();

    /**
     * 检测权限
     *
     * @return 如果需要申请相机权限则返回真，否则返回false
     */
    public boolean checkCameraPermission() {
        // Returns true when the camera permission is not yet granted, meaning a request is needed.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false after starting the asynchronous permission request. Otherwise it starts
     * AliveDetectedActivity, finishes this page so it leaves the back stack, and returns true.
     */
    public boolean checkPermissions() {
        if (checkCameraPermission()) {
            ActivityCompat.requestPermissions(BaseAliveActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
            return false;
        } else {
            Intent intent = new Intent(this, AliveDetectedActivity.class);
            intent.putExtra("authToken", authToken);
            startActivity(intent);
            finish();
        }
        return true;
    }

    /**
     * 关闭进度条弹框
     *
     * @see #showDialog()
     */
    public void dismissLoading() {
        if (!isFinishing() && mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修复状态栏字色
        StatusBarUtils.tint(this, true);
        // Subclasses call super.onCreate before findViewById, so the layout is in place before
        // their view lookups.
        setContentView(getLayoutId());

        mLoadingDialog = new LoadingDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                } else {
                    AliveUiEngine.getInstance().showToast(getApplicationContext(), "您未授予相机权限，请到设置中开启权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示进度条弹框
     */
    public void showDialog() {
        if (!isFinishing() && mLoadingDialog != null) {
            // A non-null fragment manager means the previous dialog is attached, so it is
            // dismissed before a fresh one is added under the tag loading_dialog.
            if (mLoadingDialog.getFragmentManager() != null) {
                mLoadingDialog.dismissAllowingStateLoss();
            }
            mLoadingDialog = new LoadingDialog();
            getSupportFragmentManager().beginTransaction()
                    .add(mLoadingDialog, "loading_dialog")
                    .commitAllowingStateLoss();
        }
    }
}
