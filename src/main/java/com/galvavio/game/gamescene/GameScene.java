/*
 * Runs a layered 2D scene on an Android SurfaceView: six Vector layers of ChildObject are drawn in
 * a fixed order by a drawing thread about every 20 ms, while four Timers call moveTo, alphaTo,
 * scaleTo and rotateTo on every object every 50 ms. Touch events hit-test the dialog, live and 3D
 * layers and send clickDown, clickMove and clickUp to the chosen object. They also move a cursor
 * sprite under the finger and, after a long enough swipe, show a rotated cut sprite. Each layer is
 * guarded by locking its own Vector, so the UI, drawing and timer threads can add, remove and
 * iterate at the same time. The volatile mLoop flag starts and stops every loop.
 */
package com.galvavio.game.gamescene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.effect.EffectInteface;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.sprite.crash.CrashOperate;
import com.galvavio.game.util.LogWawa;

import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Acts both as the surface callback that starts and stops the loops and as the Runnable body of
 * the drawing thread started in surfaceCreated.
 */
public class GameScene extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    /** 碰撞处理 */
    protected CrashOperate mCrashOperate = null;

    /** 背景层 */
    protected Vector<ChildObject> backgrounds = null;

    /** 活物层 */
    protected Vector<ChildObject> ChildObjects = null;

    /** Dialog 层 */
    protected Vector<ChildObject> DialogChildObjects = null;

    /** 效果层 */
    public Vector<ChildObject> effectsBox = null;
    
    /** down 和move 的添加物 */
    protected Vector<ChildObject> cursor_AND_cut = null;

    /** 3D 层 */
    protected Vector<ChildObject> child3ds = null;

    /** 【点击】 选中对象 */
    ChildObject selectObject = null;
    /**
     * Remembers the last non-drag object that already got clickMove during the current gesture, so
     * a swipe passing over it again does not fire it twice; ACTION_UP resets it to null.
     */
    ChildObject selectObject_Copy = null;
    
    /** 快速滑动的线的点的始末坐标 */
    Point startPoint = null;
    /**
     * Holds the latest point of the current gesture; on ACTION_DOWN it is the same Point instance
     * as startPoint, and after each ACTION_MOVE startPoint is advanced to it.
     */
    Point endPoint = null;

    private BaseGameActivity mActivity;

    private Context mContext;

    private SurfaceHolder mHolder = null;

    private Canvas mCanvas = null;

    /**
     * Volatile so that a false written on the UI thread by surfaceDestroyed or destroy is seen by
     * the drawing thread and the timer threads on their next check.
     */
    private volatile boolean mLoop = true;

    /** 循环操作所有对象 */
    private Runnable opetateRunnble = new Runnable() {
        @Override
        public void run() {
            // Calls operateAll roughly every 50 ms until mLoop turns false; an interrupt is only
            // printed, and the loop carries on.
            while(mLoop) {
                try {
                    operateAll();
                    Thread.sleep(50);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    EffectInteface mEffect;
    
    public MotionEvent mEvent;
    /**一次Touch的矩形范围*/
    Rect touchMoveRect;
    /**
     * Both flags default to false, so the cursor keeps the alpha 0 given in addCursor_AND_cut and
     * no cut is shown until a caller enables them.
     */
    boolean isCutVisible;
    boolean isCursorVisible;

    public GameScene(Context context) {
        super(context);
        init(context);
    }

    public GameScene(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    /**
     * Must be called before the first touch, since onTouchEvent forwards every event to this
     * activity without a null check.
     */
    public void bindActivity(BaseGameActivity gameActivity) {
        mActivity = gameActivity;
    }

    /** 初始化各个Vecotr对象 */
    private void init(Context context) {
        // Creates every layer Vector up front, so the add, remove and draw methods never meet a
        // null layer.
        mContext = context;
        touchMoveRect=new Rect();
        backgrounds = new Vector<ChildObject>();
        ChildObjects = new Vector<ChildObject>();
        child3ds = new Vector<ChildObject>();

        DialogChildObjects = new Vector<ChildObject>();
        effectsBox = new Vector<ChildObject>();
        
        cursor_AND_cut = new Vector<ChildObject>();
        
        // surface view
        mHolder = getHolder();
        mCanvas = mHolder.lockCanvas();
        mHolder.addCallback(this);

        requestFocus(); // 获取焦点
        mCrashOperate = new CrashOperate();
    }

    // 画所有的对象
    public void drawAll() {

        try {
            // lockCanvas may throw or return null while the surface is not ready; either way the
            // frame is skipped and nothing is posted.
            mCanvas = mHolder.lockCanvas();
        } catch(Exception e) {
            return;
        }
        if(mCanvas == null) {
            return;
        }
        Enumeration<ChildObject> enu;
        ChildObject obj;
        // Layers are painted in this order, so each later layer covers the earlier ones:
        // backgrounds, live objects, 3D, dialogs, effects, and finally cursor and cut on top.
        synchronized(backgrounds) {
            enu = backgrounds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.draw(mCanvas);
            }
        }
        synchronized(ChildObjects) {

            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.draw(mCanvas);
            }
        }
        synchronized(child3ds) {

            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.draw(mCanvas);
            }
        }

        synchronized(DialogChildObjects) {

            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.draw(mCanvas);
            }
        }
        synchronized(effectsBox) {

            enu = effectsBox.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.draw(mCanvas);
            }
        }
        /** down和move添加物*/
        synchronized(cursor_AND_cut){
        	enu = cursor_AND_cut.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.draw(mCanvas);
            }
        }

        // 把更新的数据传送出去
        try {
            // If posting fails the method returns early, so freshBox below is skipped for that
            // frame.
            mHolder.unlockCanvasAndPost(mCanvas);
        } catch(Exception e) {
            return;
        }

        // Runs only after a frame was locked and posted, handing the live-object layer to the
        // collision handler once per drawn frame; the other layers are not passed.
        mCrashOperate.freshBox(ChildObjects);
    }

    // 操作所有的对象
    public void operateAll() {
        Enumeration<ChildObject> enu;
        ChildObject obj;
        // Same layer order and per-layer locking as drawAll; no thread is started for it in this
        // class apart from the opetateRunnble body.
        synchronized(backgrounds) {
            enu = backgrounds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.operate();
            }
        }
        synchronized(ChildObjects) {

            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.operate();
            }
        }

        synchronized(child3ds) {

            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.operate();
            }
        }
        synchronized(DialogChildObjects) {

            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.operate();
            }
        }

        synchronized(effectsBox) {

            enu = effectsBox.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.operate();
            }
        }
        synchronized(cursor_AND_cut){
        	enu = cursor_AND_cut.elements();
            while(enu.hasMoreElements()) {
            	 obj = enu.nextElement();
                 obj.operate();
            }
        }
    }

    // 移动所有的对象
    public void moveAll() {
        Enumeration<ChildObject> enu;
        ChildObject obj;
        // Called about every 50 ms by the move timer; the lock on each Vector makes adds or
        // removes from other threads wait until that layer has been walked.
        synchronized(backgrounds) {
            enu = backgrounds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.moveTo();
            }
        }

        synchronized(ChildObjects) {

            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.moveTo();
            }
        }
        synchronized(child3ds) {

            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.moveTo();
            }
        }

        synchronized(DialogChildObjects) {

            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.moveTo();
            }
        }
        synchronized(effectsBox) {

            enu = effectsBox.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.moveTo();
            }
        }
        synchronized(cursor_AND_cut){
        	enu = cursor_AND_cut.elements();
            while(enu.hasMoreElements()) {
            	 obj = enu.nextElement();
                 obj.moveTo();
            }
        }
    }

    // 缩放所有的对象
    public void scaleAll() {
        Enumeration<ChildObject> enu;
        ChildObject obj;
        // Called by the scale timer on the same 50 ms period.
        synchronized(backgrounds) {
            enu = backgrounds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.scaleTo();
            }
        }

        synchronized(ChildObjects) {

            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.scaleTo();
            }
        }
        synchronized(child3ds) {

            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.scaleTo();
            }
        }
        synchronized(DialogChildObjects) {

            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.scaleTo();
            }
        }
        synchronized(effectsBox) {

            enu = effectsBox.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.scaleTo();
            }
        }
        synchronized(cursor_AND_cut){
        	enu = cursor_AND_cut.elements();
            while(enu.hasMoreElements()) {
            	 obj = enu.nextElement();
                 obj.scaleTo();
            }
        }
    }
    
    // 所有的对象旋转
    public void rotateAll() {
    	Enumeration<ChildObject> enu;
        ChildObject obj;
        // Called by the rotate timer; the cut sprite in cursor_AND_cut gets rotateTo too, on top
        // of the angle set directly with rotate on ACTION_UP.
        synchronized(backgrounds) {
            enu = backgrounds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.rotateTo();
            }
        }

        synchronized(ChildObjects) {

            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.rotateTo();
            }
        }
        synchronized(child3ds) {

            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.rotateTo();
            }
        }
        synchronized(DialogChildObjects) {

            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.rotateTo();
            }
        }
        synchronized(effectsBox) {

            enu = effectsBox.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.rotateTo();
            }
        }
        synchronized(cursor_AND_cut){
        	enu = cursor_AND_cut.elements();
            while(enu.hasMoreElements()) {
            	 obj = enu.nextElement();
                 obj.rotateTo();
            }
        }
    }
    
    // 所有的对象透明
    public void alphaAll() {
    	Enumeration<ChildObject> enu;
        ChildObject obj;
        // Called by the alpha timer on the same 50 ms period.
        synchronized(backgrounds) {
            enu = backgrounds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.alphaTo();
            }
        }

        synchronized(ChildObjects) {

            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.alphaTo();
            }
        }
        synchronized(child3ds) {

            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.alphaTo();
            }
        }
        synchronized(DialogChildObjects) {

            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.alphaTo();
            }
        }
        synchronized(effectsBox) {

            enu = effectsBox.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                obj.alphaTo();
            }
        }
        synchronized(cursor_AND_cut){
        	enu = cursor_AND_cut.elements();
            while(enu.hasMoreElements()) {
            	 obj = enu.nextElement();
                 obj.alphaTo();
            }
        }
    }


    /** #######################################· */
    /** 背景图层相关 */
    /** #######################################· */

    // 设置场景的背景
    public void setBackgroundRes(int res) {
        // Replaces any previous background, so the layer holds exactly one object at layer index 0
        // after this call.
        backgrounds.clear();
        ChildObject bj = new ChildObject(mContext);
        bj.setLayerIndex(0);
        bj.addBackgroundRes(res);
        backgrounds.add(bj);
    }

    // 设置背景
    public void setBackground(Bitmap bgBitmap) {
        backgrounds.clear();
        ChildObject bj = new ChildObject(mContext);
        bj.setLayerIndex(0);
        bj.addBackground(bgBitmap);
        backgrounds.add(bj);
    }

    // 获取场景背景
    public ChildObject getSceneBackground() {
        // Returns null before any background was set or after destroy emptied the layer.
        return backgrounds.size() == 0 ? null : backgrounds.get(0);
    }

    /** #######################################· */
    /** 效果层相关 */
    /** #######################################· */
    // 设置效果
    public void setEffect(EffectInteface effect) {
        mEffect = effect;
    }

    // 执行效果
    public void excuteEffect() {
        // setEffect must have been called first; with mEffect still null this call throws.
        mEffect.excuteEffect(this);
    }
    
    public void clearEffect() {
    	// Only removes the effect objects from the layer; unlike the remove methods, it does not
    	// call clearBackgroud on them.
    	synchronized(effectsBox) {
    		effectsBox.clear();
    	}
    }

    /** #######################################· */
    /** 添加针对 Down 和 Move 事件的 添加物（ 游标 和 ScissorsCut ） · */
    /** #######################################· */
    /** 判断是否有了 Cursor_AND_cut 对象 */
    private boolean isHaveCursor_AND_cut() {
    	synchronized(cursor_AND_cut){
    		// A layer holding fewer than the two expected entries is cleared and reported missing,
    		// so onTouchEvent rebuilds the whole cursor and cut pair instead of keeping half of
    		// one.
    		if(cursor_AND_cut.size()<2){
        		cursor_AND_cut.clear();
        		return false;
        	}
        	else{
        		return true;
        	}
    	}
    }
    /** 往 添加物中 添加游标和切割效果 */
    public void addCursor_AND_cut(ChildObject cursor,ChildObject cut){
    	synchronized(cursor_AND_cut){
    		cursor_AND_cut.clear();
    		// Both start fully transparent; the cursor only turns visible on ACTION_MOVE when
    		// isCursorVisible is set, and the cut only through alphaTo on ACTION_UP.
    		cursor.setAlpha(0);
    		cut.setAlpha(0);
    		cursor_AND_cut.add(cursor);
			cursor_AND_cut.add(cut);
    	}
    }
    /** 获取游标 对象 */
    public ChildObject getCursor(){
    	// Index 0 is always the cursor, because addCursor_AND_cut adds it first.
    	if(cursor_AND_cut.size()>0){
    		return cursor_AND_cut.get(0);
    	}
    	else {
			return null;
		}
    }
    /** 获取ScissorsCut 对象 */
    public ChildObject getCut(){
    	// Index 1 is the cut; a size check is needed because destroy can empty the layer.
    	if(cursor_AND_cut.size()>1){
    		return cursor_AND_cut.get(1);
    	}
    	else {
			return null;
		}
    }
    
    /** 设置 切割效果是否可见 */
    public void setCutVisible(boolean cutVisible) {
    	isCutVisible = cutVisible;
    }
    
    /** 设置 游标是否可见 */
    public void setCursorVisible(boolean visible) {
    	isCursorVisible = visible;
    }
    
    /** #######################################· */
    /** 活动层相关 */
    /** #######################################· */
    /** 添加活动对象 */
    public void addChildObject(ChildObject obj) {
        synchronized(ChildObjects) {
            ChildObjects.add(obj);
        }
    }

    /** 3D */
    public void add3DChild(ChildObject obj) {
        synchronized(child3ds) {
            child3ds.add(obj);
        }
    }

    /** 添加2D Dialog 对象 */
    public void addDialogObject(ChildObject obj) {
        synchronized(DialogChildObjects) {
            DialogChildObjects.add(obj);
        }
    }
    
    /** 移除普通活跃 活动对象 */
    public void removeChildObject(ChildObject obj) {
        synchronized(ChildObjects) {
            // Removal and release of images happen under the same lock, so the drawing thread
            // never paints this object after its bitmaps are cleared.
            ChildObjects.remove(obj);
            // 及时清理无用的图片引用
            obj.clearBackgroud();
        }
    }

    /** 移除普通3D 对象 */
    public void removeChild3d(ChildObject obj) {
        synchronized(child3ds) {
            child3ds.remove(obj);
            // 及时清理无用的图片引用
            obj.clearBackgroud();
        }
    }
    
    /** 移除2D Dialog 对象 */
    public void removeDialogObject(ChildObject obj) {
        synchronized(DialogChildObjects) {
            DialogChildObjects.remove(obj);
            // 及时清理无用的图片引用
            obj.clearBackgroud();
        }
    }

    /** 清空Dialog、3D 和 普通活跃 活动对象 */
    public void removeAll() {
        // Leaves the background, effect and cursor layers alone and does not call clearBackgroud,
        // unlike destroy and the single-object remove methods.
        synchronized(ChildObjects) {
            ChildObjects.clear();
        }
        synchronized(DialogChildObjects) {
            DialogChildObjects.clear();
        }
        synchronized(child3ds) {
            child3ds.clear();
        }
    }

    /** 停止循环并清理场景中所有对象的图片引用 */
    public void destroy() {
        // Clearing the flag first lets the drawing thread and the timers stop on their next check
        // while the layers below are emptied; effectsBox is not touched here, and clearEffect
        // empties it.
        mLoop = false;
        synchronized(backgrounds) {
            Enumeration<ChildObject> enu = backgrounds.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                obj.clearBackgroud();
            }
            backgrounds.clear();
        }
        synchronized(cursor_AND_cut){
        	Enumeration<ChildObject> enu = cursor_AND_cut.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                obj.clearBackgroud();
            }
        	cursor_AND_cut.clear();
        }
        
        synchronized(ChildObjects) {
            Enumeration<ChildObject> enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                obj.clearBackgroud();
            }
            ChildObjects.clear();
        }
        synchronized(child3ds) {
            Enumeration<ChildObject> enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                obj.clearBackgroud();
            }
            child3ds.clear();
        }
        synchronized(DialogChildObjects) {
            Enumeration<ChildObject> enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                obj.clearBackgroud();
            }
            DialogChildObjects.clear();
        }
    }

    /** ##################################################################· */
    /** 手机屏幕点击事件处理 */
    /** ##################################################################· */

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mEvent = event;
        int xpos = (int)event.getX();
        int ypos = (int)event.getY();

        // ACTION_DOWN, ACTION_MOVE and ACTION_UP are checked in turn with separate ifs, and every
        // event, including other actions, still reaches the activity at the end.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {

        	/** 线段始点坐标*/
        	startPoint = new Point(xpos,ypos);
        	/** 点下的为始末点*/
        	endPoint = startPoint;
        	
            /** 如果游标对象不存在 则创建它 */
            if (!isHaveCursor_AND_cut()) {
            	// Built only when the pair is missing, for example on the first touch or after
            	// destroy; the cut keeps scale type NO_CHANGE so its size does not follow the
            	// screen scale.
            	ChildObject cursor = new ChildObject(mContext);
            	ChildObject cut = new ChildObject(mContext);
            	/** cut的缩放比例为1不变 */
            	cut.setSupportScreenScaleType(SupportingScreenType.NO_CHANGE);
            	cursor.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_white_particle));
            	cut.addBackground(GlobalSkins.getInstance(mContext).getOneBitmap(BitmapPaths.game_bg_cut));
            	addCursor_AND_cut(cursor,cut);
			}
            // Centers the cursor on the finger, e.g. a 40x40 cursor touched at (200, 300) is
            // placed at (180, 280).
            cursor_AND_cut.get(0).setPosition(xpos - cursor_AND_cut.get(0).getWidth() / 2, ypos - cursor_AND_cut.get(0).getHeigth() / 2);
            
            // 记录触控起始点
            touchMoveRect.left=xpos;
            touchMoveRect.top=ypos;
           

            // selectObject is normally null here, because each branch nulls it after dispatch.
            if(selectObject == null) {
                selectObject = findChildObjectByPoint(new Point(xpos, ypos));
            }

            // The hit object gets clickDown and is forgotten at once, so ACTION_MOVE searches
            // again on its own terms.
            if(selectObject != null) {
                selectObject.clickDown(xpos, ypos);
                selectObject = null;
            }

        }

        if(event.getAction() == MotionEvent.ACTION_MOVE) {
        	
        	/** 线段终点坐标*/
        	endPoint = new Point(xpos,ypos);
        	
        	// Relies on ACTION_DOWN having created the pair; index 0 is the cursor, shown only
        	// when isCursorVisible is set.
        	if (isCursorVisible) {
        		cursor_AND_cut.get(0).setAlpha(255);
			}
        	cursor_AND_cut.get(0).setPosition(xpos - cursor_AND_cut.get(0).getWidth() / 2, ypos - cursor_AND_cut.get(0).getHeigth() / 2);

            if(selectObject == null) {
                // Only objects with a clickMove listener can be picked while moving; any other hit
                // is dropped.
                selectObject = findChildObjectByPoint(endPoint);
                
                /** 要求ChildObject 必须绑定clickMove监听器才可用 */
                if(selectObject != null && selectObject.getClickMoveListener() == null) {
                    selectObject = null;
                }
            }
            
            // Samples 8 points from the previous point toward the new one so that a fast swipe
            // still hits objects it jumped over. With integer division, a move from x=100 to x=120
            // gives a step of 20/8 = 2, so the samples sit at 100, 102, up to 114.
            int rate = 8;
            /** 避免弄丢了某个中间点*/
            for (int i=0;i<rate;i++) {
            	/** 在始末点之间的中间点上查找被触碰的ChildObject */
            	if (selectObject == null||selectObject == selectObject_Copy) {
					// A new search is made only while nothing is chosen or the chosen object is
					// the one already handled, so the first fresh hit is kept for the rest of the
					// samples.
					selectObject = findChildObjectByPoint
							(new Point(startPoint.x+(endPoint.x-startPoint.x)/rate*i ,startPoint.y+(endPoint.y-startPoint.y)/rate*i));
					/** 要求ChildObject 必须绑定clickMove监听器才可用 */
					if (selectObject!=null && selectObject.getClickMoveListener()==null) {
						selectObject = null;
					}
				}
			}
            
            if(selectObject != null) {
            	/** 命中即自动拾取并拖动的对象 */
                if(selectObject.getType() == "adapter_childBox") {
                    selectObject.clickMove(xpos, ypos);
                }else  {
                	/** 同一对象只在首次命中时处理 */
				        if (selectObject != selectObject_Copy) {
					          // Any other object gets clickMove once; remembering it in
					          // selectObject_Copy and nulling selectObject keeps later samples and
					          // moves from firing it again.
					          selectObject.clickMove(xpos, ypos);
					          selectObject_Copy = selectObject;
					          selectObject = null;
				        }
				}
            }

            // The next move samples from this point, so each segment of the swipe is scanned once.
            startPoint = endPoint;

        }

        if(event.getAction() == MotionEvent.ACTION_UP) {
        	
        	// touchMoveRect is not normalized: left and top hold the press point, right and bottom
        	// the release point, so right may be less than left.
        	touchMoveRect.right=xpos;
            touchMoveRect.bottom=ypos;
        	/** 移动距离大于 30px 时显示切割效果*/
        	if (isCutVisible&&(Math.abs(touchMoveRect.right-touchMoveRect.left)>30|| Math.abs(touchMoveRect.bottom-touchMoveRect.top)>30)) {
				/** 将切割线移动到按下点附近 */
        	    int x = touchMoveRect.left-20;
        	    // The cut is shown only if isCutVisible is set and the swipe moved more than 30 px
        	    // along x or y; its left edge starts 20 px left of the press point, vertically
        	    // centered on it.
        	    ChildObject cut = cursor_AND_cut.get(1);
        	    cut.setPosition(x, touchMoveRect.top-cursor_AND_cut.get(1).getHeigth()/2);
				/** 根据滑动的始末点计算旋转角 */
				double x1=1.0*touchMoveRect.right; 
				double y1=1.0*touchMoveRect.bottom;
				// Slope of the swipe; a purely vertical swipe divides by zero, which gives
				// positive or negative infinity in double math, and atan then gives 90 or -90
				// degrees.
				double n = (y1-1.0*touchMoveRect.top)/(x1-1.0*touchMoveRect.left);
				// atan only returns angles between -90 and 90 degrees, so a right-to-left swipe
				// needs the turn below. For example, a press at (100, 100) and release at (40,
				// 160) gives n = 60 / -60 = -1, which is -45 degrees, and becomes 135.
				double radian = Math.atan(n);
				float D = (float) (180.0*radian/Math.PI);  /** 0为右水平，90为下垂直*/ 
	            
	            /** 反向 */
	            if (touchMoveRect.right<touchMoveRect.left) {
	            	// For a leftward swipe the cut is placed 20 px right of the press point and
	            	// half its height below it, so that after the 180 degree turn it starts near
	            	// the press point again.
	            	D+=180;
	            	cut.setPosition(touchMoveRect.left+20, touchMoveRect.top+cursor_AND_cut.get(1).getHeigth()/2);
				}
	            // Applies the computed angle, then starts alphaTo on the cut with 255, 0 and 500.
	            cut.rotate(D);
	            cut.alphaTo(255, 0, 500);
			}
        	// Clears the gesture's selection memory so the next gesture starts fresh.
        	selectObject = null;
        	selectObject_Copy = null;
        	
        	if (isCursorVisible) {
        		cursor_AND_cut.get(0).alphaTo(255, 0, 500);
			}
            
        	// Always true after the reset above, so the release point is always hit-tested and the
        	// object under it gets clickUp, whether or not it has a clickMove listener.
        	if(selectObject == null)
                selectObject = findChildObjectByPoint(new Point(xpos, ypos));

            if(selectObject != null) {
                selectObject.clickUp(xpos, ypos);
                selectObject = null;
            }
            
        }

        // Returning true consumes every event, so this view keeps getting the MOVE and UP events
        // of a gesture it started.
        mActivity.LTouchEvent(event);
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogWawa.i();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogWawa.i();

        // Each time the surface is created, a new drawing thread and four new timers are started;
        // they run until mLoop turns false.
        mLoop = true;

        new Thread(this).start();

        // Each timer first runs after 50 ms and then every 50 ms. Once mLoop is false, the task
        // cancels itself but still makes its call one last time.
        Timer moveTimer = new Timer();
        moveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!mLoop)
                    cancel();
                moveAll();
            }
        }, 50, 50);

        Timer alphaTimer = new Timer();
        alphaTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!mLoop)
                    cancel();
                alphaAll();
            }
        }, 50, 50);

        Timer scaleTimer = new Timer();
        scaleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!mLoop)
                    cancel();
                scaleAll();
            }
        }, 50, 50);

        Timer rotateTimer = new Timer();
        rotateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(!mLoop)
                    cancel();
                rotateAll();
            }
        }, 50, 50);
        
        
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogWawa.i();
        // Stops the drawing loop and the timers, but leaves the layers and their objects in place.
        mLoop = false;
    }

    @Override
    public void run() {

        // Draws roughly every 20 ms plus the time drawAll takes, while the timers update the
        // objects separately every 50 ms.
        while(mLoop) {
            try {
                drawAll();
                Thread.sleep(20);
            } catch(InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找指定的点上所指的对象
     */
    public ChildObject findChildObjectByPoint(Point point) {
        // Among all objects whose rectangle holds the point, the one with the highest layer index
        // wins. Because the comparison is strict, a tie goes to the first one found, searching
        // dialogs, then live objects, then 3D objects. For example, a dialog and a live object
        // both at index 2 yield the dialog.
        ChildObject selectObject = null;
        Enumeration<ChildObject> enu;
        synchronized(DialogChildObjects) {

            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                if(obj.getRect().contains(point.x,point.y)) {
                    if(selectObject == null) {
                        selectObject = obj;
                    }
                    // The first hit is taken, then replaced only by a strictly higher layer index.
                    if(obj.getLayerIndex() > selectObject.getLayerIndex()) {
                        selectObject = obj;
                    }
                }
            }
        }

        synchronized(ChildObjects) {
            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                if(obj.getRect().contains(point.x,point.y)) {
                    if(selectObject == null) {
                        selectObject = obj;
                    }
                    if(obj.getLayerIndex() > selectObject.getLayerIndex()) {
                        selectObject = obj;
                    }
                }
            }
        }

        synchronized(child3ds) {
            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                ChildObject obj = enu.nextElement();
                if(obj.getRect().contains(point.x,point.y)) {
                    if(selectObject == null) {
                        selectObject = obj;
                    }
                    if(obj.getLayerIndex() > selectObject.getLayerIndex()) {
                        selectObject = obj;
                    }
                }
            }
        }

        return selectObject;
    }

    /**
     * 通过tag来获取对象
     */
    public ChildObject findChildObjectByTag(Object tag) {
        // Returns the first match, searching live objects, then 3D objects, then dialogs, and null
        // if no tag matches. Objects with a null tag are skipped, so passing null never matches.
        Enumeration<ChildObject> enu;
        ChildObject obj = null;
        synchronized(ChildObjects) {
            enu = ChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                // Calls equals on the stored tag, so the stored tag's own equals decides what
                // counts as a match.
                if(obj.getTag() != null && obj.getTag().equals(tag))
                    return obj;
            }
        }

        synchronized(child3ds) {
            enu = child3ds.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                if(obj.getTag() != null && obj.getTag().equals(tag))
                    return obj;
            }
        }

        synchronized(DialogChildObjects) {
            enu = DialogChildObjects.elements();
            while(enu.hasMoreElements()) {
                obj = enu.nextElement();
                if(obj.getTag() != null && obj.getTag().equals(tag)) {
                    return obj;
                }
            }
        }
        return null;
    }
    
    /** 获取触控区域 */
    public Rect getTouchMoveRect() {
		// Returns the live Rect, so a caller sees later touches overwrite it: left and top on each
		// press, right and bottom on each release.
		return touchMoveRect;
	}
}
