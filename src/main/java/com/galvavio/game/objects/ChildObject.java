/*
 * Holds one game sprite: a list of frame bitmaps, an index picking the frame to draw, a position,
 * and a matrix that scales or rotates it onto a canvas. The setup calls moveTo, scaleTo, rotate
 * and alphaTo (with arguments) turn a duration into steps of 50 ms and store them in per-kind data
 * objects. operate() then advances each active animation by one step. It calls the animation
 * listener on the first and last step. rotateRound instead runs its own thread. Click events are
 * recorded and passed on to listeners only while the object is clickable.
 */
package com.galvavio.game.objects;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WChickMoveListener;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.util.LBitmapUtil;
import com.galvavio.game.util.LogWawa;

import java.util.Vector;

/**
 * 子对象
 */
public class ChildObject {
	private Object TAG = "";
	/** 子对象的位图列表 */
	protected Vector<Bitmap> Bitmaps = null;
	/** 子对象的当前位图的索引 */
	protected int bitmapIndex = 0;
	private WClickDownListener mClickDownListener = null; // 鼠标按下监听器
	private WClickUpListener mClickUpListener = null; // 鼠标弹起监听器
	private WChickMoveListener mClickMoveListener = null; // 鼠标拖拽事件
	private WAnimationListener mAnimationListener = null; // 动画执行监听器
	public Context mContext = null; // 上下文

	protected Paint mPaint = null; // 画笔
	/**
	 * X_SCALE/Y_SCALE are set only by scale(); the _D pair below always holds their inverses, so
	 * positions can be divided back out of the matrix.
	 */
	protected float X_SCALE = 1.0f; // 绘图时的x轴比例
	protected float Y_SCALE = 1.0f; // 绘图时的y轴比例
	protected float X_SCALE_D = 1.0f; // 事件时的x轴比例
	protected float Y_SCALE_D = 1.0f; // 事件时的y轴比例
	private int DEGREES = 0; // 当前旋转角度
	/**
	 * Marks list slots whose bitmap was decoded by this object, so clearBackgroud recycles only
	 * those; bitmaps handed in through addBackground are cleared from the list but never recycled
	 * here.
	 */
	private boolean[] BitmapType = new boolean[50]; // Bitmap是否为临时位图
	private String type = ""; // 子对象的类型
	/**
	 * A value above 1 overrides the bitmap size in getWidth/getHeigth, and sets the rectangle a
	 * nine-patch frame is stretched to.
	 */
	protected int ninePatchW = 1; // 九内图的宽度
	protected int ninePatchH = 1; // 九内图的高度
	protected int xDown; // 鼠标按下时的x坐标
	protected int yDown; // 鼠标按下时的y坐标
	protected int xUp; // 鼠标按起时的x坐标
	protected int yUp; // 鼠标弹起时的y坐标
	/** 子对象的位置坐标 */
	protected Point mPoint;
	/** 子对象的图像变换矩阵 */
	protected Matrix matrix;
	/** 是否支持移动 */
	protected boolean isMoveAble = true;
	/** 子对象是否可见 */
	protected boolean isLife = false;
	/** 子对象是否可点击 */
	protected boolean isClickable = true;
	/** 子对象的层次索引 */
	private int mLayerIndex;
	/** 子对象的屏幕缩放类型 */
	protected SupportingScreenType supportingScaleType = SupportingScreenType.DEPPENDING_BOTH;
	/** 是否抗噪 */
	protected boolean isAntialias = false;
	/** 子对象的颜色过滤器 */
	protected ColorFilter mColorFilter;

	/**
	 * One state object per animation kind, so a move, scale, fade and rotation can run at the same
	 * time; a step counter above 0 means that kind is active.
	 */
	private AlphaData alphaData = new AlphaData();
	private ScaleData scaleData = new ScaleData();
	private MoveData moveData = new MoveData();
	private RotateData rotateData = new RotateData();

	/** 抗噪标识 */
	protected static PaintFlagsDrawFilter ALIAS_DrawFilter = null;

	public ChildObject(Context context) {
		init(context, null);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param attr
	 */
	private void init(Context context, AttributeSet attr) {
		mContext = context;
		Bitmaps = new Vector<Bitmap>();
		mPoint = new Point(0, 0);
		mPaint = new Paint();
		matrix = new Matrix();
		// Applies the screen-type scale so the matrix and inverse scales are valid before the
		// first draw.
		scale(1.0f, 1.0f);
		if (ALIAS_DrawFilter == null) {
			ALIAS_DrawFilter = new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		}
	}

	public void setTag(Object tag) {
		TAG = tag;
	}

	public Object getTag() {
		return TAG;
	}

	/** 设置是否抗噪 */
	public void setAntialias(boolean isAntialias) {
		this.isAntialias = isAntialias;
	}

	/**
	 * 绘制
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		if (canvas != null) {
			if (isAntialias)
				canvas.setDrawFilter(ALIAS_DrawFilter);
			// Locked on the list itself, the same lock the add and clear methods take, so a frame
			// cannot be recycled or removed while it is drawn.
			synchronized (Bitmaps) {
				if (bitmapIndex < Bitmaps.size()) {
					if (Bitmaps.get(bitmapIndex) != null)
						// 如果是9PATCH位图
						if (Bitmaps.get(bitmapIndex).getNinePatchChunk() != null) {
							drawNinePatch(canvas);
						} else {
							// 正常的bitmap
							drawNormalBitmap(canvas);
						}
				}
			}
			// Runs even when antialiasing is off, so a filter set by an earlier object does not
			// carry over to the next draw on the same canvas.
			canvas.setDrawFilter(null);
		}
	}

	/**
	 * 对象的动作
	 */
	public void operate() {
		moveTo();
		scaleTo();
		alphaTo();
		rotateTo();
	}

	/**
	 * 正常的位图
	 * 
	 * @param canvas
	 */
	protected void drawNormalBitmap(Canvas canvas) {
		// The matrix multiplies by X_SCALE and the draw position is divided by it, so the top-left
		// stays at mPoint while the bitmap is scaled: X_SCALE 2 and x 100 draw at 50, which the
		// matrix maps back to 100.
		canvas.setMatrix(matrix);
		canvas.drawBitmap(Bitmaps.get(bitmapIndex), mPoint.x * X_SCALE_D,
				mPoint.y * Y_SCALE_D, mPaint);
		// Null resets the canvas to the identity matrix for whatever is drawn next.
		canvas.setMatrix(null);
	}

	/**
	 * 9内图边框
	 * 
	 * @param canvas
	 */
	private void drawNinePatch(Canvas canvas) {
		// Drawn straight to mPoint with size ninePatchW by ninePatchH; the object's matrix and
		// paint are not applied here.
		NinePatch ninePatch = new NinePatch(Bitmaps.get(bitmapIndex), Bitmaps
				.get(bitmapIndex).getNinePatchChunk(), null);
		RectF rectf = new RectF(mPoint.x, mPoint.y, mPoint.x + ninePatchW,
				mPoint.y + ninePatchH);
		ninePatch.draw(canvas, rectf);
	}

	/**
	 * 设置子对象的类型
	 * 
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 获取子对象的类型
	 * 
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置子对象的位置
	 * 
	 * @param xPos
	 * @param yPos
	 */
	public void setPosition(int xPos, int yPos) {
		mPoint = new Point(xPos, yPos);
	}

	/**
	 * 设置九内图的宽跟高
	 * 
	 * @param w
	 * @param h
	 */
	public void setBondaryOfNinePatch(int w, int h) {
		ninePatchW = w;
		ninePatchH = h;
	}

	/**
	 * 设置子对象的生命周期
	 */
	public void wakeUp() {
		isLife = true;
	}

	/**
	 * 子对象是否生命周期内
	 * 
	 * @return
	 */
	public boolean isLife() {
		return isLife;
	}

	/**
	 * 清空子对象的图片
	 */
	public void clearBackgroud() {
		isLife = false;
		synchronized (Bitmaps) {
			for (int i = 0; i < Bitmaps.size(); i++) {
				// Checks the flag before each entry and then resets it, so the flags line up with
				// slots filled again after the clear.
				if (BitmapType[i])
					Bitmaps.get(i).recycle();
				BitmapType[i] = false;
			}
			Bitmaps.clear();
		}
	}

	/**
	 * 新加一个图片到子对象中
	 * 
	 * @param bg
	 *            新加的图片
	 */
	public void addBackground(Bitmap bg) {
		if (bg == null) {
			synchronized (Bitmaps) {
				// A null frame is replaced by a shared placeholder skin bitmap, keeping frame
				// indexes aligned with the caller's order.
				Bitmaps.add(GlobalSkins.getInstance(mContext).getOneBitmap(
						BitmapPaths.NULL));
			}
			LogWawa.i("no bitmap");
		} else {
			synchronized (Bitmaps) {
				Bitmaps.add(bg);
			}
		}
	}

	/**
	 * 新加资源图片到子对象中
	 * 
	 * @param res
	 *            资源id
	 */
	public void addBackgroundRes(int res) {
		synchronized (Bitmaps) {
			Bitmaps.add(LBitmapUtil.decodeResource(mContext, res));
			// Flags the slot just appended; done inside the lock so the size-1 index is the bitmap
			// added here.
			BitmapType[Bitmaps.size() - 1] = true;
		}
	}

	/**
	 * 新加9内图资源到子对象中
	 * 
	 * @param resId
	 *            9内图Id
	 * @param isAutoChange
	 *            是否自动适配资源的ID
	 */
	public void add9PatchRes(int resId, boolean isAutoChange) {
		if (isAutoChange) {
			TypedValue value = new TypedValue();
			Resources res = mContext.getResources();
			int densityDpi = 0;
			res.getValue(resId, value, true);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			float density = res.getDisplayMetrics().density;
			// tempS is the screen height in dp divided by 320. For example, 1280 px at density 2
			// gives 640 dp and tempS 2. A resource of density 320 is then decoded with inDensity
			// 160, so the system scales it 2x bigger on a density 320 screen.
			float tempS = (BaseGameActivity.screenHeight / density / 320.0f);
			// value.string is the resolved resource path; resources from an sw600 folder keep
			// their own density with no extra scaling.
			if (value.string.toString().contains("sw600"))
				tempS = 1.0f;
			densityDpi = (int) (value.density / tempS);
			options.inDensity = densityDpi;
			synchronized (Bitmaps) {
				Bitmaps.add(BitmapFactory.decodeResource(res, resId,
						options));
				BitmapType[Bitmaps.size() - 1] = true;
			}
		} else
			addBackgroundRes(resId);
	}

	/**
	 * 获取子对象的背景
	 * 
	 * @return
	 */
	public Bitmap getBackground() {
		return Bitmaps.get(bitmapIndex);
	}

	/**
	 * 获取子对象的位图列表
	 * 
	 * @return
	 */
	public Vector<Bitmap> getBitmaps() {
		return Bitmaps;
	}

	/**
	 * 获取子对象的位置
	 * 
	 * @return
	 */
	public Point getPosition() {
		return mPoint;
	}

	/**
	 * 设置子对象的层次索引
	 * 
	 * @param index
	 */
	public void setLayerIndex(int index) {
		mLayerIndex = index;
	}

	/**
	 * 获取子对象的层次索引
	 * 
	 * @return
	 */
	public int getLayerIndex() {
		return mLayerIndex;
	}

	/**
	 * 获取子对象的宽度
	 * 
	 * @return
	 */
	public int getWidth() {
		// An explicit nine-patch size wins over the bitmap; otherwise the current frame's pixel
		// width times X_SCALE, or 0 when there is no frame.
		if (ninePatchW > 1) {
			return ninePatchW;
		}
		synchronized (Bitmaps) {
			if (Bitmaps.size() > bitmapIndex) {
				if (Bitmaps.get(bitmapIndex) != null)
					return (int) (Bitmaps.get(bitmapIndex).getWidth() * X_SCALE);
			}
		}
		return 0;
	}

	/**
	 * 获取子对象的高度
	 * 
	 * @return
	 */
	public int getHeigth() {
		if (ninePatchH > 1) {
			return ninePatchH;
		}
		synchronized (Bitmaps) {
			if (Bitmaps.size() > bitmapIndex) {
				if (Bitmaps.get(bitmapIndex) != null)
					return (int) (Bitmaps.get(bitmapIndex).getHeight() * Y_SCALE);
			}
		}
		return 0;
	}

	/**
	 * 获取子对象的边框矩形，通常用于碰撞检测
	 * 
	 * @return
	 */
	public Rect getRect() {
		// Gives the axis-aligned box after rotation by DEGREES about mPoint, the pivot rotate()
		// uses. For example, 100 by 50 at 90 degrees: the half-diagonal vector (50,25) rotates to
		// (-25,50), giving the centre. The halves swap to 25 and 50, so the box spans x-50..x and
		// y..y+100.
		int xInitEnd = getWidth();
		int yInitEnd = getHeigth();
		double radius = Math.sqrt(xInitEnd * xInitEnd + yInitEnd * yInitEnd);
		double startDegree = Math.atan(yInitEnd * 1.0 / xInitEnd);
		double realDegrees = startDegree + DEGREES * 1.0 / 180 * Math.PI;
		int xMid = (int) (Math.cos(realDegrees) * radius / 2);
		int yMid = (int) (Math.sin(realDegrees) * radius / 2);
		int xc = mPoint.x + xMid;
		int yc = mPoint.y + yMid;
		int xHalf = xInitEnd / 2;
		int yHalf = yInitEnd / 2;
		// Folds any angle, negative included, into 0..179 so the half sizes swap only when the box
		// is nearer a quarter turn.
		int halfTurn = (DEGREES % 180 + 180) % 180;
		if (halfTurn > 45 && halfTurn < 135) {
			int temp = xHalf;
			xHalf = yHalf;
			yHalf = temp;
		}
		int left = xc - xHalf;
		int right = xc + xHalf;
		int top = yc - yHalf;
		int bottom = yc + yHalf;
		// Keeps left<=right and top<=bottom, which Rect needs for its intersect checks.
		if (left > right) {
			int temp = left;
			left = right;
			right = temp;
		}
		if (top > bottom) {
			int temp = top;
			top = bottom;
			bottom = temp;
		}
		Rect rect = new Rect(left, top, right, bottom);
		return rect;
	}

	/**
	 * 设置子对象的鼠标按下监听器
	 * 
	 * @param listener
	 */
	public void setChildChickDownListener(WClickDownListener listener) {
		mClickDownListener = listener;
	}

	/**
	 * 设置子对象的鼠标弹起监听器
	 * 
	 * @param listener
	 */
	public void setChildChickUpListener(WClickUpListener listener) {
		mClickUpListener = listener;
	}

	/**
	 * 设置子对象的屏幕缩放类型
	 * 
	 * @param type
	 */
	public void setSupportScreenScaleType(SupportingScreenType type) {
		supportingScaleType = type;
		scale(1.0f, 1.0f);
	}

	/**
	 * 鼠标按下事件
	 * 
	 * @param x
	 * @param y
	 */
	public void clickDown(int x, int y) {
		// Coordinates are stored and the listener called only while clickable; when not clickable,
		// xDown/yDown keep earlier values.
		if (isClickable) {
			xDown = x;
			yDown = y;
			if (mClickDownListener != null)
				mClickDownListener.childClickDown(this);
		}
	}

	/**
	 * 鼠标弹起事件
	 * 
	 * @param x
	 * @param y
	 */
	public void clickUp(int x, int y) {
		if (isClickable) {
			xUp = x;
			yUp = y;
			if (mClickUpListener != null)
				mClickUpListener.childClickUp(this);
		}
	}

	/**
	 * 设置鼠标拖拽网监听器
	 */
	public void setClickMoveListener(WChickMoveListener listener) {
		mClickMoveListener = listener;
	}

	/**
	 * 鼠标拖拽事件
	 */
	public void clickMove(int x, int y) {
		if (isClickable && mClickMoveListener != null)
			mClickMoveListener.clickMove(this);
	}

	/** 设置动画监听器 */
	public void setAnimationListener(WAnimationListener listener) {
		mAnimationListener = listener;
	}

	/** 获取动画监听器 */
	public WAnimationListener getAnimationListener() {
		return mAnimationListener;
	}

	/** 子对象向xSpace,ySpace方向移动位置 */
	public void move(int xSpace, int ySpace) {
		setPosition(mPoint.x + xSpace, mPoint.y + ySpace);
	}

	public void setMoveState(boolean isMove) {
		isMoveAble = isMove;
	}

	/** 子对象从xFrom,yFrom移动到xTo,yTo，持续time毫秒 */
	public void moveTo(int xFrom, int yFrom, int xTo, int yTo, int time) {
		setPosition(xFrom, yFrom);
		synchronized (moveData) {
			// Steps are time/50 in integer division, so a time under 50 ms gives 0 steps and the
			// per-tick moveTo() does nothing.
			moveData.countMove = time / 50;
			moveData.stepMove = moveData.countMove;
			moveData.xTo = xTo;
			moveData.yTo = yTo;
			moveData.xFrom = xFrom;
			moveData.yFrom = yFrom;
			moveData.xDistance = xTo - xFrom;
			moveData.yDistance = yTo - yFrom;
		}
	}

	/** 线程内移动事件 */
	public void moveTo() {
		// Each tick moves by distance/steps. For example, 105 px over 10 steps moves 10 px per
		// tick and then snaps to the exact target on the last. The first tick resets to the start
		// point and fires AnimationStart.
		synchronized (moveData) {
			if (moveData.stepMove > 0) {
				if (moveData.stepMove == moveData.countMove) {
					AnimationStart();
					setPosition(moveData.xFrom, moveData.yFrom);
				}
				move(moveData.xDistance / moveData.countMove,
						moveData.yDistance / moveData.countMove);
				// When movement is turned off, the counter goes negative, which ends the move at
				// once and still snaps to the target and fires AnimationEnd.
				if (!isMoveAble)
					moveData.stepMove = -1;
				moveData.stepMove--;
				if (moveData.stepMove <= 0) {
					setPosition(moveData.xTo, moveData.yTo);
					AnimationEnd();
				}
			}
		}

	}

	/** 根据矩阵进行图片的缩放处理 */
	public void scale(float xScale, float yScale) {
		// The screen-type factor multiplies the caller's scale: DEPPENDING_HEIGHT uses the default
		// Y scale for both axes, DEPPENDING_WIDTH uses the X scale for both, and NO_CHANGE uses
		// the arguments as given.
		switch (supportingScaleType) {
		case DEPPENDING_BOTH:
			X_SCALE = BaseGameActivity.getDefaultScaleX() * xScale;
			Y_SCALE = BaseGameActivity.getDefaultScaleY() * yScale;
			break;
		case DEPPENDING_HEIGHT:
			X_SCALE = BaseGameActivity.getDefaultScaleY() * xScale;
			Y_SCALE = BaseGameActivity.getDefaultScaleY() * yScale;
			break;
		case DEPPENDING_WIDTH:
			X_SCALE = BaseGameActivity.getDefaultScaleX() * xScale;
			Y_SCALE = BaseGameActivity.getDefaultScaleX() * yScale;
			break;
		case NO_CHANGE:
			X_SCALE = xScale;
			Y_SCALE = yScale;
			break;
		}
		X_SCALE_D = 1 / X_SCALE;
		Y_SCALE_D = 1 / Y_SCALE;
		// setScale replaces the whole matrix, so a rotation set by rotate() is dropped here, just
		// as rotate() drops the scale.
		matrix.setScale(X_SCALE, Y_SCALE);
	}

	/** 设置子对象的矩阵 */
	public void setMatrix(Matrix matrix) {
		this.matrix = matrix;
	}

	/** 设置子对象的颜色过滤器 */
	public void setColorFilter(ColorFilter cf) {
		mColorFilter = cf;
		mPaint.setColorFilter(mColorFilter);
	}

	/** 子对象从scaleFrom的状态缩放到scaleTo的状态，持续time毫秒 */
	public void scaleTo(float xScaleFrom, float yScaleFrom, float xScaleTo,
			float yScaleTo, int time) {
		scaleData.CountScale = time / 50;
		scaleData.stepScale = scaleData.CountScale;
		// Scaling is geometric: each tick multiplies by the steps-th root of to/from. For example,
		// 1 to 4 over 100 ms gives 2 steps of factor 2, applying 1 and then 2, with the final set
		// at 4.
		scaleData.xTempScale = (float) Math.pow(xScaleTo / xScaleFrom, 1 * 1.0
				/ scaleData.CountScale);
		scaleData.yTempScale = (float) Math.pow(yScaleTo / yScaleFrom, 1 * 1.0
				/ scaleData.CountScale);
		scaleData.xScaleFrom = xScaleFrom;
		scaleData.yScaleFrom = yScaleFrom;
		scaleData.xScaleTo = xScaleTo;
		scaleData.yScaleTo = yScaleTo;
	}

	/** 线程内的缩放事件 */
	public void scaleTo() {
		if (scaleData.stepScale > 0) {
			if (scaleData.stepScale == scaleData.CountScale) {
				AnimationStart();
				scale(scaleData.xScaleFrom, scaleData.yScaleFrom);
				scaleData.xScale = scaleData.xScaleFrom;
				scaleData.yScale = scaleData.yScaleFrom;
			}
			// The value is applied before it is advanced, so each tick shows the previous step's
			// scale and the target appears only through the final set.
			scale(scaleData.xScale, scaleData.yScale);
			scaleData.xScale *= scaleData.xTempScale;
			scaleData.yScale *= scaleData.yTempScale;
			scaleData.stepScale--;
			if (scaleData.stepScale <= 0) {
				scale(scaleData.xScaleTo, scaleData.yScaleTo);
				AnimationEnd();
			}
		}
	}

	/** 根据角度degrees旋转子对象 */
	public void rotate(float degrees) {
		// Pivots on the current position, so getRect must use the same DEGREES and mPoint; the
		// float angle is truncated to whole degrees for getRect.
		matrix.setRotate(degrees, mPoint.x, mPoint.y);
		DEGREES = (int) degrees;
	}

	/**
	 * 子对象在time毫秒时间内从fromDegrees旋转到toDegrees
	 * 
	 * @param fromDegrees
	 * @param toDegrees
	 * @param time
	 */
	public void rotate(float fromDegrees, float toDegrees, int time) {
		synchronized (rotateData) {
			rotateData.countRotate = time / 50;
			rotateData.stepRotate = rotateData.countRotate;
			rotateData.fromDegrees = fromDegrees;
			rotateData.toDegrees = toDegrees;
			// Degrees per step. For example, 0 to 90 over 500 ms is 10 steps of 9 degrees; ticks
			// apply 0 through 81, then the final call sets 90.
			rotateData.tempDegrees = (rotateData.toDegrees - rotateData.fromDegrees)
					/ rotateData.countRotate;
		}
	}

	/** 线程内的旋转事件 */
	public void rotateTo() {
		synchronized (rotateData) {
			if (rotateData.stepRotate > 0) {
				if (rotateData.stepRotate == rotateData.countRotate) {
					AnimationStart();
					rotate(rotateData.fromDegrees);
					rotateData.degrees = rotateData.fromDegrees;
				}
				rotate(rotateData.degrees);
				rotateData.degrees += rotateData.tempDegrees;
				rotateData.stepRotate--;
				if (rotateData.stepRotate <= 0) {
					rotate(rotateData.toDegrees);
					AnimationEnd();
				}
			}
		}
	}

	/** 停止旋转动画事件 */
	public void stopRotate() {
		synchronized (rotateData) {
			// Zeroing the counter stops further ticks without calling AnimationEnd and leaves the
			// current angle in place.
			rotateData.stepRotate = 0;
		}
	}

	/**
	 * 子对象在time毫秒时间内 以point为原点从fromDegrees旋转到toDegrees 绕着原点运动
	 * 
	 * @param point
	 * @param fromDegrees
	 * @param toDegrees
	 * @param time
	 * @param isSave
	 *            是否保存现场
	 */
	public void rotateRound(final Point point, final float fromDegrees,
			final float toDegrees, int time, final boolean isSave) {
		// Keeps the original Point object; because setPosition installs new Points, this one still
		// holds the start position when restoring.
		final Point pos = getPosition();
		final int steps = time / 50;
		final double tempDegrees = (1.0 * toDegrees - fromDegrees) / steps
				/ 180 * Math.PI;
		final int xInitHalf = getWidth() / 2;
		final int yInitHalf = getHeigth() / 2;
		// Distance from the pivot to the object's centre, not its corner, so the centre travels
		// the circle and the corner is placed by subtracting the half sizes.
		final int xInitDes = mPoint.x - point.x + xInitHalf;
		final int yInitDes = mPoint.y - point.y + yInitHalf;
		final double radius = Math.sqrt(xInitDes * xInitDes + yInitDes
				* yInitDes);
		final double startDegrees = Math.atan2(yInitDes, xInitDes);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				AnimationStart();
				double realDegrees = startDegrees + fromDegrees * 1.0 / 180
						* Math.PI;
				// Places the angles from fromDegrees in steps, stopping one step short of
				// toDegrees. For example, 0 to 90 over 500 ms sets 0, 9, ... 81 degrees, one every
				// 50 ms on this thread.
				for (int stepIndex = 0; stepIndex < steps; stepIndex++) {
					int xPos = (int) (radius * Math.cos(realDegrees)) + point.x;
					int yPos = (int) (radius * Math.sin(realDegrees)) + point.y;
					setPosition(xPos - xInitHalf, yPos - yInitHalf);
					realDegrees += tempDegrees;
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked after each sleep, so turning movement off ends the loop within one
					// step and still restores and fires AnimationEnd.
					if (!isMoveAble)
						break;
				}
				if (!isSave)
					setPosition(pos.x, pos.y);
				AnimationEnd();
			}
		};
		new Thread(runnable).start();
	}

	/** 设置子对象的透明度 */
	public void setAlpha(int al) {
		mPaint.setAlpha(al);
	}

	/** 获取子对象的透明度 */
	public int getAlpha() {
		return mPaint.getAlpha();
	}

	/** 子对象在time毫秒时间内从fromAl效果到toAl的透明度 */
	public void alphaTo(int fromAl, int toAl, int time) {
		alphaData.countAlpha = time / 50;
		alphaData.stepAlpha = alphaData.countAlpha;
		alphaData.fromAl = fromAl;
		alphaData.toAl = toAl;
		// The step is an integer. For example, 0 to 255 over 1000 ms is 20 steps of 12, ending at
		// 240 before the final set to 255. A time under 50 ms sets toAl at once.
		if (alphaData.countAlpha == 0) {
			alphaData.tempAlpha = 0;
			setAlpha(toAl);
		} else {
			alphaData.tempAlpha = (toAl - fromAl) / alphaData.countAlpha;
		}
	}

	/** 线程内的透明度变化事件 */
	public void alphaTo() {
		// Uses the integer step from the setup call; the value shown trails by one step, and the
		// last tick sets toAl exactly.
		if (alphaData.stepAlpha > 0) {
			if (alphaData.stepAlpha == alphaData.countAlpha) {
				AnimationStart();
				setAlpha(alphaData.fromAl);
				alphaData.alpha = alphaData.fromAl;
			}
			setAlpha(alphaData.alpha);
			alphaData.alpha += alphaData.tempAlpha;
			alphaData.stepAlpha--;
			if (alphaData.stepAlpha <= 0) {
				setAlpha(alphaData.toAl);
				AnimationEnd();
			}
		}
	}

	public WClickDownListener getClickDownListener() {
		return mClickDownListener;
	}

	public WClickUpListener getClickUpListener() {
		return mClickUpListener;
	}

	public WChickMoveListener getClickMoveListener() {
		return mClickMoveListener;
	}

	/**
	 * Listener failures are caught and printed, so an exception there cannot break the tick loop
	 * or the rotateRound thread.
	 */
	protected void AnimationStart() {
		try {
			if (mAnimationListener != null)
				mAnimationListener.animationStart();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void AnimationEnd() {
		try {
			if (mAnimationListener != null)
				mAnimationListener.animationEnd();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Paint getPaint() {
		return mPaint;
	}

	public void setClickable(boolean b) {
		isClickable = b;
	}

	/**
	 * Fade state: countAlpha total steps, stepAlpha steps left, tempAlpha the integer change per
	 * step, alpha the next value to apply.
	 */
	class AlphaData {
		public int countAlpha;
		public int stepAlpha;
		public int fromAl;
		public int toAl;
		public int tempAlpha;
		public int alpha;
	}

	/**
	 * Scale state: xTempScale/yTempScale are per-step multipliers, and xScale/yScale are the next
	 * values to apply.
	 */
	class ScaleData {
		public int CountScale;
		public int stepScale;
		public float xScaleFrom;
		public float yScaleFrom;
		public float xTempScale;
		public float yTempScale;
		public float xScale;
		public float yScale;
		public float xScaleTo;
		public float yScaleTo;
	}

	/**
	 * Move state: the distances are kept so that each tick moves by distance divided by countMove.
	 */
	class MoveData {
		public int countMove;
		public int stepMove;
		public int xDistance, yDistance;
		public int xFrom;
		public int yFrom;
		public int xTo;
		public int yTo;
	}

	/**
	 * Rotation state: tempDegrees is the per-step change and degrees the next angle to apply;
	 * guarded by locking this object.
	 */
	class RotateData {
		float fromDegrees, toDegrees, degrees, tempDegrees;
		int countRotate, stepRotate;
	}

}
