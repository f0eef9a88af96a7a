/*
 * Choice among four ways a child object's size follows screen scaling.
 */
package com.galvavio.game.objects;

/**
 * 子对象随屏幕缩放的方式：宽高各自缩放、都按高度缩放、都按宽度缩放、不缩放
 */
public enum SupportingScreenType {
	DEPPENDING_BOTH, DEPPENDING_HEIGHT, DEPPENDING_WIDTH, NO_CHANGE
}
