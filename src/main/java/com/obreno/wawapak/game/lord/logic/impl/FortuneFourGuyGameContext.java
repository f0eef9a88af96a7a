/*
 * Call-or-pass state for four players: one flag per seat, in an array of four that initData
 * creates again.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.FourGuyGameContext;
import com.obreno.wawapak.game.lord.util.LogUitl;

/**
 * <p/>
 * 四人斗地主游戏  
 */
public class FortuneFourGuyGameContext extends FourGuyGameContext{
	
	private boolean[] isJiaoPai;
	
	public boolean getIsJiaoPai(int site){
		return this.isJiaoPai[site];
	}
	
	public void setIsJiaoPai(int site,boolean isJiaoPai){
		// A seat outside 0 to 3 is logged with its index and the write is dropped, so callers get
		// no exception.
		try{
		this.isJiaoPai[site]=isJiaoPai;
		}catch (ArrayIndexOutOfBoundsException e) {
			LogUitl.i("FortuneFourGuyGameContext", "" + site);
		}
	}
	
	@Override
	public void initData() {
		super.initData();
		isJiaoPai=new boolean[4];
	}
}
