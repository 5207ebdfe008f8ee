/*
 * Stand-in for SimpleCropView's util.Utils: ensureUriPermission keeps the read permission of a
 * picked document and returns its Uri.
 */
package com.isseiaoki.simplecropview.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    public static Uri ensureUriPermission(Context context, Intent intent) {
        Uri uri = intent.getData();
        if ((intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            context.getContentResolver().takePersistableUriPermission(uri,
                    intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
        return uri;
    }
}
