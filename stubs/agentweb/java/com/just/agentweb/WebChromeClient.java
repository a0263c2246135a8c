// A small stand-in for AgentWeb (io.github.justson:agentweb-core), which no registry serves here,
// with only the members this app calls.
package com.just.agentweb;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Base chrome client for AgentWeb pages. The legacy openFileChooser callbacks (older WebViews)
 * pick no file: they answer null so the page is not left waiting.
 */
public class WebChromeClient extends android.webkit.WebChromeClient {

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        if (uploadFile != null) uploadFile.onReceiveValue(null);
    }

    public void openFileChooser(ValueCallback<?> uploadFile, String acceptType) {
        if (uploadFile != null) uploadFile.onReceiveValue(null);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile);
    }
}
