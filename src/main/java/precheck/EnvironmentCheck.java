/*
 * Contract for a pre-start check reporting whether the environment is usable.
 */
package precheck;

/**
 * 环境检测
 */

public interface EnvironmentCheck {

    boolean checkEnvironment();
}
