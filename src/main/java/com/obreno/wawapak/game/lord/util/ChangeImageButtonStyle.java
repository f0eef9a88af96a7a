/*
 * Tints view backgrounds with color-matrix filters: BT_SELECTED while active, BT_NOT_SELECTED to
 * restore. One mode follows touch and focus events. A second restores the tint 250 ms after a
 * press, and a third tints a view at once and restores it 300 ms later. The delayed modes share
 * one static Handler, Runnable and target view, so the timer resets only the most recently tinted
 * view.
 */
package com.obreno.wawapak.game.lord.util;

import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * desc:创建和改变按钮状态
 */
public class ChangeImageButtonStyle
{

    // 按钮选中状态
    public static final float[] BT_SELECTED = new float[] { 2, 0, 0, 0, -50,
            0, 2, 0, 0, -50, 0, 0, 2, 0, -50, 0, 0, 0, 5, 0 };

    // 按钮非选中状态
    public static final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0,
            0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

    /**
     * 用户控制聚焦
     * 
     * @param v
     */
    public static void setButtonStateChangeListener(View v)
    {
        // Every view gets the same shared listener objects; they keep no per-view state, so one
        // pair serves any number of buttons.
        v.setOnTouchListener(touchListener);
        v.setOnFocusChangeListener(focusChange);
    }

    private static final View.OnFocusChangeListener focusChange = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            Log.i("Tag", "view=" + v + " focus=" + hasFocus);
            if (hasFocus)
            {
                v.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(BT_SELECTED));
                v.setBackgroundDrawable(v.getBackground());
            }
            else
            {
                v.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(BT_NOT_SELECTED));
                v.setBackgroundDrawable(v.getBackground());
            }
        }
    };

    // 监听鼠标点击
    private static final View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                v.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(BT_SELECTED));
                v.setBackgroundDrawable(v.getBackground());
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                v.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(BT_NOT_SELECTED));
                v.setBackgroundDrawable(v.getBackground());
            }
            // Returning false leaves the event unconsumed, so the view's own press and click
            // handling still runs after the tint changes.
            return false;
        }
    };

    /**
     * 按下时设置选中状态，延时后恢复非选中状态
     * 
     * @param v
     */
    public static void setButtonStateChangeListener1(View v)
    {
        v.setOnTouchListener(touchListener1);
    }

    // 监听鼠标点击
    private static final View.OnTouchListener touchListener1 = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            Log.i("Tag", "view=" + v + " height=" + v.getMeasuredHeight()
                    + " event=" + event.getAction() + " " + v.getBackground());
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                // The press tints getCurrent(), the drawable the background shows for its present
                // state, while the up and timer paths tint the whole background.
                v.getBackground().getCurrent()
                        .setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
                v.setBackgroundDrawable(v.getBackground());

                // Only the last pressed view is remembered: a second press before the timer fires
                // sends the pending reset to the new view, and the earlier view is restored only
                // by its own ACTION_UP.
                itemView = v;
                if (handler == null)
                {
                    // new Handler() binds to the calling thread's Looper, so the first call must
                    // come from a thread that has one, normally the UI thread.
                    handler = new Handler();
                }
                // The same Runnable is posted again without removing earlier posts, so several
                // resets may run; each one only re-applies BT_NOT_SELECTED.
                handler.postDelayed(update, 250);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                v.getBackground()
                        .setColorFilter(
                                new ColorMatrixColorFilter(BT_NOT_SELECTED));
                v.setBackgroundDrawable(v.getBackground());
            }
            return false;
        }
    };
    private static Handler handler;
    private static View itemView;
    private static Runnable update = new Runnable()
    {
        @Override
        public void run()
        {
            if (itemView != null)
            {
                itemView.getBackground().setColorFilter(
                        new ColorMatrixColorFilter(BT_NOT_SELECTED));
                itemView.setBackgroundDrawable(itemView.getBackground());
            }
        }
    };

    /**
     * Tints the view as selected without waiting for input and restores it 300 ms later through
     * the shared timer, replacing any view still waiting for its reset.
     */
    public static void setButtonStateChangeListener2(View v)
    {
        v.getBackground().setColorFilter(
                new ColorMatrixColorFilter(BT_SELECTED));
        v.setBackgroundDrawable(v.getBackground());

        itemView = v;
        if (handler == null)
        {
            handler = new Handler();
        }
        handler.postDelayed(update, 300);

    }
}
