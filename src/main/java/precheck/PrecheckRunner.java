/*
 * Runs a fresh EnvironmentCheckImpl on each call and returns its verdict; failures are reported by
 * that check.
 */
package precheck;

/**
 * 环境检测
 */

public class PrecheckRunner {

    public static boolean runEnvironmentCheck() {
        EnvironmentCheck environmentCheck = new EnvironmentCheckImpl();
        return environmentCheck.checkEnvironment();
    }
}
