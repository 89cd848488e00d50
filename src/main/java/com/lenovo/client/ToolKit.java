/*
 * Converts server strings: "null" or "" become "0" or 0, and a date text becomes milliseconds.
 */
package com.lenovo.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolKit {
	/**
	 * 返回错误值
	 */
	public static String convertErrorData(String value){
		// value must not be null, since equals is called on it.
		if (value.equals("null") || value.equals("")) {
			return "0";
		}
		return value;
	}
	/**
	 * 将日期转换为时间戳
	 */
	public static long convertDate(String date){
		if (date.equals("null") || date.equals("")) {
			return 0;
		}
		// date :yyyy-MM-dd HH:mm:ss
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date1 = sdf.parse(date);
			// Both texts parse in the default zone, so the difference treats the date as UTC+8;
			// "1970-01-01 09:00:00" gives 3600000. A parse error returns 0.
			Date date2 = sdf.parse("1970-01-01 08:00:00");
			long time1 = date1.getTime();
			long time2 = date2.getTime();
			return time1 - time2;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
}
