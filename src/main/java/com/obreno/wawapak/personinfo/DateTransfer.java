/*
 * Static helpers turn parts of a birth date into a Chinese zodiac animal, a Western star-sign name
 * or an age in years. Some names are string literals and others come from string resources through
 * WaWaSystem.getActivity(), so those calls need that activity to exist.
 */
package com.obreno.wawapak.personinfo;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.Calendar;

/**
 * 时间转换
 */
public class DateTransfer {
	/**对我所选择的时间的生肖的计算 
	 */
	public static String sxiao(int year) {
			String sxiao="";	
			int start= 1901;//以这一年为基数	
			// Java's remainder keeps the sign of the dividend, so years after 1901 give negative
			// values that are paired with positive ones: 1990 gives -89 % 12 = -5, which selects
			// the horse branch. Every value from -11 to 11 is covered, so a name is always
			// returned.
			int x=(start-year)%12;	
			if(x==1 || x==-11){		
				sxiao="鼠";
			}if(x==0){		
				sxiao="牛";
			}if(x==11 || x==-1){		
				sxiao="虎";
			}if(x==10 || x==-2){		
				sxiao="兔";
			}if(x==9 || x==-3){
				sxiao=WaWaSystem.getActivity().getString(R.string.person_sxiao_long);		
			}if(x==8 || x==-4){		
				sxiao="蛇";
			}if(x==7 || x==-5){		
				sxiao=WaWaSystem.getActivity().getString(R.string.person_sxiao_ma);
			}if(x==6 || x==-6){		
				sxiao="羊";
			}if(x==5 || x==-7){		
				sxiao="猴";
			}if(x==4 || x==-8){		
				sxiao=WaWaSystem.getActivity().getString(R.string.person_sxiao_ji);
			}if(x==3 || x==-9){		
				sxiao="狗";
			}if(x==2 || x==-10){
				sxiao=WaWaSystem.getActivity().getString(R.string.person_sxiao_zhu);	
			}				
			return sxiao;
	}
	
	/**对我所选择的时间的星座的计算 
	 */
	public static String star(int month,int day) {
		String star="";
		// Boundaries are inclusive on both sides: 1/19 matches only the last test, while 1/20
		// gives the first sign. A month outside 1–12 returns the empty string, and days are not
		// checked against month length.
		if ((month==1&&day>=20)||(month==2&&day<=18)) {
			star="水瓶座";
		}
		if ((month==2&&day>=19)||(month==3&&day<=20)) {
			star=WaWaSystem.getActivity().getString(R.string.person_star_shuangyu);
		}
		if ((month==3&&day>=21)||(month==4&&day<=19)) {
			star="白羊座";
		}
		if ((month==4&&day>=20)||(month==5&&day<=20)) {
			star="金牛座";
		}
		if ((month==5&&day>=21)||(month==6&&day<=21)) {
			star=WaWaSystem.getActivity().getString(R.string.person_star_shuangzi);
		}
		if ((month==6&&day>=22)||(month==7&&day<=22)) {
			star="巨蟹座";
		}
		if ((month==7&&day>=23)||(month==8&&day<=22)) {
			star=WaWaSystem.getActivity().getString(R.string.person_star_shizi);
		}
		if ((month==8&&day>=23)||(month==9&&day<=22)) {
			star=WaWaSystem.getActivity().getString(R.string.person_star_chunv);
		}
		if ((month==9&&day>=23)||(month==10&&day<=22)) {
			star="天秤座";
		}
		if ((month==10&&day>=23)||(month==11&&day<=21)) {
			star=WaWaSystem.getActivity().getString(R.string.person_star_tianxie);
		}
		if ((month==11&&day>=22)||(month==12&&day<=21)) {
			star="射手座";
		}
		if ((month==12&&day>=22)||(month==1&&day<=19)) {
			star=WaWaSystem.getActivity().getString(R.string.person_star_mojie);
		}
		return star;
	}
	
	/**
	 * 根据日期计算年龄
	 */
	public static Integer age(int year,int month,int day) {
		LogWawa.i("birthday====="+year+";"+month+";"+day);
		int age=0;
		Calendar calendar = Calendar.getInstance();
		int iYear=calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to compare with the 1-based month
		// argument.
		int iMonth=calendar.get(Calendar.MONTH)+1;
		int iDay=calendar.get(Calendar.DATE);
 		// A birth year equal to the current year skips every check and returns 0; a future year
 		// gives a negative age.
 		if(year!=iYear){
 		if (iMonth>month) {
			age=iYear-year;
		}
		else if (iMonth<month) {
			age=(iYear-1)-year;
		}else {
			if (iDay>=day) {
				age=iYear-year;
			}
			else {
				age=(iYear-1)-year;
			}
		}
	}
			return age;
	}
}
