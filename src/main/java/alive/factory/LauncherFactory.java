/*
 * Returns a fresh DefaultDetectLauncher on every call, used to start detection.
 */
package alive.factory;

import alive.impl.DefaultDetectLauncher;
import alive.launcher.DetectLauncher;

public class LauncherFactory {

    public static DetectLauncher createLauncher() {
        return new DefaultDetectLauncher();
    }
}
