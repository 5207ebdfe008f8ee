/*
 * File helpers: copying the bundled area database out of assets, and turning a Uri into a local
 * file path.
 */
package com.talrorel.student.vender.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public class IoUtils {

    /**
     * 把assets中的地区数据库zipArea.db拷到目录dir（以/结尾）
     */
    public static void copyAssetDatabase(Context context, String dir) throws IOException {
        // dir must end with "/" because the file name is appended directly: "/data/x/" becomes
        // "/data/x/zipArea.db".
        new File(dir).mkdirs();
        InputStream in = context.getAssets().open("zipArea.db");
        // FileOutputStream truncates any existing copy, so each call overwrites the database.
        OutputStream out = new FileOutputStream(dir + "zipArea.db");
        // The finally block closes both streams whether the copy finishes or throws.
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Uri对应的本地文件路径：file:// 取其路径，content:// 查询其 _data 列；查不到时为 null
     */
    public static String getFilePath(Context context, Uri uri) {
        // A file Uri already carries the path. Any other scheme, including none, falls through to
        // a content resolver query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row's _data column is used. An empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // The cursor is closed in finally even if reading the column throws.
            cursor.close();
        }
    }
}
