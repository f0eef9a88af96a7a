/*
 * Colors chosen substrings of a message red in a TextView.
 */
package com.obreno.wawapak.game.lord.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public final class FontUtil {
	public static void changeNumberColor(TextView tv,int[] index,String[] str,String msg){
    	SpannableStringBuilder style=new SpannableStringBuilder(msg); 
    	// index[i] is where str[i] starts in msg, and -1 skips that entry. For "Won 300" with
    	// index {4} and str {"300"}, chars 4 to 6 turn red.
    	for(int i=0;i<index.length;i++){
    		if(index[i]==-1){
    			continue;
    		}
    		style.setSpan(new ForegroundColorSpan(Color.RED),index[i],index[i]+str[i].length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
    	}
    	tv.setText(style);


	}
}
