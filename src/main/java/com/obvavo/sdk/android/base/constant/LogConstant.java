/*
 * Holds the tag strings used in log calls and two mutable debug flags that CLBaseManager changes
 * at runtime; both flags start false.
 */
package com.obvavo.sdk.android.base.constant;

public class LogConstant {
    public static boolean IS_DEBUGGABLE = false;
    /**
     * Set by CLBaseManager.setWarnDeprecated.
     */
    public static boolean IS_REQUEST_DEBUGGABLE = false;

    public static final String PROCESS_LOGTAG = "PROCESS_LOGTAG<--->";
    public static final String EXCEPTION_LOGTAG = "EXCEPTION_LOGTAG<--->";
    public static final String NETWORKTYPE_LOGTAG = "NETWORKTYPE_LOGTAG<--->";
    public static final String OPERATORTYPE_LOGTAG = "OPERATORTYPE_LOGTAG<--->";
    public static final String CHECKPERMISSION_LOGTAG = "CHECKPERMISSION_LOGTAG<--->";
    public static final String INFO_LOGTAG = "INFO_LOGTAG<--->";
    public static final String ACTIVITY_LIFECYCLE_TASK = "ACTIVITY_LIFECYCLE_TASK<--->";
}
