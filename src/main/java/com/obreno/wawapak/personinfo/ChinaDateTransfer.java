package com.obreno.wawapak.personinfo;

import android.icu.util.Calendar;
import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * 公历转农历
 */
public class ChinaDateTransfer {
	/* 农历扩展纪年与公历年份之差 */
	private static final int EXTENDED_YEAR_OFFSET = 2637;

	/**
	 * 由公历年月日(月份1-12)算出农历日期：{农历年, 农历月(1-12), 农历日}。
	 * 农历年按该年正月初一所在的公历年计，春节前的日子属于上一年。
	 */
	public static long[] calElement(int year, int month, int day) {
		ChineseCalendar chinese = new ChineseCalendar();
		// 取当天正午，避开时区和夏令时造成的跨日
		chinese.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
		return new long[] { chinese.get(Calendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
				chinese.get(Calendar.MONTH) + 1, chinese.get(Calendar.DAY_OF_MONTH) };
	}
}
