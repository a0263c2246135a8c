/*
 * Builds a per-install identifier. A random UUID is saved in SpTool under "alive_detected_uuid" on
 * first use. On each call it is suffixed with "@" and the current milliseconds and passed through
 * Des3Utils.encode, so every call returns a different string.
 */
package com.obvavo.sdk.android.alive.utils;

import android.text.TextUtils;

import com.obvavo.sdk.android.alive.AliveDetectorApplication;
import com.obvavo.sdk.android.base.tools.SpTool;

import java.util.UUID;

public class IdentifierUtils {

    public static String getIdCardUuid(){
        String idCardUuid = SpTool.getString(AliveDetectorApplication.getContext() ,  "alive_detected_uuid" ,"");
        if(TextUtils.isEmpty(idCardUuid)){
            idCardUuid = getUUID();
            SpTool.putString(AliveDetectorApplication.getContext() , "alive_detected_uuid" , idCardUuid);
        }

        idCardUuid = idCardUuid + "@" + System.currentTimeMillis();
        try {
            idCardUuid = Des3Utils.encode(idCardUuid);
        } catch (Exception e) {
            e.printStackTrace();
            // If encoding fails, the method returns "" instead of throwing; the stored UUID is
            // kept either way.
            idCardUuid = "";
        }
        return idCardUuid;
    }

    public static String getUUID(){
        // With the dashes removed, the result is 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
