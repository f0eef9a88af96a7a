/*
 * Shows the outcome of a point charge in a small dialog-style window and offers follow-up actions.
 * onCreate builds the window, buttons, nine-patch frame and result text, in that order. initWindow
 * creates the DisplayAdapter whose scale factors the later steps read. The balance and detail
 * buttons store a target in objActivityFlag, send a balance request and show a wait prompt. The
 * reply arrives in execute, which opens the matching screen with the parsed values and then closes
 * this one; other message types are passed on to WaWaSystem.execute.
 */
package com.obreno.wawapak.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

public class PointChargeResultActivity extends GameActivity{
	/**
	 * Holds "Balance", "Detail" or null. Only the two query buttons set it, and it is read when
	 * the balance reply arrives, so the last of those buttons pressed decides which screen opens.
	 */
	String objActivityFlag;
	/**
	 * Stays null until initWindow runs; initButton and initBackground both read its scale factors.
	 */
	DisplayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: it sets the content view that every later findViewById call depends on,
		// and it creates adapter.
		initWindow();
		initButton();
		initBackground();
		initTextView();
		
	}

	protected void initWindow() {
		View mainmenuView = getLayoutInflater().inflate(R.layout.point_charge_result, null);
		// requestWindowFeature has to come before setContentView, because Android rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mainmenuView);
		adapter = new DisplayAdapter(mainmenuView,this);
		adapter.setStandardSize(800, 480).setStandardDPI(240).adapt();
		adapter.windowAdapt(getWindow(),0.7f,0.9f);
		// Color 0 is fully transparent, so the window draws nothing itself and only the nine-patch
		// frame set in initBackground shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 设置窗口背景
	 */
	public void initBackground(){
		float inDensity=getResources().getDisplayMetrics().densityDpi;
		System.out.println("my inDensity="+(inDensity/adapter.heightScalePX));
		BitmapFactory.Options opt=new BitmapFactory.Options();
	    opt.inPreferredConfig=Bitmap.Config.ARGB_8888;
	    opt.inPurgeable=true;
	    opt.inInputShareable=true;
		// The declared source density is the screen dpi divided by the adapter's height scale,
		// truncated by the cast. For example, 240 dpi with heightScalePX 1.5 gives 160.
		opt.inDensity=(int)(inDensity/adapter.heightScalePX);
		System.out.println("inDensity="+opt.inDensity);
		String bkgstr=String.valueOf(R.drawable.frame_prompt);
		Bitmap btm=BitmapUtil.decodeRawResource(this.getResources(), R.drawable.frame_prompt, opt);
		// The chunk comes from the decoded bitmap and the Rect is the drawable's content padding;
		// the resource id string is used only as the source name.
		Drawable d=new NinePatchDrawable(getResources(),btm,btm.getNinePatchChunk(),new Rect(41,59,42,27),bkgstr);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.relativelayout_commondialog);
		layout.setBackgroundDrawable(d);
	}

	protected void initButton() {
		int btnColor = getResources().getColor(R.color.deep_brown);
		int borderColor = getResources().getColor(R.color.brown);
		ImageButton ibtn_charge = (ImageButton)findViewById(R.id.ibtn_pointchargeresult_charge);
		// Each label is drawn into a bitmap at 35 times the adapter's text scale, bordered in
		// brown and filled in deep brown.
		ibtn_charge.setImageBitmap(new BitmapFont("继续充值", adapter.textSizeScalePX*35).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, this).getBitmap());
		ibtn_charge.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// This button only closes the dialog, returning to the activity beneath it.
				PointChargeResultActivity.this.finish();				
			}
		});
		
		ImageButton ibtn_query = (ImageButton)findViewById(R.id.ibtn_pointchargeresult_query);
		ibtn_query.setImageBitmap(new BitmapFont("查询余额", adapter.textSizeScalePX*35).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, this).getBitmap());
		ibtn_query.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The flag must be set before the request goes out, since execute reads it when
				// the reply arrives.
				objActivityFlag="Balance";
				ChargeManager.sendBalanceReq();
				WaWaSystem.showWait(PointChargeResultActivity.this, Locale.get(PointChargeResultActivity.this, R.string.point_balance_guage), null);
			}
		});
		
		ImageButton ibtn_detail = (ImageButton)findViewById(R.id.ibtn_pointchargeresult_detail);
		ibtn_detail.setImageBitmap(new BitmapFont("明细查询", adapter.textSizeScalePX*35).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, this).getBitmap());
		ibtn_detail.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				objActivityFlag="Detail";
				// This button also sends a balance request rather than a detail request; the
				// reply's values are then handed to PointDetailActivity.
				ChargeManager.sendBalanceReq();
				WaWaSystem.showWait(PointChargeResultActivity.this, Locale.get(PointChargeResultActivity.this, R.string.point_menu_query_detail), null);
			}
		});
		
		ImageButton ibtn_pointcenter = (ImageButton)findViewById(R.id.ibtn_pointchargeresult_pointcenter);
		ibtn_pointcenter.setImageBitmap(new BitmapFont("点数专区", adapter.textSizeScalePX*35).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, this).getBitmap());
		ibtn_pointcenter.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent(PointChargeResultActivity.this, PointCenterActivity.class);
				// With CLEAR_TOP, if PointCenterActivity is already in the task, the activities
				// above it, this one included, are finished and it is brought forward.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);				
			}
		});
		
		ImageButton ibtn_close = (ImageButton)findViewById(R.id.btnClose);
		ibtn_close.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
			
	}
	
	protected void initTextView(){
		TextView tv_title = (TextView)findViewById(R.id.tv_pointchargeresult_info);
		tv_title.setText(getIntent().getStringExtra("resultDesc"));
	}
	
	@Override
	public void stateChanged(Component cmp) {
		// A request sent from here leaves objActivityFlag unchanged. If no query button was
		// pressed, the reply opens no screen and only closes this one.
		ChargeManager.sendBalanceReq();
	}
	

	
	public boolean execute(android.os.Message msg) {
		int msgType = msg.what;				
		BytesReader br = ((BytesReader) msg.obj);
		System.out.println(">>execute name = " + Integer.toHexString(msgType));
		switch (msgType) {
			// balance query response
			case 6554118:{
				System.out.println("************MSG_QueryBalanceResp**************");
				// Fields are read in wire order. validity_period and subsidy_point are never used,
				// but they must be read to advance the reader to point.
				int result = br.readUnsignedShort();
				String resultDesc = br.readUTF();
				String validity_period = br.readUTF();
				String subsidy_point = br.readUTF();
				int point = br.readInt();
				System.out.println("************result=" + result + "*************");
				System.out.println("************resultDesc=" + resultDesc + "**************");
				System.out.println("************point=" + point + "**************");
				WaWaSystem.ignoreWait();
				
				// objActivityFlag, when set by a button, names the screen to open. The result, description and
				// points are forwarded as intent extras.
				if ("Balance".equals(objActivityFlag)) {
					Intent intent = new Intent(PointChargeResultActivity.this, PointBalanceActivity.class);
					intent.putExtra("result", result);
					intent.putExtra("resultDesc", resultDesc);
					intent.putExtra("point", point);
					startActivity(intent);
				}
				
				if ("Detail".equals(objActivityFlag)) {
					Intent intent = new Intent(PointChargeResultActivity.this, PointDetailActivity.class);
					intent.putExtra("result", result);
					intent.putExtra("resultDesc", resultDesc);
					intent.putExtra("point", point);
					startActivity(intent);
				}
				
								
				// Runs whether or not a screen was opened, so any balance reply closes this
				// dialog.
				finish();				
				return true;
			}
		}
		// false tells the caller this activity did not consume the message.
		WaWaSystem.execute(msgType, br);
		return false;
	}

}
