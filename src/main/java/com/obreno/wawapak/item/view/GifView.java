/*
 * Shows a frame animation decoded from a raw resource. A background thread calls postInvalidate
 * every 300 ms until displayTime milliseconds have passed since construction. Each onDraw paints
 * the current frame at the top-left corner and advances the decoder to the next frame.
 */
package com.obreno.wawapak.item.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class GifView extends View implements Runnable {

	private Bitmap bmb;
	private GIFDecode decode = new GIFDecode();
	private int durTime;
	private long now;
	private int ind;

	public GifView(Context context, int resId, int displayTime) {
		super(context);
		decode.read(getResources().openRawResource(resId));
		durTime = displayTime;
		bmb = decode.getFrame(ind);
		now = System.currentTimeMillis();
		Thread t = new Thread(this);
		t.start();
	}

	protected void onDraw(android.graphics.Canvas canvas) {
		if (bmb != null) {
			canvas.drawBitmap(bmb, 0, 0, new Paint());
			bmb = decode.next();
		}
	}

	@Override
	public void run() {
		while (true) {
			try {
				// Elapsed time is measured from the moment the constructor ran. For example, with
				// displayTime 3000 there are about ten redraw requests before the loop breaks.
				if (System.currentTimeMillis() - now <= durTime)
					postInvalidate();
				else {
					Thread.currentThread().interrupt();
					break;
				}
				Thread.sleep(300);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
