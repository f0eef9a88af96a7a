/*
 * Draws a number as a row of digit images and rolls each digit upward from an old value to a new
 * one. setShowData stacks the digit images into one vertical strip and starts a thread that moves
 * per-digit offsets into that strip about every 30 ms. drawScrollNumber crops each rolling digit
 * from the strip at its offset, or draws the settled digit's image. The thread and the drawing
 * code share these arrays without locking.
 */
package com.obreno.wawapak.game.lord.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class MainScrollNumberUtil {
	/**
	 * 	main场景专用数字滚动绘制工具类
	 */
	
	private static MainScrollNumberUtil mainScrollNumber;//单例方式保证在任何地方使用传入数据一致
	private Paint paint;
	public Bitmap[] bitmaps;
	private volatile int[] score_items;
	private int[] score_y;
	private int[] point_y;
	private int width;
	private int height;
	private DrawThread dataChangeThread;
	private int x;
	private int left;
	private int top;
	private int length;
	private Bitmap temp;
	private Bitmap bg;
	private final int SLEEP_SPAN = 30;//与帧率有关	
	private int number;
	private char[] numberLength;
	private int k;
	
	private MainScrollNumberUtil() {
		bitmaps = null;
		score_items = null;
		score_y = null;
		point_y = null;
		width = 0;
		height = 0;
		left = 0;
		top = 0;
		k = 0;
		init();
	}
	
	public static MainScrollNumberUtil getInstance(){
		if(mainScrollNumber == null){
			mainScrollNumber = new MainScrollNumberUtil();
		}
		return mainScrollNumber;
	}
	
	public static MainScrollNumberUtil getInstance2(){
		return new MainScrollNumberUtil();
	}

	private void init(){
		number = Integer.MAX_VALUE;
		paint = new Paint();
		paint.setAntiAlias(true);
	}
	
	/**
	 * A digit at 9 is reset to 0 as soon as it starts to advance, so it rolls over to 0 instead of
	 * reaching 10.
	 */
	private void bitmapFilling(int i) {
		k = (score_items[i] + 1);
		if (k >= 10) {
			k = 0;
			score_items[i] = 0;
		}
	}

	public void destory() {
		number = Integer.MAX_VALUE;
		if((dataChangeThread != null) && (dataChangeThread.isAlive())){
			dataChangeThread.stopThread();
			dataChangeThread = null;
		}
		bitmaps = null;
		if(bg != null && !bg.isRecycled()){
			bg.recycle();
			bg = null;
		}
		paint = null;
		if(mainScrollNumber == this){
			mainScrollNumber = null;
		}
	}
	
	public void drawScrollNumber(Canvas canvas){
		// x starts at width, so the first digit sits one digit-width to the right of left.
		if(number != Integer.MAX_VALUE){
			x = width;
			for(int i=0;i<length;i++){
				// A digit still unequal to its target is cropped from the strip at point_y, so
				// mid-roll it shows parts of two neighboring digits.
				if(Integer.parseInt(numberLength[i]+"") != score_items[i]){
					temp = createBitmap(i);
					canvas.drawBitmap(temp, left + x, top, paint);
				}else{
					if(temp != null){
						temp = null;
					}
					canvas.drawBitmap(bitmaps[score_items[i]], left + x, top, paint);
				}
				x += width;
			}
		}
	}
	
	private Bitmap createBitmap(int i) {
		Bitmap temp = Bitmap.createBitmap(bg, 0, point_y[i], width, height);
		return temp;
	}
	
	private void initRootBitmap(){
		// Digit i fills rows height*i to height*(i+1) of the strip, so an offset of d*height shows
		// digit d.
		Bitmap result = Bitmap.createBitmap(width, height*bitmaps.length, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		for(int i=0;i<bitmaps.length;i++){
			canvas.drawBitmap(bitmaps[i], 0, height*i, null);
		}
		bg = result;
	}
	
	public void setShowData(int numberPrev, int numberNow, int left, int top, Bitmap[] bitmaps) {
		if(numberNow != Integer.MAX_VALUE){
			if((dataChangeThread != null) && (dataChangeThread.isAlive())){
				dataChangeThread.stopThread();
			}
			// Position and images are taken only while bitmaps is null, that is, on the first call
			// or after destory; later calls keep the old left, top and images.
			if (this.bitmaps == null) {
				this.bitmaps = bitmaps;
				this.left = left;
				this.top = top;
				width = bitmaps[0].getWidth();
				height = bitmaps[0].getHeight();
				initRootBitmap();
			}
			this.number = numberNow;
			// Digits are parsed one character at a time, so only non-negative values work; a '-'
			// would make parseInt throw.
			numberLength = (String.valueOf(numberNow).trim()).toCharArray();
			length = numberLength.length;
			char[] prev = (String.valueOf(numberPrev).trim()).toCharArray();
			int lengthPrev = prev.length;
			score_items = new int[length];
			score_y = new int[length];
			point_y = new int[length];
			for (int i = 0; i < length; i++) {
				// Old digits are right-aligned under the new ones, and the extra leading places
				// start at 1: going from 95 to 120 starts at 1, 9, 5. When the old value is
				// longer, its leading digits are used.
				if(lengthPrev < length){
					if(i < length - lengthPrev){
						score_items[i] = 1;
					}else{
						score_items[i] = Integer.parseInt(prev[i-(length-lengthPrev)]+"");
					}
				}else{
					score_items[i] = Integer.parseInt(prev[i]+"");
				}
				score_y[i] = height;
				point_y[i] = score_items[i] * height;
			}
			dataChangeThread = new DrawThread();
			if(!dataChangeThread.isAlive()){
				dataChangeThread.start();
			}
		}
	}
	
	private final class DrawThread extends Thread{
		private volatile boolean isWorking = false;
		public DrawThread() {
			isWorking = true;
		}
		
		/**
		 * The join blocks until run() returns, which takes at most one frame and its sleep, so the
		 * old thread is done before setShowData builds new arrays.
		 */
		public void stopThread(){
			isWorking = false;
			boolean retry = true;
			while(retry){
				try{
					join();
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				retry = false;
			}
		}
		
		public void run() {
			long tick = System.currentTimeMillis();
			while(isWorking && number != Integer.MAX_VALUE){
				k = 0;
				for(int i=0;i<length;i++){
					if(Integer.parseInt(numberLength[i]+"") != score_items[i]){
						// Each frame moves the offset 5 pixels; after height/5 frames score_y
						// reaches 0 and the digit counts up by one. With height 40 that is 8
						// frames, about 240 ms per step.
						score_y[i] -= 5;
						int y = point_y[i] + 5;
						bitmapFilling(i);
						if (score_y[i] <= 0) {
							score_items[i]++;
							score_y[i] = height;
						}
						if (y > height * 9) {
							// When the offset passes the 9 tile at height * 9, it wraps back to
							// the 0 tile at the top of the strip.
							y -= height * 9;
						}
						point_y[i] = y;
					}else{
						if(score_y[i] != 0){
							score_y[i] = 0;
						}
						if(point_y[i] != 0){
							point_y[i] = 0;
						}
						boolean isStop = true;
						for(int j=0;j<score_y.length;j++){
							if(score_y[j] != 0){
								isStop = false;
							}
						}
						if(isStop){
							isWorking = false;
						}
					}
				}
				try {
					// tick is reset after the sleep, so tock counts only one frame's work and each
					// frame lasts about SLEEP_SPAN.
					long tock = System.currentTimeMillis() - tick; 
					if (tock < SLEEP_SPAN) {
						Thread.sleep(SLEEP_SPAN - tock);
					}
					tick = System.currentTimeMillis();
				}catch (InterruptedException e) {
					e.printStackTrace();
					isWorking = false;
				}
			}
		}
	}
	
}
