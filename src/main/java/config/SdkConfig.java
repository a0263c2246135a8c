package config;

/**
 * Module entry classes that BaseSdk loads by reflection; each has a no-argument constructor and a
 * declared setContext(Context, String).
 */
public class SdkConfig {
    public static final String[] CLASS_NAMES = {
            "com.obvavo.sdk.android.alive.manager.AliveInitManager"
    };
}
