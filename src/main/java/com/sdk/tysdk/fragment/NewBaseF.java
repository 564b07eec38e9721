package com.sdk.tysdk.fragment;

import android.app.Fragment;
import android.content.res.Configuration;

import com.sdk.tysdk.utils.AppUtils;

/** The SDK's screens: they show short messages and follow the screen's turns. */
public abstract class NewBaseF extends Fragment {

    public void show(String msg) {
        AppUtils.show(getActivity(), msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, undefined included, counts as portrait.
        onScreenOrientationChange(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    abstract void onScreenOrientationChange(boolean isLand);
}
