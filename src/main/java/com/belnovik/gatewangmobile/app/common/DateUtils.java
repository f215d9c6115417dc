package com.belnovik.gatewangmobile.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期操作工具
 */
public class DateUtils {

	/**
	 * 将"yyyy-MM-dd HH:mm:ss"格式的文本转为日期，为空或格式不对时返回null
	 * 
	 * @param str
	 * @return
	 */
	public static Date StrToDate(String str) {
		Date date = null;
		if (StringUtils.isEmpty(str)) {
			return date;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
