/*
 * Writes a multipart/form-data request body for file uploads into the stream passed to
 * onCustomOutput. With a single file path it writes one part named "file" and reports progress to
 * the listener given to setProgressUpdateListener. With a FileEntity list it writes a text part
 * named "data" and then parts file0, file1 and so on, without progress updates. Both forms end the
 * body with the same fixed boundary and turn I/O failures into AppException. The single-file form
 * throws directly, while the multi-file form stores the error in uploadException for
 * onCustomOutput to rethrow. Retries are disabled.
 */
package com.talrorel.student.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * @exception String 文件路径
 * @exception ArrayList<FileEntity> 同时上传多个文件，不带post请求参数
 */

public abstract class FileUploadCallback extends AbstractCallback<String> implements IUpLoadProgressChangedListener {

    /**
     * Progress target for single-file uploads only; while it is null, no progress is reported.
     */
    private IRequestListener listener;

    public FileUploadCallback(String filePath) {
        this.filePath = filePath;
    }

    private String filePath;

    private ArrayList<FileEntity> fileEntities;

    private AppException uploadException;

    public FileUploadCallback(ArrayList<FileEntity> fileEntities) {
        this.fileEntities = fileEntities;
    }

    public void setProgressUpdateListener(IRequestListener listener) {
        this.listener = listener;
    }


    @Override
    public String bindData(String content) throws AppException {
        return content;
    }

    @Override
    public final boolean onCustomOutput(OutputStream out) throws AppException {
        // Each constructor sets only one of these two fields, and filePath is checked first; if
        // neither is set, nothing is written and the method still returns false.
        if (filePath != null) {
            upload(out, filePath);
        } else if (fileEntities != null) {
            // Cleared first so that an error from an earlier call is not rethrown after a
            // successful upload.
            uploadException = null;
            upload(out, "", fileEntities);
            if (uploadException != null) {
                throw uploadException;
            }
        }
        return false;
        // 因为每次调用onCustomOutput，系统都会自动关闭out。
    }

    public void upload(OutputStream out, String filePath) throws AppException {
        checkIfIsCancelled();
        // Under multipart/form-data this must equal the boundary named in the request's
        // Content-Type header, or the receiver cannot split the parts.
        String BOUNDARY = "7d4a6d158c9"; // 边界符
        String PREFIX = "--";
        DataOutputStream dos;
        try {
            // 长传单个文件 ，无需写post请求参数。使用简单的参数名方式上传
            // key 为file
            String LINE_END = "\r\n";
            File file = new File(filePath);
            dos = new DataOutputStream(out);
            StringBuffer sb = new StringBuffer();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            // Part header: a dash-dash boundary line, then a disposition with field name file and
            // the file's own name, then a content type, then a blank line before the raw bytes.
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                    + file.getName() + "\"" + LINE_END);
            sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
            sb.append(LINE_END);
            dos.write(sb.toString().getBytes());

            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            long curPos = 0;
            // Progress is sent in whole kilobytes. For example, a 5300-byte file after three
            // 1024-byte reads gives curPos 3072, reported as 3 of 5.
            long contentLength = new File(filePath).length();
            int len;
            while ((len = is.read(bytes)) != -1) {
                checkIfIsCancelled();
                dos.write(bytes, 0, len);
                curPos += len;
                if (listener != null) {
                    listener.onProgressUpdate((int) (curPos / 1024), (int) (contentLength / 1024));
                }
            }
            is.close();

            // A CRLF ends the file data, and the closing boundary carries a trailing -- to mark
            // the last part.
            dos.write(LINE_END.getBytes());
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
            dos.write(end_data);
            dos.flush();
            return;
        } catch (FileNotFoundException e) {
            throw new AppException(AppException.ExceptionStatu.FileNotFoundException, e.getMessage());
        } catch (IOException e) {
            throw new AppException(AppException.ExceptionStatu.IOException, e.getMessage());
        }
    }

    //使用多文件带参数方式上传
    public void upload(OutputStream out, String postContent, ArrayList<FileEntity> entities) {
        String BOUNDARY = "7d4a6d158c9"; // 边界符
        String PREFIX = "--";
        String LINEND = "\r\n";
        String CHARSET = "UTF-8";

        DataOutputStream outStream = new DataOutputStream(out);
        try {
            // post请求参数
            StringBuffer paramsSb = new StringBuffer();

            paramsSb.append(PREFIX + BOUNDARY + LINEND);
            paramsSb.append("Content-Disposition: form-data; name=\"data\"" + LINEND);
            paramsSb.append("Content-Type: text/plain; charset=" + CHARSET + LINEND);
            paramsSb.append("Content-Transfer-Encoding: 8bit" + LINEND);
            paramsSb.append(LINEND);
            // postContent is written as-is; it is empty when called from onCustomOutput.
            paramsSb.append(postContent + LINEND);

            outStream.write(paramsSb.toString().getBytes());

            for (int i = 0; i < entities.size(); i++) {
                // 上传文件
                StringBuffer fileSb = new StringBuffer();
                fileSb.append(PREFIX + BOUNDARY + LINEND);

                // Field names are numbered by list position, giving file0, file1 and so on.
                fileSb.append("Content-Disposition: form-data; name=\"file" + i
                        + "\"; filename=\"" + entities.get(i).getFileName() + "\"" + LINEND);
                fileSb.append("Content-Type: " + entities.get(i).getFileType() + LINEND);
                fileSb.append(LINEND);
                outStream.write(fileSb.toString().getBytes());
                InputStream is = new FileInputStream(entities.get(i).getFilePath());
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

                is.close();
                outStream.write(LINEND.getBytes());
            }
            // 请求结束标志
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
            outStream.write(end_data);
            outStream.flush();
            return;
        } catch (FileNotFoundException e) {
            // Stored instead of thrown because this overload declares no AppException;
            // onCustomOutput picks it up and rethrows it.
            uploadException = new AppException(AppException.ExceptionStatu.FileNotFoundException, "FileNotFoundException:" + e.getMessage());
        } catch (IOException e) {
            uploadException = new AppException(AppException.ExceptionStatu.IOException, "IOException:" + e.getMessage());
        }
    }

    @Override
    public int retryCount() {
        return 0;
    }

}
