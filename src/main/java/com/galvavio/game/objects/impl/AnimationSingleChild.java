/*
 * Treats one background bitmap as a grid and plays a range of its cells through the frame loop
 * inherited from AnimationChild. setPlayBoundary turns columns and rows into a row-major cell
 * range, getFrameCount gives its length, and showFrame moves currentCell, which draw then crops
 * from the sheet.
 */
package com.galvavio.game.objects.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 单图帧动画：背景是一张 totalRow x totalCol 的格子图，按行优先编号，每格一帧。
 * setPlayBoundary 给出播放的格子范围，默认循环播放。
 */
public class AnimationSingleChild extends AnimationChild {
	protected int totalRow = 1;
	protected int totalCol = 1;
	/** 播放范围的第一格（含） */
	protected int startCell = 0;
	/** 播放范围的最后一格（不含） */
	protected int endCell = 1;
	/** 当前显示的格子 */
	protected int currentCell = 0;

	public AnimationSingleChild(Context context) {
		super(context);
		// Loops by default, unlike the parent.
		isLoop = true;
	}

	/** 设置格子图的行列数，播放范围回到第一格 */
	public void setRowAndCol(int totalRow, int totalCol) {
		this.totalRow = totalRow;
		this.totalCol = totalCol;
		setPlayBoundary(0, 1, 0, 0);
	}

	/**
	 * 播放从 (startCol, startRow) 格到 (endCol, endRow) 格之前的各格，按行优先。
	 * 例如 1x9 的图 setPlayBoundary(5, 7, 0, 0) 播放第 5、6 格。
	 */
	public void setPlayBoundary(int startCol, int endCol, int startRow, int endRow) {
		// The range can span rows: on a 3x4 sheet, (1, 3, 0, 1) gives cells 1 to 6.
		startCell = startRow * totalCol + startCol;
		endCell = endRow * totalCol + endCol;
		// While playing, currentCell is left to the play thread.
		if (isStop) {
			currentCell = startCell;
		}
	}

	@Override
	protected int getFrameCount() {
		// An end before the start gives zero frames, so the play thread idles.
		return Math.max(0, endCell - startCell);
	}

	@Override
	protected void showFrame(int frame) {
		currentCell = startCell + frame;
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
				int w = sheet.getWidth() / totalCol;
				int h = sheet.getHeight() / totalRow;
				// Cell to grid position: cell 6 on a 4-column sheet is column 2, row 1, and the
				// crop is drawn w by h pixels at the scaled position, then transformed by matrix.
				int col = currentCell % totalCol;
				int row = currentCell / totalCol;
				float x = mPoint.x * X_SCALE_D;
				float y = mPoint.y * Y_SCALE_D;
				canvas.setMatrix(matrix);
				canvas.drawBitmap(sheet, new Rect(col * w, row * h, col * w + w, row * h + h), new RectF(x, y, x + w, y + h), mPaint);
				canvas.setMatrix(null);
			}
		}
		canvas.setDrawFilter(null);
	}

	/** 一格的宽度 */
	@Override
	public int getWidth() {
		synchronized (Bitmaps) {
			// Integer division happens before scaling, so a 100-pixel-wide sheet with 3 columns
			// gives 33 * X_SCALE.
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
