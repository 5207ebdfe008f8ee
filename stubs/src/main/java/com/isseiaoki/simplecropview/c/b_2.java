/*
 * Stand-in for SimpleCropView's util.Utils under its ProGuard name
 * com.isseiaoki.simplecropview.c.b_2: a(Context, Intent) = ensureUriPermission, which keeps the
 * read permission of a picked document and returns its Uri.
 */
package com.isseiaoki.simplecropview.c;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class b_2 {

    public static Uri a(Context context, Intent intent) {
        Uri uri = intent.getData();
        if ((intent.getFlags() & Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION) != 0) {
            context.getContentResolver().takePersistableUriPermission(uri,
                    intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        }
        return uri;
    }
}
