/*
 * Subclass of the library's StandardVideoController whose three constructors hand their arguments
 * straight to the matching superclass constructors and add no behaviour of their own.
 */
package com.belneno.baseui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videocontroller.StandardVideoController;

public class V2StandardVideoController extends StandardVideoController {
    public V2StandardVideoController(@NonNull Context context) {
        super(context);
    }

    public V2StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public V2StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
