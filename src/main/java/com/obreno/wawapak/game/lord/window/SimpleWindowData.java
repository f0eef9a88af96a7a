/*
 * Holds the message, highlight data, button drawables and extra payload that SimpleWindow reads.
 * It also works out the popup size from the message length and the screen dimensions in
 * BaseGameActivity. Messages over 26 characters get a larger window, and null content counts as
 * short.
 */
package com.obreno.wawapak.game.lord.window;

import android.graphics.drawable.Drawable;

import com.galvavio.game.BaseGameActivity;

/**
 * 设置窗体的内容、按钮、高度和宽度
 * 
 */
public class SimpleWindowData {
	/** 标准内容 **/
	private String content;
	/**
	 * Substrings to recolor, paired with changeColorTextIndex; SimpleWindow uses them only when
	 * both arrays are non-empty.
	 */
	private String[] changeColorText;
	private int[] changeColorTextIndex;
	/** 按钮集合 *通过setButtons方法设置 */
	private Drawable[] buttons;
	/** 其他数据 **/
	private Object[] otherData;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String[] getChangeColorText() {
		return changeColorText;
	}

	public void setChangeColorText(String[] changeColorText) {
		this.changeColorText = changeColorText;
	}

	public int[] getChangeColorTextIndex() {
		return changeColorTextIndex;
	}

	public void setChangeColorTextIndex(int[] changeColorTextIndex) {
		this.changeColorTextIndex = changeColorTextIndex;
	}

	/**
	 * Width is 70% of the screen width, or 85% past 26 characters; on an 800 px wide screen, 26
	 * characters give 560 px and 27 give 680 px.
	 */
	public int getWidth() {
		if(content==null){
			return (int) (0.70f*BaseGameActivity.screenWidth);
		}
		if(content.length()>26){
			return (int) (0.85f*BaseGameActivity.screenWidth);
		}else{
			return (int) (0.70f*BaseGameActivity.screenWidth);
		}
	}

	/**
	 * 窗体的高度
	 * 
	 * @return 高度
	 */
	public int getHeight() {
		// Same 26-character rule: 60% of screen height, or 80% for longer content.
		if(content==null){
			return (int) (0.6f*BaseGameActivity.screenHeight);
		}
		if(content.length()>26){
			return (int) (0.8f*BaseGameActivity.screenHeight);
		}else{
			return (int) (0.6f*BaseGameActivity.screenHeight);
		}
		    
	}

	/**
	 * 窗体上的按钮
	 * 
	 * @return 返回按钮集合
	 */
	public Drawable[] getButtons() {
		return buttons;
	}

	public void setButtons(Drawable[] buttons) {
		this.buttons = buttons;
	}

	/**
	 * 其他数据
	 */
	public Object[] getOtherData() {
		return this.otherData;
	}

	/**
	 * For the open-box tip SimpleWindow reads an Integer id at index 0 and a numeric String at
	 * index 1.
	 */
	public void setOtherData(Object[] otherData) {
		this.otherData = otherData;
	}
}
