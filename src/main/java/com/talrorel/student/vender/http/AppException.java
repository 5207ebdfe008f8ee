/*
 * Wraps every failure in one checked exception tagged with an ExceptionStatu category. Local
 * failures use the first constructor, which keeps the message as given. Server-side errors use the
 * second constructor, which fixes the status to ServerException and also carries the server's
 * error code and info. For exceptions built the first way, getErrorCode() returns 0 and
 * getErrorInfo() returns null, because those fields are never set.
 */
package com.talrorel.student.vender.http;

public class AppException extends Exception {
	private static final long serialVersionUID = 1L;
	private ExceptionStatu exceptionStatu;
	private int errorCode;
	private String errorInfo;
	public AppException(ExceptionStatu statu, String pMessage) {
		super(pMessage);
		this.exceptionStatu =statu;
	}
	
	public AppException(String strMessage,int errorCode,String errorInfo){
		// The message gets a "ServerException:" prefix. For example, "timeout" becomes
		// "ServerException:timeout".
		super("ServerException:"+strMessage);
		this.exceptionStatu=ExceptionStatu.ServerException;
		this.errorCode=errorCode;
		this.errorInfo=errorInfo;
	}
	
	public ExceptionStatu getStatu(){
		return exceptionStatu;
	}
	
	public int getErrorCode() {
        return errorCode;
    }
	
	public String getErrorInfo(){
		return errorInfo;
	}
	
	
	public enum ExceptionStatu{
		FileNotFoundException,//文件或本地路径没有找到
		IllegalStateException,//状态异常
		ParseException,//解析异常
		IOException,//本地的IOException异常
		CancelException,//取消
		UrlException,//url异常
		NullPointerException,//空指针异常
		ConnectTimeoutException,//连接异常
        IllegalArgumentException, //参数exception
        ParameterException,//参数异常
        ServerException,//服务端发回的异常
		UnsupportedEncodingException,//byte装字符串的异常
		SocketTimeoutException,  //socket连接异常
		ParseJsonException, //json解析异常
		ServerHandlerException //服务端返回数据bindData()解析异常

	}
}
