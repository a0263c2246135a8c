/*
 * Initialises the liveness application with a context and URL, then forwards the same pair to the
 * AliveApi callback when one is registered; with no callback, only the first step runs.
 */
package com.obvavo.sdk.android.alive.manager;

import android.content.Context;

import com.obvavo.sdk.android.alive.AliveDetectorApplication;
import com.obvavo.sdk.android.base.listener.BaseInterface;

import alive.facade.AliveApi;

class AliveInitManager implements BaseInterface {
    public AliveInitManager() {
    }

    @Override
    public void setContext(Context context, String url) {
        AliveDetectorApplication.init(context, url);
        if (AliveApi.getInstance().getCallback() != null) {
            AliveApi.getInstance().getCallback().setContext(context, url);
        }
    }
}
