/*
 * A drawable object that owns child objects, draws them inside its own transform and moves them
 * with itself. Children are stored with positions relative to the box and are shifted whenever the
 * box moves. The size falls back to W and H, or to the largest child, when the base object reports
 * zero. Scale, alpha, colour filter and background clearing are passed on to every child.
 * Subclasses fill the box in addChilds, which runs on the first setPosition.
 */
package com.galvavio.game.objects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Point;

import com.galvavio.game.layout.LayoutPort;

import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * Child collection.
 *
 *
 */
public abstract class ChildBox extends ChildObject implements LayoutPort {

	protected boolean isChange = true;
	/**
	 * Children are drawn in insertion order, so a later child paints over an earlier one. Drawing,
	 * adding and removing lock on this vector.
	 */
	protected Vector<ChildObject> box = new Vector<ChildObject>();
	/**
	 * The box position at the last setPosition, used to work out how far the children must move.
	 */
	protected Point savePoint;

	protected int W;

	protected int H;

	public ChildBox(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		if(canvas!=null){
			// The box matrix applies to its own bitmap and to all children. The previous canvas
			// state is restored afterwards so later drawing keeps its own transform.
			int saveCount = canvas.save();
			// setMatrix replaces the canvas transform rather than combining with it, and the
			// restore below brings back the previous transform.
			canvas.setMatrix(matrix);
			synchronized(Bitmaps){
				if (Bitmaps.size() > bitmapIndex) {
					Bitmap b = Bitmaps.get(bitmapIndex);
					if(b!=null){
						canvas.drawBitmap(b,  mPoint.x*X_SCALE_D, mPoint.y*Y_SCALE_D,
								mPaint);
					}
				}
			}
			synchronized(box){
				Enumeration<ChildObject> enu = box.elements();
				while (enu.hasMoreElements()) {
					ChildObject obj = enu.nextElement();
					obj.draw(canvas);
					// Each child's operate step runs once per frame, straight after the child is
					// drawn.
					obj.operate();
				}
			}
			canvas.restoreToCount(saveCount);
		}

	}

	@Override
	public void addOneChild(ChildObject obj) {
		// Offsets the child by the box position, so a child added at (5, 5) to a box at (100, 0)
		// ends up at (105, 5).
		obj.move(getPosition().x, getPosition().y);
		synchronized(box){
			box.add(obj);
		}
		obj.wakeUp();
	}

	@Override
	public void removeOneChild(ChildObject obj) {
		synchronized(box){
			box.remove(obj);
		}
	}

	public void setWidth(int W) {
		this.W = W;
	}

	public void setHeigth(int H) {
		this.H = H;
	}

	public Vector<ChildObject> getAllChildObject() {
		return box;
	}

	@Override
	public int getHeigth() {
		// A base height of 0 means the box has no bitmap of its own, so the stored H is used
		// instead.
		return super.getHeigth() == 0 ? H : super.getHeigth();
	}

	@Override
	public int getWidth() {
		return super.getWidth() == 0 ? W : super.getWidth();
	}

	@Override
	public void setPosition(int xPos, int yPos) {

		super.setPosition(xPos, yPos);

		Enumeration<ChildObject> enu = null;
		// On the first call savePoint equals the new position, so the children move by (0, 0).
		if (savePoint == null) {
			savePoint = getPosition();
		}
		enu = box.elements();
		int maxW = getWidth();
		int maxH = getHeigth();
		while (enu.hasMoreElements()) {
			ChildObject obj = enu.nextElement();
			// Moves each child by the box's displacement; a move from (10, 20) to (30, 20) shifts
			// every child by (20, 0).
			obj.move(getPosition().x - savePoint.x,
					getPosition().y - savePoint.y);
			if (maxW < obj.getWidth()) {
				maxW = obj.getWidth();
			}
			if (maxH < obj.getHeigth()) {
				maxH = obj.getHeigth();
			}
		}
		savePoint = getPosition();

		// W and H are filled in only when the box still reports a size of 0; they become the
		// largest child dimensions.
		if (getWidth() == 0) {
			setWidth(maxW);
		}
		if (getHeigth() == 0) {
			setHeigth(maxH);
		}


		// isChange starts true, so addChilds runs on the first setPosition only.
		if (isChange) {
			addChilds();
			isChange = false;
		}
	}

	public abstract void addChilds();

	public ChildObject findChildObjectByTag(Object tag) {
		ChildObject obj = null;
		Enumeration<ChildObject> enu = box.elements();
		while (enu.hasMoreElements()) {
			obj = enu.nextElement();
			if (obj.getTag()!=null&&obj.getTag().equals(tag))
				return obj;
		}
		return null;
	}

	public ChildObject findChildObjectByPoint(Point point) {
		ChildObject selectObject = null;

		ChildObject obj = null;
		Enumeration<ChildObject> enu = box.elements();
		while (enu.hasMoreElements()) {
			obj = enu.nextElement();
			if (obj.getRect().contains(point.x, point.y)) {
				if (selectObject == null) {
					selectObject = obj;
				} else if (obj.getLayerIndex() > selectObject.getLayerIndex()) {
					selectObject = obj;
				}

			}
		}
		return selectObject;
	}

	@Override
	public void clearBackgroud() {
		super.clearBackgroud();

		Enumeration<ChildObject> enu = box.elements();
		while (enu.hasMoreElements()) {
			ChildObject obj = enu.nextElement();
			obj.clearBackgroud();
		}

	}

	@Override
	public void scale(float xScale, float yScale) {
		super.scale(xScale, yScale);

		if (box != null) {
			Enumeration<ChildObject> enu = box.elements();
			while (enu.hasMoreElements()) {
				ChildObject obj = enu.nextElement();
				obj.scale(xScale, yScale);
			}
		}
	}

	/**
	 * 
	 * 0--255
	 * 
	 * @param al
	 */
	@Override
	public void setAlpha(int al) {
		super.setAlpha(al);

		if (box != null) {
			Enumeration<ChildObject> enu = box.elements();
			while (enu.hasMoreElements()) {
				ChildObject obj = enu.nextElement();
				obj.setAlpha(al);
			}
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		super.setColorFilter(cf);

		if (box != null) {
			Enumeration<ChildObject> enu = box.elements();
			while (enu.hasMoreElements()) {
				ChildObject obj = enu.nextElement();
				obj.setColorFilter(cf);
			}
		}
	}

}
