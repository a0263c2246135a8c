/*
 * Applies a navigation bar configuration to an activity or fragment by handing the inherited
 * config to UltimateBarXKt.navigationBar; the lifecycle owner and config are stored by BarApplier.
 */
package com.zackratos.ultimatebarx.ultimatebarx.java;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXKt;
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig;

public class NavigationBarApplier extends BarApplier {

    public NavigationBarApplier(LifecycleOwner lifecycleOwner) {
        // Without an explicit config, a fresh BarConfig from the companion factory is used.
        this(lifecycleOwner, BarConfig.Companion.newInstance());
    }

    public NavigationBarApplier(LifecycleOwner lifecycleOwner, BarConfig config) {
        super(lifecycleOwner, config);
    }

    @Override
    public void applyActivity(FragmentActivity activity) {
        UltimateBarXKt.navigationBar(activity, config, null);
    }


    @Override
    public void applyFragment(Fragment fragment) {
        // The fragment overload mirrors applyActivity, passing the same config and a null third
        // argument.
        UltimateBarXKt.navigationBar(fragment, config, null);
    }
}
