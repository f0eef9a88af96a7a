/*
 * Shows a clock icon with a white time label to its right, its text and stroke sized against the
 * 480-high screen scale. setTime stores the hour and minute and rewrites the label as a
 * zero-padded HH:MM string. getRect spans from the icon's top-left to five pixels past the label's
 * right edge, as tall as the icon.
 */
package com.galvavio.game.main.child;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.SimpleTextChild;

public class TimeChild extends ChildBox {
	ChildObject timeIcon;
	SimpleTextChild text = new SimpleTextChild(mContext);
	int hour = 12;
	int minute = 0;

	public TimeChild(Context context) {
		super(context);
		text.setText("00:00");
		text.getPaint()
				.setStrokeWidth(10 * BaseGameActivity.getScaleYBase480());
		text.getPaint().setTextSize(22 * BaseGameActivity.getScaleYBase480());
		text.getPaint().setColor(Color.WHITE);
	}

	public void setTime(int h, int m) {
		hour = h;
		minute = m;
		String min = "" + m;
		String hou = "" + h;
		// Values under 10 get a leading zero, e.g. setTime(9, 5) shows "09:05" and setTime(12, 30)
		// shows "12:30".
		if (m < 10) {
			min = "0" + m;
		}
		if (h < 10) {
			hou = "0" + h;
		}
		text.setText(hou + ":" + min);
	}

	@Override
	public void addChilds() {
		timeIcon = new ChildObject(mContext);
		timeIcon.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(
				BitmapPaths.game_icon_time));
		addOneChild(timeIcon);
		// The label starts at the icon's right edge; its y is half the icon height plus 30% of the
		// text height, e.g. a 40-high icon and 20-high text give y 26.
		text.setPosition(timeIcon.getWidth(),
				(int) (timeIcon.getHeigth() / 2 + text.getHeigth() * 0.3f));
		addOneChild(text);
	}

	public void notifyChange() {
	}

	@Override
	public Rect getRect() {
		// Before addChilds the icon is still null, so the parent's rect is returned.
		if (timeIcon != null) {
			return new Rect(timeIcon.getPosition().x,
					timeIcon.getPosition().y,
					(text.getPosition().x + text.getWidth()) + 5,
					timeIcon.getPosition().y + timeIcon.getHeigth());
		}
		return super.getRect();
	}

}
