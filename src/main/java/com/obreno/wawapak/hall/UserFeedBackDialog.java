/*
 * Builds a full-screen feedback dialog with a text field, a send button and a close button; the
 * constructor builds everything and showWindow only displays it. Send appends the version name and
 * app name to the typed text, sends it through AllMessage to a fixed recipient id and closes. The
 * two generated button bitmaps are registered with ResourceControl under this instance, and
 * closeWindow clears them after dismissing. Cancel, close and send all end in closeWindow, so the
 * registered bitmaps are cleared on every exit path.
 */
package com.obreno.wawapak.hall;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ResourceControl;
import com.obreno.wawapak.util.ResourceUserInterface;

public class UserFeedBackDialog implements ResourceUserInterface{
	
	Context mContext;
	
	Dialog dialog;
	
	View mView;
	
	ImageButton mImageButton;
	
	public  UserFeedBackDialog(Context context) {
		mContext = context;
		
		initialize();
		
	}
	private void  initialize() {
		mView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.feedback, null);
		
		dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
		
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
				.getColor(R.color.gray_over_text)));
		
		// Must be requested before setContentView, or the dialog throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(mView);
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				closeWindow();
			}
		});
		
		// if Extract Ui is true, keep the input method out of full-screen extract mode
        if(Boolean.parseBoolean(mContext.getResources().getString(R.string.Extract_Ui))){
        	// This works through the dialog because setContentView has already attached mView.
        	EditText editText = (EditText)dialog.findViewById(R.id.feedback_editView_description);
        	editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
		
		
		// Scales a 60-pixel title designed for a 480-pixel-high screen: a height of 800 gives 60 *
		// 800 / 480 = 100.
		int textHeight = (int) (60 * WaWaSystem.screenHeight / 480f);
		int borderColor = mContext.getResources().getColor(R.color.darkbrown_dialog_text);
		Bitmap bmpTitle = new BitmapFont(mContext.getString(R.string.user_feedback), textHeight).setColor(Color.YELLOW).disableBold()
		.setBorder(borderColor).setFont(WawaTypeface.POSTER, mContext).getBitmap();
		// Registered under this dialog so closeWindow can release it together with bmpSend.
		ResourceControl.getThis(this).register(bmpTitle);
		mView.findViewById(R.id.feedback_imageButton_title).setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), bmpTitle));
		
		mView.findViewById(R.id.feedback_relativeLayout_bg).setBackgroundDrawable(
				BitmapUtil.getDrawable(WaWaSystem.getActivity(), R.drawable.frame_prompt));
		mView.findViewById(R.id.feedback_imageButton_close).setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, R.drawable.btn_close,null));
		
		mImageButton = (ImageButton)mView.findViewById(R.id.feedback_imageButton_send);
		ChangeImageButtonStyle.setButtonStateChangeListener(mImageButton);
		mImageButton.setBackgroundDrawable(
				BitmapUtil.getDrawable(mContext, R.drawable.frame_btn, null));
		// 0.083333336 is 1/12, so the send label is a twelfth of the screen height, e.g. 40 on a
		// 480-pixel screen.
		Bitmap bmpSend = new BitmapFont(mContext.getString(R.string.send), 0.083333336f*WaWaSystem.screenHeight)
			.setBorder(mContext.getResources().getColor(R.color.brown))
			.disableBold().setColor(mContext.getResources().getColor(R.color.deep_brown))
			.setFont(WawaTypeface.POSTER, mContext).getBitmap();
		ResourceControl.getThis(this).register(bmpSend);
		
		
		final EditText editText = (EditText)mView.findViewById(R.id.feedback_editView_description);
		editText.setHint(mContext.getString(R.string.user_feedback_hint));
		editText.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				
				LogWawa.i();
				// The hint is replaced with a space on the first touch; returning false lets the
				// EditText still take focus and place the cursor.
				editText.setHint(" ");
				editText.setCursorVisible(true);
				return false;
			}
		});
		
		mImageButton.setImageBitmap(bmpSend);

		mImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendFeedBackMsg(editText.getText().toString()+
						" V"+mContext.getResources().getString(R.string.version_name)+
						" "+mContext.getResources().getString(R.string.appname));
				
				closeWindow();
			}
		});
		mView.findViewById(R.id.feedback_imageButton_close)
		.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						closeWindow();
					}
				});
		
	}
	
	public void showWindow(){
		dialog.show();
	}
	
	/**
	 * Static, so it can be called without a dialog. The recipient id is 1001, or 1002 when the
	 * region is "hk", and the text is sent with an "Adr:" prefix.
	 */
	public static void sendFeedBackMsg(String str){
		int toUserID = 1001;
		if(WaWaSystem.getRegion().equals("hk")){
			toUserID = 1002;
		}
		AllMessage.sendMsg(toUserID, 8, "Adr:"+str, 0, 0);
	}
	
	/**
	 * Also reached through the cancel listener, so dismissing with Back also clears the registered
	 * bitmaps.
	 */
	public void closeWindow(){
		dialog.dismiss();
		ResourceControl.getThis(this).clear();
	}

}
