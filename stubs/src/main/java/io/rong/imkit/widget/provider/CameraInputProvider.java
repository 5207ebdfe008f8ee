package io.rong.imkit.widget.provider;

import android.content.Context;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IM 2.x kit's io.rong.imkit.widget.provider.CameraInputProvider, the input plugin
 * that takes a photo. The conversation fragment shows it by its title; a tap does nothing (no picker,
 * no camera, no image message: there is no IM server).
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return "拍照";
    }
}
