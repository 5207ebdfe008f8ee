/*
 * Writes a multipart/form-data body into the stream that the request layer supplies through
 * onCustomOutput. There are two modes, chosen by the constructor. With a single path, one part
 * named "file" is written, with a cancellation check and a progress update after each 1 KB read.
 * With a list of FileEntity objects, a "data" text part is written first, then parts named file0,
 * file1, and so on. Failures in the list mode are stored in uploadError and rethrown by
 * onCustomOutput.
 */
package com.talrorel.student.vender.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件上传回调处理
 */
public abstract class FileUploadCallback extends AbstractCallback<String> implements IUpLoadProgressChangedListener {
	private IRequestListener listener;
	private ArrayList<FileEntity> fileEntities;
	private String filePath;
	/**
	 * This holds a failure from the multi-file upload, which cannot throw checked AppException
	 * itself.
	 */
	private AppException uploadError;

	/**
	 * 构造函数
	 * @param filePath 文件路径
	 */
	public FileUploadCallback(String filePath) {
		this.filePath=filePath;
	}

	/**
	 * 构造函数
	 * @param entities 文件列表
	 */
	public FileUploadCallback(ArrayList<FileEntity> entities){
		this.fileEntities=entities;
	}

	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setProgressUpdateListener(IRequestListener listener){
		this.listener=listener;
	}
	@Override
	public String bindData(String response) throws AppException {
		return response;
	}

	@Override
	public int retryCount() {
		return 0;
	}

	@Override
	public final boolean onCustomOutput(OutputStream os) throws AppException {
		// A non-null single path takes precedence; if both modes are null, nothing is written.
		if(filePath!=null){
			upload(os, filePath);
		}else{
			if(fileEntities!=null){
				// The error is cleared before each run so that a failure from an earlier call is
				// not rethrown.
				uploadError=null;
				// postContent is passed as "", so the "data" part has an empty body.
				upload(os, "", fileEntities);
				if(uploadError!=null){
					throw uploadError;
				}
			}
		}
		return false;
	}


	/**
	 * 单文件上传
	 * @param os
	 * @param path
	 * @throws AppException
	 */
	public void upload(OutputStream os, String path) throws AppException {
		checkIfIsCancelled();
		// The delimiter must match the boundary declared in the request's Content-Type header, or
		// the server cannot split the parts.
		String BOUNDARY = "7d4a6d158c9"; // 边界标识
		String PREFIX = "--", LINE_END = "\r\n";
		try {
			File file = new File(path);
			DataOutputStream dos = new DataOutputStream(os);
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"" + LINE_END);
			sb.append("Content-Type: application/octet-stream; charset=utf-8"
					+ LINE_END);
			sb.append(LINE_END);
			// getBytes() uses the platform default charset, so file names outside ASCII depend on
			// it.
			dos.write(sb.toString().getBytes());
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[1024];
			long curPos=0;
			int len = 0;
			long contentLength=new File(path).length();
			while ((len = is.read(bytes)) != -1) {
				// This check lets a cancel stop the upload between 1 KB chunks, and not only
				// before it starts.
				checkIfIsCancelled();
				dos.write(bytes, 0, len);
				curPos+=len;
				if(listener!=null){
					// Progress is reported in whole KB. For example, after 2560 of 5000 bytes the
					// listener gets (2, 4).
					listener.onProgressUpdate((int)(curPos/1024),(int)(contentLength/1024));
				}
			}
			is.close();
			dos.write(LINE_END.getBytes());
			// The closing delimiter has "--" appended after the boundary, which ends the multipart
			// body.
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			dos.write(end_data);
			dos.flush();
		} catch (FileNotFoundException e) {
			throw new AppException(AppException.ExceptionStatu.FileNotFoundException,e.getMessage());
		}catch(IOException e){
			throw new AppException(AppException.ExceptionStatu.IOException,e.getMessage());
		}

	}

	/**
	 * 多文件上传
	 * @param os
	 * @param entities
	 */
	public void upload(OutputStream os,String postContent,ArrayList<FileEntity> entities){
		String BOUNDARY = "7d4a6d158c9"; // 边界标识
		String PREFIX = "--", LINE_END = "\r\n";
		String CHARSET="UTF-8";
		DataOutputStream outStream = new DataOutputStream(os);
		try {
			StringBuffer sb = new StringBuffer();
			sb.append(PREFIX);
			sb.append(BOUNDARY);
			sb.append(LINE_END);
			sb.append("Content-Disposition: form-data; name=\"data\"" + LINE_END);
			sb.append("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
			sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
			sb.append(LINE_END);
			sb.append(postContent);
			sb.append(LINE_END);
			outStream.write(sb.toString().getBytes());
			int i=0;
			for(FileEntity fileEntity:entities){
				StringBuffer sb1 = new StringBuffer();
				sb1.append(PREFIX);
				sb1.append(BOUNDARY);
				sb1.append(LINE_END);
				//name是post中传参的key, filename是文件名
				sb1.append("Content-Disposition: form-data; name=\"file" + (i++) + "\"; filename=\"" + fileEntity.getFileName() + "\"" + LINE_END);
				sb1.append("Content-Type: "+fileEntity.getFileType() + LINE_END);
				sb1.append(LINE_END);
				outStream.write(sb1.toString().getBytes());
				InputStream is = new FileInputStream(fileEntity.getFilePath());
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
				}
				is.close();
				outStream.write(LINE_END.getBytes());
			}
			byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
			outStream.write(end_data);
			outStream.flush();
		} catch (FileNotFoundException e) {
			// The exception is stored rather than thrown, and any parts already written remain in
			// the stream.
			uploadError=new AppException(AppException.ExceptionStatu.FileNotFoundException,"FileNotFoundException:"+e.getMessage());
		}catch (IOException e){
			uploadError=new AppException(AppException.ExceptionStatu.IOException,"IOException:"+e.getMessage());
		}
	}
}
