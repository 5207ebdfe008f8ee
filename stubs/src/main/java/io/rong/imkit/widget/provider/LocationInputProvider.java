package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

/**
 * Stand-in for RongCloud IM 2.x kit's io.rong.imkit.widget.provider.LocationInputProvider, the input plugin
 * that sends a location. No input panel is shown through the stand-in, so it is never clicked.
 */
public class LocationInputProvider extends InputProvider.ExtendProvider {

    public LocationInputProvider(RongContext context) {
        super(context);
    }
}
