package alive.detect;

import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener;
import com.obvavo.sdk.android.alive.manager.CallbackManager;
import com.obvavo.sdk.android.alive.manager.UserConfigManager;
import com.obvavo.sdk.android.alive.state.DetectState;

import alive.callback.DetectStarter;
import precheck.PrecheckRunner;

/**
 * Starts a detection run: stores the configuration and listener, runs the environment check
 * (context, app id, camera permission) and reports onReady; a failed check is reported as onError.
 */
public class CameraSessionManager implements DetectStarter {
    private static volatile CameraSessionManager instance;

    public static CameraSessionManager getInstance() {
        if (instance == null) {
            synchronized (CameraSessionManager.class) {
                if (instance == null) {
                    instance = new CameraSessionManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void start(SdkConfiguration sdkConfig, IAliveDetectedListener listener) {
        UserConfigManager.getInstance().setAliveDetectedConfig(sdkConfig);
        UserConfigManager.getInstance().setAliveDetectedListener(listener);
        DetectState.reset();
        if (PrecheckRunner.runEnvironmentCheck()) {
            CallbackManager.dispatchReady();
        }
    }
}
