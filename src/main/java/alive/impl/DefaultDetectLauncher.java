/*
 * Launcher whose start hands the work straight to the shared CameraSessionManager instance, which
 * serves as the DetectStarter.
 */
package alive.impl;

import alive.callback.DetectStarter;
import alive.detect.CameraSessionManager;
import alive.launcher.DetectLauncher;

/**
 * 默认启动器，直接去启动CameraSessionManager
 */
public class DefaultDetectLauncher extends DetectLauncher {
    @Override
    public DetectStarter getStarter() {
        return CameraSessionManager.getInstance();
    }
}
