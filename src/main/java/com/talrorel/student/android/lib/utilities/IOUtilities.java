/*
 * Stream helpers: one copies an InputStream into a file at a path in 4096-byte chunks, and the
 * other reads a whole stream into memory and decodes it as UTF-8. Errors are printed and not
 * thrown, so callers see failure only through the return value: a null string, or no sign at all
 * for the file copy. Neither method closes the given InputStream, so the caller keeps ownership of
 * it.
 */
package com.talrorel.student.android.lib.utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtilities {

    /**
     * this method should only run in thread
     *
     * @param path
     * @param inputStream
     * @return the file for the given path, also when writing failed
     */
    public static File writeFileFromStream(String path, InputStream inputStream) {
        // The File object is returned even when opening or writing fails, so a returned file may
        // be missing or only partly written.
        File file = null;
        OutputStream outputStream = null;
        try {
            file = new File(path);
            // FileOutputStream creates the file or truncates an existing one; a missing parent
            // directory throws FileNotFoundException, which the IOException catch absorbs.
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int temp = 0;
            while ((temp = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, temp);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Catching Exception rather than IOException also absorbs the NullPointerException
                // raised when the stream was never opened.
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;

    }

    /**
     * Reads the stream to its end, so its whole content is held in memory; an IOException gives
     * null.
     */
    public static String getStringFromInputStream(InputStream inputStream) {
        String result;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect, so flushing and toString still work
            // after close.
            bos.close();
            bos.flush();
            result = bos.toString("UTF-8");

        } catch (IOException e) {
            result = null;
            e.printStackTrace();

        }
        return result;

    }
}
