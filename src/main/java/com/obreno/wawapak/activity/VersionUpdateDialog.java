/*
 * Shows an update prompt dialog with a title, the scrollable tips text, and a hint line in which
 * the version number is drawn in a different colour. Cancel dismisses it. Yes hides the buttons,
 * shows the progress area, stops server communication and runs a DownloadFilesTask on
 * `WaWaSystem.downLoadUrl`, but only when external storage is mounted. The progress bar and
 * percent label are placed in static GameHelp fields, where code outside this dialog can reach
 * them.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.communication.DownloadFilesTask;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.ImageUtil;
import com.obreno.wawapak.util.Locale;

public class VersionUpdateDialog extends AlertDialog
{
	/*********** Tips from board (string format) **************/
	String mTips = "";
	
	/*********** Version present **************/
	String mVersion = "";
	
	/*********** Context object of this activity **************/
	Activity mContext;
	
	/*********** Background Task **************/
	DownloadFilesTask mTask;
	
	/*********** Adapter to handle layout **************/
	DisplayAdapter mAdapter;
	
	/**
	 * One download task is created per dialog and holds a reference to it; the task only runs when
	 * Yes is pressed.
	 */
	public VersionUpdateDialog(Activity context, String tips, String version)
	{
		super(context);
		mTips = tips;
		mVersion = version;
		mContext = context;
		mTask = new DownloadFilesTask(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// `initWindow` must run first, because it sets the no-title feature before
		// `setContentView`, and the later steps look up views in the inflated layout.
		initWindow();
		initButton();
		initTextView();
		initProgress();
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Initialize layout
	 */
	protected void initWindow()
	{
		// Android throws if a window feature is requested after content has been set, so this must
		// come before `setContentView`.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater=getLayoutInflater();
		View commonDialogView=inflater.inflate(R.layout.version_update_dialog,null);
		// The dialog is about 76% of the display width and 94% of its height, roughly 653 by 453
		// pixels on an 854x480 display.
		setContentView(commonDialogView, new ViewGroup.LayoutParams(
				(int) (0.764637F * getWindow().getWindowManager().getDefaultDisplay().getWidth()),
				(int) (0.94375F * getWindow().getWindowManager().getDefaultDisplay().getHeight())));
		mAdapter = new DisplayAdapter(commonDialogView,mContext);
		mAdapter.setStandardDPI(240).setStandardSize(854, 480).adapt();
	}
	
	/**
	 * Initialize Button.
	 * 
	 */
	protected void initButton()
	{
		ImageButton ibtn_temp = (ImageButton)findViewById(R.id.ibtn_version_update_cancel);
		// Cancel and Yes take different cells of the same button image; only the second index
		// differs (1 here, 2 for Yes).
		ibtn_temp.setBackgroundDrawable(ImageUtil.getImage(mContext.getResources(), R.drawable.btns_version_update, 1, 1, 1,2));
		ibtn_temp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				WaWaSystem.ignoreWait();
				VersionUpdateDialog.this.cancel();
			}
		});
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtn_temp);
		
		ibtn_temp = (ImageButton)findViewById(R.id.ibtn_version_update_yes);
		ibtn_temp.setBackgroundDrawable(ImageUtil.getImage(mContext.getResources(), R.drawable.btns_version_update, 1, 2, 1,2));
		ibtn_temp.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The version status is reset before the storage check, so it is already 0 even
				// when the no-SD-card dialog is shown.
				WaWaSystem.versionStatus = 0;
				if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) )
				{					
					((LinearLayout)findViewById(R.id.linLayout_version_update_btnRegion)).setVisibility(View.GONE);
					((LinearLayout)findViewById(R.id.linLayout_version_update_progressBarRegion)).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_version_update_percent)).setVisibility(View.VISIBLE);
					
					//停止与服务器的通讯
					WaWaSystem.stopCommunication();
					
					// The task receives the URL at index 0, followed by two null entries.
					mTask.execute(new String[]{WaWaSystem.downLoadUrl,null,null});
				}
				else
				{
					GameHelp.basicDialog(mContext, Locale.get(mContext, R.string.no_sd_card));
				}
			}
		});
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtn_temp);
	}
	
	/**
	 * Initialize TextView.
	 * 
	 */
	protected void initTextView()
	{
		((TextView)findViewById(R.id.tv_title_version_update)).setText(Locale.get(mContext, R.string.ID_Update_Hint));
		
		((TextView)findViewById(R.id.tv_content_version_update)).setText(GameHelp.getRichString(mTips));
		((TextView)findViewById(R.id.tv_content_version_update)).setMovementMethod(ScrollingMovementMethod.getInstance());
		
		TextView tv_hint = (TextView)findViewById(R.id.tv_hint_version_update);
		int indexStart = 0, indexStop = 0;
		int indexPause = 0, indexResume = 0;
		
		// The template holds the literal placeholder "version". Its position is found before
		// replacement, so `indexPause` marks where `mVersion` starts. Example: "New version ready"
		// with "2.1" becomes "New 2.1 ready", with indexPause 4, indexResume 7 and indexStop 13.
		// If the placeholder is missing, `indexOf` returns -1 and the first `substring` throws.
		String tips = Locale.get(mContext, R.string.tip_version_update);
		indexPause = tips.indexOf("version");
		tips = tips.replace("version", mVersion);
		indexResume = indexPause + mVersion.length();
		indexStop = tips.length();
		
		/* 1/3: part of tips before the version number */
		Bitmap left_bmp = new BitmapFont(tips.substring(indexStart, indexPause), tv_hint.getTextSize()).setColor(Color.rgb(255, 240, 0)).setBorder(Color.BLACK).getBitmap();
		// Explicit bounds are required because ImageSpan sizes and draws the drawable by its
		// bounds, and a new drawable's bounds are empty.
		Drawable left_drawable = new BitmapDrawable(left_bmp);
		left_drawable.setBounds(0, 0, left_bmp.getWidth(), left_bmp.getHeight());
		/* 2/3: the version number */
		Bitmap version_bmp = new BitmapFont(tips.substring(indexPause, indexResume), tv_hint.getTextSize()).setColor(Color.rgb(194, 12, 11)).setBorder(Color.BLACK).getBitmap();
		Drawable version_drawable = new BitmapDrawable(version_bmp);
		version_drawable.setBounds(0, 0, version_bmp.getWidth(), version_bmp.getHeight());

		/* 3/3: The end part of tips not handled yet */
		Bitmap right_bmp = new BitmapFont(tips.substring(indexResume), tv_hint.getTextSize()).setColor(Color.rgb(255, 240, 0)).setBorder(Color.BLACK).getBitmap();
		Drawable right_drawable = new BitmapDrawable(right_bmp);
		right_drawable.setBounds(0, 0, right_bmp.getWidth(), right_bmp.getHeight());

		// Each span covers its range of characters with the pre-rendered bitmap, so the text shows
		// as yellow–red–yellow bordered images instead of plain glyphs.
		SpannableString tips_spannable = new SpannableString(tips);
		tips_spannable.setSpan(new ImageSpan(left_drawable),indexStart,indexPause, 0);
		tips_spannable.setSpan(new ImageSpan(version_drawable),indexPause,indexResume, 0);
		tips_spannable.setSpan(new ImageSpan(right_drawable),indexResume,indexStop, 0);
		
		tv_hint.setText(new SpannableStringBuilder().append(tips_spannable));
	}
	
	/**
	 * Initialize variable of progressing bar.
	 * 
	 */
	protected void initProgress()
	{
		GameHelp.bar = (ProgressBar)findViewById(R.id.progressBar_version_update);
		// Setting the max to 100 makes the bar's values read as percentages.
		GameHelp.bar.setMax(100);
		GameHelp.tv_percent = (TextView)findViewById(R.id.tv_version_update_percent);
	}
}
