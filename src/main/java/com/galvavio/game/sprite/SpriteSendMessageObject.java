/*
 * Plain holder whose constructor stores both values in public fields that callers may reassign.
 */
package com.galvavio.game.sprite;

import android.graphics.Point;

/**
 * 精灵发出的消息内容：消息类型和发出时精灵的位置
 */
public class SpriteSendMessageObject {
	public int type;
	public Point point;

	public SpriteSendMessageObject(int type, Point point) {
		this.type = type;
		this.point = point;
	}
}
