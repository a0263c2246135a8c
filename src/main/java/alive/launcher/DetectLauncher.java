/*
 * Template for starting detection: start asks the subclass for a DetectStarter on every call, then
 * forwards the configuration and listener to it unchanged.
 */
package alive.launcher;

import alive.callback.DetectStarter;
import com.obvavo.sdk.android.alive.entity.SdkConfiguration;
import com.obvavo.sdk.android.alive.interfaces.IAliveDetectedListener;

public abstract class DetectLauncher {

    public void start(SdkConfiguration sdkConfig, IAliveDetectedListener listener) {
        DetectStarter starter = getStarter();
        starter.start(sdkConfig, listener);
    }

    public abstract DetectStarter getStarter();
}
