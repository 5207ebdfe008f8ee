package io.dcloud.common.a;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the base class of a native feature plug-in of the HTML5 host runtime (ProGuard name):
 * the runtime that loads plug-ins is not part of this app, so nothing here calls the plug-in.
 */
public abstract class ah {

    /** Called by the runtime when the plug-in is set up. */
    public abstract void a(Context context, Bundle bundle, String[] args);
}
