package com.obvavo.sdk.android.alive.utils;

import java.security.InvalidKeyException;

/**
 * 3DES encoding of SDK identifiers. The SDK's 3DES key is not part of this source tree and none is
 * made up here, so encode always fails and callers take their failure path.
 */
public class Des3Utils {

    public static String encode(String plainText) throws Exception {
        throw new InvalidKeyException("3DES key not available");
    }
}
