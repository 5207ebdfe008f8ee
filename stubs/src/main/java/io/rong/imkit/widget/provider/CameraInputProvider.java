package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IM 2.x kit's io.rong.imkit.widget.provider.CameraInputProvider, the input plugin
 * that takes a photo. No input panel is shown through the stand-in, so it is never clicked.
 */
public class CameraInputProvider extends InputProvider.ExtendProvider {

    public CameraInputProvider(RongContext context) {
        super(context);
    }
}
