/*
 * Draws one chosen cell of a grid-shaped background bitmap. setRowAndCol fixes the grid,
 * setCurrentBitmapPos picks the cell, and draw crops that cell and places it at the scaled
 * position through the object's matrix. Width and height report a single cell's size.
 */
package com.galvavio.game.objects.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.galvavio.game.objects.ChildObject;

/**
 * 剪切子对象：背景是一张 totalRow x totalCol 的格子图，只显示其中一格。
 */
public class ClipChild extends ChildObject {
	/** start 时从多大缩放回原大小 */
	public static final float START_SCALE = 1.6f;
	/** start 的缩放时长（毫秒） */
	public static final int START_TIME = 300;

	protected int totalRow = 1;
	protected int totalCol = 1;
	protected int currentCol = 0;
	protected int currentRow = 0;

	public ClipChild(Context context) {
		super(context);
	}

	/**
	 * Set this before choosing a cell; the current column and row are kept, not reset.
	 */
	public void setRowAndCol(int totalRow, int totalCol) {
		this.totalRow = totalRow;
		this.totalCol = totalCol;
	}

	/** 显示第 row 行第 col 列的格子 */
	public void setCurrentBitmapPos(int col, int row) {
		currentCol = col;
		currentRow = row;
	}

	/** 出现：从 START_SCALE 倍缩回原大小 */
	public void start() {
		scaleTo(START_SCALE, START_SCALE, 1.0f, 1.0f, START_TIME);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		if (isAntialias)
			canvas.setDrawFilter(ALIAS_DrawFilter);
		synchronized (Bitmaps) {
			if (bitmapIndex < Bitmaps.size() && Bitmaps.get(bitmapIndex) != null) {
				Bitmap sheet = Bitmaps.get(bitmapIndex);
				// Cell size uses integer division, so leftover pixels on the right or bottom are
				// never shown: a 100x60 sheet with 3 columns and 2 rows gives 33x30 cells.
				int w = sheet.getWidth() / totalCol;
				int h = sheet.getHeight() / totalRow;
				float x = mPoint.x * X_SCALE_D;
				float y = mPoint.y * Y_SCALE_D;
				canvas.setMatrix(matrix);
				// The source crop is cell (currentCol, currentRow); the destination is the same
				// size in pixels at the scaled position.
				canvas.drawBitmap(sheet, new Rect(currentCol * w, currentRow * h, currentCol * w + w, currentRow * h + h), new RectF(x, y, x + w, y + h), mPaint);
				canvas.setMatrix(null);
			}
		}
		canvas.setDrawFilter(null);
	}

	/** 一格的宽度 */
	@Override
	public int getWidth() {
		synchronized (Bitmaps) {
			if (bitmapIndex < Bitmaps.size() && Bitmaps.get(bitmapIndex) != null)
				return (int) (Bitmaps.get(bitmapIndex).getWidth() / totalCol * X_SCALE);
		}
		return 0;
	}

	/** 一格的高度 */
	@Override
	public int getHeigth() {
		synchronized (Bitmaps) {
			if (bitmapIndex < Bitmaps.size() && Bitmaps.get(bitmapIndex) != null)
				return (int) (Bitmaps.get(bitmapIndex).getHeight() / totalRow * Y_SCALE);
		}
		return 0;
	}
}
