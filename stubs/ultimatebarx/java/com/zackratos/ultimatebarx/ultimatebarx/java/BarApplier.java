// A small stand-in for UltimateBarX (com.gitee.zackratos:UltimateBarX), which no registry serves
// here, with only the members this app calls.
package com.zackratos.ultimatebarx.ultimatebarx.java;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;

/** Java entry point: applies {@link #config} to the bar of an activity or fragment owner. */
public abstract class BarApplier {
    protected final LifecycleOwner lifecycleOwner;
    protected final BarConfig config;

    public BarApplier(LifecycleOwner lifecycleOwner, BarConfig config) {
        this.lifecycleOwner = lifecycleOwner;
        this.config = config;
    }

    public abstract void applyActivity(FragmentActivity activity);

    public abstract void applyFragment(Fragment fragment);

    public void apply() {
        if (lifecycleOwner instanceof FragmentActivity) {
            applyActivity((FragmentActivity) lifecycleOwner);
        } else if (lifecycleOwner instanceof Fragment) {
            applyFragment((Fragment) lifecycleOwner);
        }
    }
}
