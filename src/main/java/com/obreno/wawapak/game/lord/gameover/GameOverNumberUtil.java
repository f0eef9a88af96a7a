/*
 * Turns an integer into a bitmap by cutting a sprite sheet into frames with
 * BitmapUtil.getBitmapsByBitmap and drawing one frame per decimal digit, with the digit value used
 * as the frame index. Only the absolute value is drawn as digits. When the sheet has more than 10
 * frames, the last or second-to-last frame can be drawn at the far left as a sign, depending on
 * the method. Each result is one frame high and one frame wider than the digit count, which leaves
 * room for that sign slot.
 */
package com.obreno.wawapak.game.lord.gameover;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.obreno.wawapak.game.lord.util.BitmapUtil;

/**
 * 游戏结束中分数转成数值Bitmap工具类
 */
public final class GameOverNumberUtil {

    /**
     * When the sheet has more than 10 frames, the last frame is drawn at x 0 whatever the sign of
     * the number, and the digits always start one frame width in. For example, -305 with 20-pixel
     * frames gives an 80-pixel image with digits at 20, 40 and 60.
     */
    public static Bitmap getNumbers(Context mContext, Bitmap StartBitmap, int totalRow, int totalCol, float factor,
                                    int scorenum) {

        Bitmap[] bitmaps = BitmapUtil.getBitmapsByBitmap(mContext, StartBitmap, totalRow, totalCol, factor);
        int width = bitmaps[0].getWidth();
        int height = bitmaps[0].getHeight();
        int rawdensity = bitmaps[0].getDensity();

        // The absolute value is used, so only digit characters reach parseInt below.
        char[] numStr = String.valueOf(Math.abs(scorenum)).toCharArray();
        int numSize = numStr.length;

        // The extra width of one frame is the slot at the left for the sign frame.
        Bitmap tempmap = Bitmap.createBitmap(width * (numSize + 1), height, Bitmap.Config.ARGB_8888);
        tempmap.setDensity(rawdensity);
        Canvas c = new Canvas(tempmap);

        if (bitmaps.length > 10) {
            c.drawBitmap(bitmaps[bitmaps.length - 1], 0, 0, null);
        }
        int drawposx = width;
        for (int i = 0; i < numSize; i++) {
            // Maps a digit character to its frame, for example '3' to frame 3, so frames 0 to 9
            // must be the digits in order.
            int charindex = Integer.parseInt("" + numStr[i]);
            c.drawBitmap(bitmaps[charindex], drawposx, 0, null);
            drawposx = drawposx + width;
        }

        return tempmap;
    }

    /**
     * Draws no sign frame. The digits start at half a frame width, so the spare slot is split
     * between both ends; 3 digits of 20 pixels land at 10, 30 and 50 on an 80-pixel image.
     */
    public static Bitmap getNumbers(Context mContext, Bitmap StartBitmap, int totalRow, int totalCol, float factor,
                                    int scorenum, boolean noPlus) {

        Bitmap[] bitmaps = BitmapUtil.getBitmapsByBitmap(mContext, StartBitmap, totalRow, totalCol, factor);
        int width = bitmaps[0].getWidth();
        int height = bitmaps[0].getHeight();
        int rawdensity = bitmaps[0].getDensity();

        char[] numStr = String.valueOf(Math.abs(scorenum)).toCharArray();
        int numSize = numStr.length;

        Bitmap tempmap = Bitmap.createBitmap(width * (numSize + 1), height, Bitmap.Config.ARGB_8888);
        tempmap.setDensity(rawdensity);
        Canvas c = new Canvas(tempmap);

        int drawposx = width / 2;
        for (int i = 0; i < numSize; i++) {
            int charindex = Integer.parseInt("" + numStr[i]);
            c.drawBitmap(bitmaps[charindex], drawposx, 0, null);
            drawposx = drawposx + width;
        }

        return tempmap;
    }

    /**
     * Only a negative number with more than 10 frames gets the second-to-last frame at the left
     * and digits shifted by one width. In every other case the digits start at 0 and the spare
     * slot stays empty on the right; 42 with 20-pixel frames draws at 0 and 20 on a 60-pixel
     * image.
     */
    public static Bitmap getTotalJiFenNumbers(Context mContext, Bitmap StartBitmap, int totalRow, int totalCol, float factor,
                                              int scorenum, boolean noPlus, boolean noMinus) {

        Bitmap[] bitmaps = BitmapUtil.getBitmapsByBitmap(mContext, StartBitmap, totalRow, totalCol, factor);
        int width = bitmaps[0].getWidth();
        int height = bitmaps[0].getHeight();
        int rawdensity = bitmaps[0].getDensity();

        char[] numStr = String.valueOf(Math.abs(scorenum)).toCharArray();
        int numSize = numStr.length;

        Bitmap tempmap = Bitmap.createBitmap(width * (numSize + 1), height, Bitmap.Config.ARGB_8888);
        tempmap.setDensity(rawdensity);
        Canvas c = new Canvas(tempmap);

        if (bitmaps.length > 10) {
            if (scorenum < 0) {
                c.drawBitmap(bitmaps[bitmaps.length - 2], 0, 0, null);
            }
        }
        boolean ismuitipy = (bitmaps.length > 10 && scorenum < 0);
        int drawposx = ismuitipy ? width : 0;
        for (int i = 0; i < numSize; i++) {
            int charindex = Integer.parseInt("" + numStr[i]);
            c.drawBitmap(bitmaps[charindex], drawposx, 0, null);
            drawposx = drawposx + width;
        }

        return tempmap;
    }

    /**
     * needTag 1 draws the last frame and 2 the second-to-last; any other value draws no sign but
     * still leaves the slot. The digits always start one frame width in.
     */
    public static Bitmap getWaDouOrJiFenNumbers(Context mContext, Bitmap StartBitmap, int totalRow, int totalCol, float factor,
                                                int scorenum, int needTag) {

        Bitmap[] bitmaps = BitmapUtil.getBitmapsByBitmap(mContext, StartBitmap, totalRow, totalCol, factor);
        int width = bitmaps[0].getWidth();
        int height = bitmaps[0].getHeight();
        int rawdensity = bitmaps[0].getDensity();

        char[] numStr = String.valueOf(Math.abs(scorenum)).toCharArray();
        int numSize = numStr.length;

        Bitmap tempmap = Bitmap.createBitmap(width * (numSize + 1), height, Bitmap.Config.ARGB_8888);
        tempmap.setDensity(rawdensity);
        Canvas c = new Canvas(tempmap);

        if (bitmaps.length > 10) {
            if (1 == needTag) {
                c.drawBitmap(bitmaps[bitmaps.length - 1], 0, 0, null);
            } else if (2 == needTag) {
                c.drawBitmap(bitmaps[bitmaps.length - 2], 0, 0, null);
            }
        }
        int drawposx = width;
        for (int i = 0; i < numSize; i++) {
            int charindex = Integer.parseInt("" + numStr[i]);
            c.drawBitmap(bitmaps[charindex], drawposx, 0, null);
            drawposx = drawposx + width;
        }

        return tempmap;
    }


}
