/*
 * Fixed SDK identifiers: a name, a version string and a client code.
 */
package com.obvavo.sdk.android.alive.constants;

public class SDK {
    public static final String NAME = "clalive";
    public static final String VERSION = "3.0.0.5";
    public static final int CLIENT = 2;
}
