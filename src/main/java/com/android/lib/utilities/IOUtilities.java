package com.android.lib.utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * stream process tools
 * 
 */
public class IOUtilities {
	/**
	 * from inputstream to store file
	 * 
	 * @param path
	 * @param inputstream
	 */
	public static File writeFileFromStream(String path, InputStream inputstream) {
		// Returns null when writing failed, so a partial file is never returned as written.
		File editfile = null;
		OutputStream outputstream = null;
		try {
			editfile = new File(path);
			// Overwrites any existing file at path; the input stream is not closed here.
			outputstream = new FileOutputStream(editfile);
			byte[] buffer = new byte[1024 * 4];
			int temp;
			while ((temp = inputstream.read(buffer)) != -1) {
				outputstream.write(buffer, 0, temp);
			}
			outputstream.flush();
		} catch (IOException exception) {
			exception.printStackTrace();
			editfile = null;
		} finally {
			try {
				// Throws NullPointerException, caught below, when the FileOutputStream could not
				// be opened.
				outputstream.close();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
		return editfile;
	}
	/**
	 * from inputstream to string
	 * @param inputstream
	 */
	public static String getStringFromInputStream(InputStream inputstream) {
		// Stays null when reading fails.
		String result = null;
		ByteArrayOutputStream byteArrayOutputStream;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int temp;

			// Reads until end of stream; the caller still owns and closes the stream.
			while ((temp = inputstream.read(buffer)) != -1) {
				byteArrayOutputStream.write(buffer, 0, temp);
			}

			byteArrayOutputStream.close();
			byteArrayOutputStream.flush();
			
			// Bytes are decoded as UTF-8 regardless of the source encoding.
			result = byteArrayOutputStream.toString("UTF-8");
		} catch (IOException exception) {
			exception.printStackTrace();
		}
		return result;

	}

}
