/*
 * Checks whether the host app's own package holds given permissions, logging each result at debug
 * level.
 */
package com.obvavo.sdk.android.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.obvavo.sdk.android.base.tools.LogTool;

public class PermissionUtils {

    /**
     * Asks PackageManager for this package's grant state; with a null Context it returns true
     * without checking.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String pckName = context.getPackageName();
            int shanghei = pm.checkPermission(permission, pckName);
            return shanghei == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Only logs the results and returns nothing; a null array throws NullPointerException when
     * iterated.
     */
    public static void checkPermissionList(Context ctx, String[] permissionList) {
        for (String p : permissionList) {
            if (checkPermission(ctx, p)) {
                LogTool.d("CHECKPERMISSION_LOGTAG<--->", "permission success:", p);
            } else {
                LogTool.d("CHECKPERMISSION_LOGTAG<--->", "permission lacks:", p);
            }
        }
    }
}
