/*
 * Copies six detection settings from an SdkConfiguration into a new AliveDetectorBean.
 */
package alive.convert;

import alive.callback.Converter2;
import com.obvavo.sdk.android.alive.entity.AliveDetectorBean;
import com.obvavo.sdk.android.alive.entity.SdkConfiguration;

public class SdkConfigConverter implements Converter2<SdkConfiguration, AliveDetectorBean> {
    @Override
    public AliveDetectorBean convert(SdkConfiguration sdkConfig) {
        AliveDetectorBean aliveDetectorBean = new AliveDetectorBean();

        // A null configuration still yields a freshly built bean, with whatever defaults its
        // constructor sets, so callers never get null back.
        if (sdkConfig == null) {
            return aliveDetectorBean;
        }

        aliveDetectorBean.setTimeout(sdkConfig.getTimeout());
        aliveDetectorBean.setDistance(sdkConfig.getDistance());
        aliveDetectorBean.setAuthToken(sdkConfig.getAuthToken());
        aliveDetectorBean.setActionSize(sdkConfig.getActionSize());
        aliveDetectorBean.setSecurityLevel(sdkConfig.getSecurityLevel());
        aliveDetectorBean.setActionSecond(sdkConfig.getActionSecond());
        return aliveDetectorBean;
    }
}
