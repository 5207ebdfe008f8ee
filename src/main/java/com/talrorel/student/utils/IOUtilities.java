/*
 * Reads an input stream to its end and decodes all its bytes as UTF-8 text, returning null if
 * reading fails.
 */
package com.talrorel.student.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtilities {
	
	public static String getStringFromInputStream(InputStream inputStream) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream; each chunk of up to 1024 bytes is appended.
            for (int len; (len = inputStream.read(buffer)) != -1;)
                bos.write(buffer, 0, len);
            bos.close();

            bos.flush();

            String result = bos.toString("UTF-8");
            return result;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
