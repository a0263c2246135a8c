/*
 * Validates, in order, that the application context exists, the app id is non-empty and camera
 * permission is granted. The first failing condition is reported through
 * CallbackManager.dispatchError with its ResultEnum code as a string plus its message, and false
 * is returned. When all three pass, true is returned and no callback fires.
 */
package precheck;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.obvavo.sdk.android.alive.AliveDetectorApplication;
import com.obvavo.sdk.android.alive.constants.ResultEnum;
import com.obvavo.sdk.android.alive.manager.CallbackManager;
import com.obvavo.sdk.android.base.utils.PermissionUtils;

public class EnvironmentCheckImpl implements EnvironmentCheck {

    @Override
    public boolean checkEnvironment() {
        Context context = AliveDetectorApplication.getContext();
        String appId = AliveDetectorApplication.getAppId();
        ResultEnum resultEnum;

        if (context == null) {
            resultEnum = ResultEnum.CONTEXT_IS_NULL;
        } else if (TextUtils.isEmpty(appId)) {
            resultEnum = ResultEnum.APP_ID_IS_NULL;
        } else {
            boolean isCameraPermissionChecked = PermissionUtils.checkPermission(context, Manifest.permission.CAMERA);
            if (isCameraPermissionChecked) {
                return true;
            }
            resultEnum = ResultEnum.LACK_CAMERA_PERMISSION;
        }

        int errorCode = resultEnum.getErrorCode();
        String errorMessage = resultEnum.getErrorMsg();
        CallbackManager.dispatchError(String.valueOf(errorCode), errorMessage);

        return false;
    }
}
