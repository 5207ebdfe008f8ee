package com.talrorel.student.android.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流处理类
 */
public class StreamUtils {

    /**
     * 将流存储到本地文件.
     *
     * @param localFilePath 本地文件路径.
     * @param inputStream   输入流.
     * @return Return the file, or null when reading or writing failed.
     */
    public static File writeStreamToFile(String localFilePath, InputStream inputStream) {
        // Copies the stream in 4096-byte chunks. On an IOException the error is printed and null
        // is returned in place of a partial or empty file.
        FileOutputStream outputStream = null;
        File outFile = null;
        try {
            outFile = new File(localFilePath);
            outputStream = new FileOutputStream(outFile);
            byte[] b = new byte[4096];
            int l = -1;
            while ((l = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, l);
            }
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            outFile = null;
        } finally {
            try {
                // If the FileOutputStream could not be opened, outputStream is still null here.
                // That NullPointerException is caught and printed. The input stream is never
                // closed here, so the caller owns it.
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return outFile;
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8. Returns null after printing an
     * IOException. The input stream is left open.
     */
    public static String readStreamToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int l = -1;
            while ((l = inputStream.read(b)) != -1) {
                outputStream.write(b, 0, l);
            }
            // Close and flush on ByteArrayOutputStream have no effect, so the buffer can still be
            // read afterwards.
            outputStream.close();
            outputStream.flush();
            String str = null;
            str = outputStream.toString("UTF-8");
            return str;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
