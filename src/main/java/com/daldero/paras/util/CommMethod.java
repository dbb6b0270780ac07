/*
 * Small shared helpers: strict boolean parsing, the current time and its formatted text, and
 * capitalising the first letter of a name.
 */
package com.daldero.paras.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 说明：公用方法
 */
public class CommMethod {
	/**
	 * 说明："true"/"false"（不区分大小写）转换为布尔值，其它内容（包括"null"）抛出异常
	 */
	public static boolean parseBool(String value){
		// equalsIgnoreCase is false for null, so null also falls through to the exception.
		if("true".equalsIgnoreCase(value)){
			return true;
		}else if("false".equalsIgnoreCase(value)){
			return false;
		}
		throw new IllegalArgumentException("Invalid boolean value:"+value);
	}
	
	public static Date getCurrentTime(){
		return new Date();
	}
	
	/**
	 * Formats with a 24-hour clock; a new formatter is made on each call, so nothing is shared
	 * between threads.
	 */
	public static String getCurrentDateStr(){
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(getCurrentTime());
	}
	
	/**
	 * 说明：首字母大写，"sys_para"返回"Sys_para"
	 */
	public static String getUpCaseStart(String value){
		// Blank input such as "  " is returned unchanged rather than having a space capitalised.
		if(ErrorCode.isEmpty(value)){
			return value;
		}
		return value.substring(0,1).toUpperCase()+value.substring(1);
	}
}
