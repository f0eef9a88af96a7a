/*
 * Looks up app strings by resource ID, giving a fixed message when Context is null.
 */
package com.obreno.wawapak.util;

import android.content.Context;

/*
 * 
 * 该类用来管理当前应用的字符串资源。
 * 加载资源文件中的字符串资源。
 * 
 */
public class Locale {
	
	
	//根据资源ID取字符串，context为空时返回错误提示
	public static String get(Context context, int strID){
		if(context == null){
			return "错误一个！";
		}
		return context.getResources().getString(strID);
	}

}
