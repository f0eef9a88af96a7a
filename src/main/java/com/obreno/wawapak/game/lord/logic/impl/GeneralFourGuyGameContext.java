/*
 * Bid state for four players: one bid per seat, in an array of four that initData creates, with
 * calledScoreValue starting at -1 from the constructor.
 */
package com.obreno.wawapak.game.lord.logic.impl;

import com.obreno.wawapak.game.lord.logic.FourGuyGameContext;

/**
 *   
 * 经典四人斗地主游戏上下文环境
 * 
 * 
 * 用来保存 游戏过程中需要的游戏数据
 *
 */
public class GeneralFourGuyGameContext extends FourGuyGameContext{
	
	/**
	 * Assigned only in initData and indexed by seat 0 to 3.
	 */
	private int[] callScore;
	private int calledScoreValue;
	
	public GeneralFourGuyGameContext(){
		super();
		calledScoreValue=-1;
	}
	
	
	public int getCallScore(int site){
		return callScore[site];
	}
	
	public void setCallScore(int site,int value){
		callScore[site]=value;
	}

	public int getCalledScoreValue(){
		return this.calledScoreValue;
	}
	
	public void setCalledScoreValue(int callScore){
		
	}
	
	@Override
	public void initData() {
		super.initData();
		this.callScore=new int[4];
	}
	
}
