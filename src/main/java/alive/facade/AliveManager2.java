/*
 * Entry point for the host screen. It opens the camera on a preview surface, restarts camera and
 * detection state, stores the auth token and video-record listener, and starts detection through
 * the launcher chain. Detection settings live in UserConfigManager's shared SdkConfiguration,
 * which setAuthToken updates after restarting the camera.
 */
package alive.facade;

import android.view.SurfaceHolder;

import com.obvavo.sdk.android.alive.camera.Camera1Api;
import alive.detect.CameraSession;
import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import alive.factory.LauncherFactory;
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener;
import com.obvavo.sdk.android.alive.interfaces.IVideoRecordListener;
import com.obvavo.sdk.android.alive.manager.UserConfigManager;
import com.obvavo.sdk.android.alive.state.DetectState;
import crypto.RsaEncryptor;

public class AliveManager2 {
    public static volatile AliveManager2 instance;

    public static AliveManager2 getInstance() {
        if (instance == null) {
            synchronized (AliveManager2.class) {
                if (instance == null) {
                    instance = new AliveManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 重置状态和开启摄像头预览、相机会话参数
     */
    public final void resetAndStartCamera() {
        // 重置活体检测状态
        DetectState.reset();

        // 重新连接摄像头
        Camera1Api.getInstance().reconnect();
        // 开启相机预览
        Camera1Api.getInstance().startPreview();
        // Order matters: state reset, then camera reconnect and preview start, then session camera
        // parameters before detect parameters.
        CameraSession.getInstance().initCameraParams();
        CameraSession.getInstance().initDetectParams();
    }

    /**
     * 设置 AuthToken
     *
     * @param authToken authToken
     */
    public void setAuthToken(String authToken) {
        resetAndStartCamera();

        try {
            SdkConfiguration aliveDetectedConfig = UserConfigManager.getInstance().getAliveDetectedConfig();
            // If no configuration has been stored yet, the token is kept nowhere, and uploadFace
            // will send an empty auth_token.
            if (aliveDetectedConfig != null) {
                aliveDetectedConfig.setAuthToken(authToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对身份证信息加密
     *
     * @param data 原文
     * @return 加密后的结果
     */
    public String encryptIdCard(String data) {
        return RsaEncryptor.encrypt(data);
    }

    /**
     * 打开摄像头并绑定预览界面
     */
    public void openCamera2(SurfaceHolder previewDisplay) {
        Camera1Api.getInstance().openCamera(previewDisplay);
    }

    /**
     * 开始检测
     *
     * @param sdkConfig 配置信息
     * @param listener 活体检测回调监听对象
     */
    public void startDetect(SdkConfiguration sdkConfig, IAliveDetectedListener listener) {
        // A new launcher is built on each call and passes the config and listener on to
        // CameraSessionManager's start.
        LauncherFactory.createLauncher().start(sdkConfig, listener);
    }

    public void setVideoRecordListener(IVideoRecordListener videoRecordListener) {
        UserConfigManager.getInstance().setIVideoRecordListener(videoRecordListener);
    }
}
