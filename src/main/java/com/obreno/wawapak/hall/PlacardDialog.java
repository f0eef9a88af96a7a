/*
 * Builds a title-less dialog with a transparent window that shows a notice text, after color
 * replacement and rich-text parsing, in a scrollable view. Confirming through the hint text or the
 * pig image runs an optional commit runnable and then cancels the dialog; the close button cancels
 * without running it. enableCommit, setRunOnCommit and setMarkCloseDelay configure the dialog and
 * are meant to be called before showDialog, which schedules the optional auto-close and shows it.
 */
package com.obreno.wawapak.hall;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;

public class PlacardDialog {
	private Dialog dialog;

	/**
	 * Auto-close delay in milliseconds; showDialog reads it, so it must be set beforehand.
	 */
	private long markToClose;
	
	/**
	 * Run by closeDialog before the cancel; the close button and the timed close both skip it.
	 */
	private Runnable runnable;
	
	public PlacardDialog(Context context, String info) {
		// A fixed pixel size, so the notice text is 21.6 px whatever the screen size.
		float textSize = 24f;
		dialog = new Dialog(context);
		
		
		dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		dialog.setContentView(R.layout.placard_dialog);
		
		final TextView  text_info = 	(TextView) 		dialog.findViewById(R.id.txt_placard_content);
		
		text_info.setText(GameHelp.getRichString(HallActivity.replaceColor(info)));
		
		text_info.setTypeface(WawaTypeface.getHandWriterTypeface(context));
		// Lets a notice longer than the view scroll inside the TextView.
		text_info.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		text_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*0.9f);
		
		final TextView 	txt_confirm = (TextView) 	dialog.findViewById(R.id.txt_confirm_hint);
		
		txt_confirm.setTypeface(WawaTypeface.getPosterTypeface(context));
		
		
				
		dialog.findViewById(R.id.view_placard_background).setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.frame_notice));
		dialog.findViewById(R.id.btn_placard_close).setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.btn_close));
		
		txt_confirm.setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.frame_pig_ok));
		dialog.findViewById(R.id.img_confirm_shadow).setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.btn_pig_shadow));
		dialog.findViewById(R.id.img_confirm_pig).setBackgroundDrawable(BitmapUtil.getDrawable(context, R.drawable.icon_btn_pig));
		
		dialog.findViewById(R.id.img_confirm_shadow).startAnimation(AnimationUtils.loadAnimation(context, R.anim.shadow_scale));
		dialog.findViewById(R.id.img_confirm_pig).startAnimation(AnimationUtils.loadAnimation(context, R.anim.pig_move));
		
		
		txt_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		ChangeImageButtonStyle.setButtonStateChangeListener(dialog.findViewById(R.id.img_confirm_pig));
		dialog.findViewById(R.id.img_confirm_pig).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pig image plays a grunt first and then closes through the commit path.
				SoundManager.play(SoundManager.Sound_pig_grunt);closeDialog();
				
			}
		});
		
		dialog.findViewById(R.id.btn_placard_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancels directly, so the commit runnable is not run.
				dialog.cancel();
			}
		});
		
	}
	
	public PlacardDialog enableCommit(){
		// Passing null clears any runnable set earlier, so confirming only closes the dialog.
		return enableCommit(null);
	}
	
	public Dialog getDialog(){
		return dialog;
	}
	
	/**
	 * Replaces the pig's listener from the constructor, so after this the pig no longer plays the
	 * grunt sound; returns this for chaining.
	 */
	public PlacardDialog enableCommit(Runnable runOnCommit){
		setRunOnCommit(runOnCommit);
		View v_confirm = this.dialog.findViewById(R.id.img_confirm_pig);
		v_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeDialog();

			}
		});
		return this;
	}
	
	public void closeDialog(){
		if (runnable != null){
			runnable.run();
		}
		this.dialog.cancel();
	}
	
	/** 如果 time > 0 时才会自动关闭。 
	 * 时间单位为毫秒。*/
	public PlacardDialog setMarkCloseDelay(long time){
		this.markToClose = time;
		return this;
	}
	
	public void setRunOnCommit(Runnable runOnCommit){
		this.runnable = runOnCommit;
	}
	
	public void showDialog(){
		if (this.markToClose > 0){
			// The delayed cancel is posted on the close button's view, so it runs on the UI thread
			// and does not run the commit runnable.
			this.dialog.findViewById(R.id.btn_placard_close).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					dialog.cancel();
				}
			}, this.markToClose);
			
		}
		
		this.dialog.show();
	}
	
	private int getScreenHeight() {
		return WaWaSystem.screenHeight;
	}
	
	
	
}
