/*
 * Lets an implementer receive an Android Context together with a stayTime string.
 */
package com.obvavo.sdk.android.base.listener;

import android.content.Context;

public interface BaseInterface {
    void setContext(Context context, String stayTime);
}
