/*
 * Draws text with an outline. When stroking is on, onDraw first paints the text layout with
 * fill-and-stroke in the stroke colour, then lets TextView draw the normal text over it. While
 * stroking is on, left and right padding are widened by the stroke width so the outline has room.
 * The width setter and the enable/disable calls take the old padding off and put the new padding
 * on, so padding always matches the current width and flag.
 */
package com.obreno.wawapak.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;

public class StrokeTextView extends TextView {
    private float strokeWidth;
    private int strokeColor;
    private boolean stroked = true;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Attributes are read by their index in the StrokeTextView styleable. Defaults are stroked
        // on, opaque black and a width of 1.
        stroked = a.getBoolean(1, true);
        strokeColor = a.getColor(0, 0xFF000000);
        strokeWidth = a.getDimension(2, 1f);
        a.recycle();
        // Extra padding is added only when stroking is on and the width is positive.
        if (stroked && strokeWidth > 0) {
            resize(true);
        }
        initStrokeStyle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(stroked){
            Paint mPaint = getPaint();
            mPaint.setColor(strokeColor);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The layout is drawn at the padding offset, which is where TextView puts the text.
            // Restoring the canvas keeps the translation from reaching super.onDraw.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);
            canvas.translate(getPaddingLeft(), getPaddingTop());
            getLayout().draw(canvas);
            canvas.restore();
            // Switching back to FILL makes super.onDraw draw plain filled text on top of the
            // outline.
            mPaint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }

    private void resize(boolean strench) {
        if(strench) {
            // The stroke width is added to both sides and cast to int. For example, padding of 10
            // with a width of 2 becomes 12 on each side.
            setPadding((int) (getPaddingLeft() + strokeWidth), getPaddingTop(),
                    (int) (getPaddingRight() + strokeWidth), getPaddingBottom());
        }else{
            setPadding((int) (getPaddingLeft() - strokeWidth), getPaddingTop(),
                    (int) (getPaddingRight() - strokeWidth), getPaddingBottom());
        }
    }

    private void initStrokeStyle() {
        Paint mPaint = getPaint();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setStrokeWidth(float strokeWidth){
        // The old width's padding comes off before the new width's goes on. For example, padding
        // 10 at width 2 is 12, drops back to 10, then becomes 15 for width 5.
        if(stroked){
            resize(false);
        }
        this.strokeWidth = strokeWidth;
        if(stroked){
            resize(true);
        }
    }

    public float getStrokeWidth(){
        return this.strokeWidth;
    }

    public void enableStroke(){
        // The guard stops the padding being added twice when stroking is already on.
        if(!stroked){
            resize(true);
        }
        stroked = true;
    }
    public void disableStroke(){
        if(stroked){
            resize(false);
        }
        stroked = false;
    }

    public void setStrokeColor(int color){
        strokeColor = color;
    }

    public boolean isStroked(){
        return stroked;
    }

    public int getStrokeColor(){
        return strokeColor;
    }

}
