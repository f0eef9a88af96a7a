package com.obreno.wawapak.font;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one line of text into a bitmap, for image buttons and titles.
 * The size is the height of the text line in pixels. Each setBorder adds an outline layer;
 * layers are drawn in the order they were added, so the first (usually the widest) lies at the
 * back and the text fill on top. An outline of width w reaches w pixels beyond the glyphs, and
 * the bitmap keeps a margin of the widest outline on every side.
 */
public class BitmapFont {
    /** Slant of enableItalic, as a share of the text height. */
    private static final float ITALIC_SKEW = 0.25f;

    private final String text;
    private final float size;
    private boolean bold;
    private boolean italic;
    private int color = Color.BLACK;
    private Typeface typeface = Typeface.DEFAULT;
    /** {width, colour} of each outline layer, in drawing order. */
    private final List<int[]> borders = new ArrayList<int[]>();

    public BitmapFont(String text, float size) {
        this(text, size, true);
    }

    public BitmapFont(String text, float size, boolean bold) {
        this.text = text;
        this.size = size;
        this.bold = bold;
    }

    public BitmapFont setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Adds an outline of the default width, a twelfth of the text height (at least 1 px).
     */
    public BitmapFont setBorder(int color) {
        return setBorder(Math.max(1, Math.round(size / 12)), color);
    }

    public BitmapFont setBorder(int width, int color) {
        borders.add(new int[] { width, color });
        return this;
    }

    public BitmapFont disableBold() {
        bold = false;
        return this;
    }

    public BitmapFont enableItalic() {
        italic = true;
        return this;
    }

    public BitmapFont setFont(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public BitmapFont setFont(WawaTypeface typeface, Context context) {
        return setFont(typeface.getTypeface(context));
    }

    public Bitmap getBitmap() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        paint.setFakeBoldText(bold);
        if (italic) {
            paint.setTextSkewX(-ITALIC_SKEW);
        }
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Fits the text size so that one line (ascent to descent) is exactly size pixels high.
        paint.setTextSize(size);
        Paint.FontMetrics fm = paint.getFontMetrics();
        if (fm.descent - fm.ascent > 0) {
            paint.setTextSize(size * size / (fm.descent - fm.ascent));
            fm = paint.getFontMetrics();
        }

        int margin = 0;
        for (int[] border : borders) {
            margin = Math.max(margin, border[0]);
        }
        int slant = italic ? (int) Math.ceil(size * ITALIC_SKEW) : 0;
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)) + slant + 2 * margin);
        int height = Math.max(1, (int) Math.ceil(size) + 2 * margin);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = margin;
        float y = margin - fm.ascent;

        paint.setStyle(Paint.Style.STROKE);
        for (int[] border : borders) {
            // A stroke is centred on the glyph outline, so it is twice as wide as its reach.
            paint.setStrokeWidth(2 * border[0]);
            paint.setColor(border[1]);
            canvas.drawText(text, x, y, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
