/*
 * Defines how liveness detection begins, given a configuration and a listener for its results.
 */
package alive.callback;

import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener;

public interface DetectStarter {

    void start(SdkConfiguration sdkConfig, IAliveDetectedListener listener);
}
