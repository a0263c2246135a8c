// A small stand-in for Umeng U-Link (com.umeng.umsdk:link), which no registry serves here, with
// only the members this app calls.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query);

    void onInstall(HashMap<String, String> install, Uri uri);

    void onError(String error);
}
