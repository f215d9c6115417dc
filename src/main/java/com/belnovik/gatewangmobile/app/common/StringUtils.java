package com.belnovik.gatewangmobile.app.common;

/**
 * 字符串操作工具
 */
public class StringUtils {

	/**
	 * 判断字符串是否为空：null或""
	 * 
	 * @param input
	 * @return
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}
}
