/*
 * Wraps the three ways a network request can fail, so callers can show a matching message: a
 * non-200 status, a failed response read, or no connection. The constructor is private, so the
 * static factories choose the type, and makeToast turns that type into a short toast.
 */
package com.belnovik.gatewangmobile.app;

import android.content.Context;
import android.widget.Toast;

/**
 * 网络请求异常：HTTP状态码错误、HTTP读取错误、网络连接错误
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private final static byte TYPE_HTTP_CODE = 0x01;
	private final static byte TYPE_HTTP_ERROR = 0x02;
	private final static byte TYPE_NETWORK = 0x03;

	private byte type;
	private int code;

	/**
	 * code only means something for TYPE_HTTP_CODE; the other two factories pass 0.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	/**
	 * 服务器返回的状态码不是200
	 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, null);
	}

	/**
	 * 读取HTTP响应出错
	 */
	public static AppException http(Exception e) {
		return new AppException(TYPE_HTTP_ERROR, 0, e);
	}

	/**
	 * 多次重试后仍无法连接网络
	 */
	public static AppException network(Exception e) {
		return new AppException(TYPE_NETWORK, 0, e);
	}

	/**
	 * 按异常类型提示用户
	 */
	public void makeToast(Context ctx) {
		String msg;
		switch (type) {
		case TYPE_HTTP_CODE:
			msg = "服务器错误，状态码：" + code;
			break;
		case TYPE_HTTP_ERROR:
			msg = "读取数据失败，请稍后再试";
			break;
		// TYPE_NETWORK has no case of its own and lands in this default branch.
		default:
			msg = "网络连接失败，请检查网络设置";
			break;
		}
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
