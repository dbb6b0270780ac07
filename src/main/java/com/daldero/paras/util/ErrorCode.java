/*
 * Holds the blank-string check that the other helpers use.
 */
package com.daldero.paras.util;

public class ErrorCode {
	/**
	 * 说明：null或空白内容返回true
	 */
	public static boolean isEmpty(String value){
		return value==null || value.trim().length()==0;
	}
}
