package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IM 2.x kit's io.rong.imkit.widget.provider.ImageInputProvider, the input plugin
 * that picks an image. No input panel is shown through the stand-in, so it is never clicked.
 */
public class ImageInputProvider extends InputProvider.ExtendProvider {

    public ImageInputProvider(RongContext context) {
        super(context);
    }
}
