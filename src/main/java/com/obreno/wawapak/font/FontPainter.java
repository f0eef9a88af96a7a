package com.obreno.wawapak.font;

import android.text.TextPaint;

/**
 * Paint effects for TextView text.
 */
public class FontPainter {
    /**
     * Makes the text look pressed into its background: a light copy of the glyphs, in the given
     * colour, shows 1 px below them.
     */
    public static void setIndent(TextPaint paint, int color) {
        paint.setShadowLayer(1f, 0f, 1f, color);
    }
}
