/*
 * Plain holder for a dialog's message text and its left and right button labels.
 */
package com.obreno.wawapak.item;

/**
 * 对话框消息：提示内容和左右两个按键的文字。
 */
public class MessageObj {
	public String message;
	public String leftKey;
	public String rightKey;
}
