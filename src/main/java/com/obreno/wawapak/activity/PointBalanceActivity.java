/*
 * Shows the point-balance dialog: a full-screen, transparent window scaled by DisplayAdapter, a
 * nine-patch frame, three labelled buttons plus a close button, and a text line filled from the
 * launching intent. The detail button and stateChanged both send a balance request. The reply
 * arrives through execute, which reads its fields, clears the wait dialog and forwards them to
 * PointDetailActivity under the same extra names this screen reads. onCreate must run initWindow
 * first, because the later steps use the adapter and views it sets up.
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

//余额查询界面
public class PointBalanceActivity extends GameActivity{
	
	/**
	 * Created in initWindow; initBackground and initButton read its scale factors, so it must
	 * exist before they run.
	 */
	DisplayAdapter adapter;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WaWaSystem.setActivity(this);
		
		//init stuff
		initWindow();	//调整窗口大小
		// init background
		initBackground();
		
		//init button
		initButton();
		
		//init textview
		initTextView();
	}
	
	
	/**
	 * 调整窗口大小适应Resolution
	 */
	protected void initWindow() {
		// The view is inflated before requestWindowFeature, which is allowed because nothing is
		// attached until setContentView; the feature request has to come before that call.
		View pointBalanceView = getLayoutInflater().inflate(R.layout.point_balance, null); 		//点数余额查询页面
		//去除消息条并全屏运行
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(pointBalanceView);
		//挂在DisplayAdapter
		adapter = new DisplayAdapter(pointBalanceView, this);
		//设置基准DPI 基准大小
		adapter.setStandardDPI(240).setStandardSize(800, 480)
				//适配
				.adapt();
		//窗口size和位置
		adapter.windowAdapt(getWindow(), 0.6f, 0.9f);
		//透明窗口
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}
	
	public void initBackground() {
        //按缩放后的密度解码九宫格背景
        float dpi = getResources().getDisplayMetrics().densityDpi;
        System.out.println("my inDensity="+ dpi / adapter.heightScalePX);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // The decode density is the screen dpi divided by the adapter's height scale: a 240 dpi
        // screen with heightScalePX 1.5 gives 160. The cast truncates, so 240 / 1.7 gives 141.
        opt.inDensity = (int)(dpi / adapter.heightScalePX);
        System.out.println("inDensity=" + opt.inDensity);
        Bitmap bmp = BitmapUtil.decodeRawResource(getResources(), R.drawable.frame_prompt, opt);
        // The Rect sets the nine-patch padding in pixels (left 41, top 59, right 42, bottom 27),
        // and the chunk is taken from the decoded bitmap itself.
        Drawable d = new NinePatchDrawable(getResources(),
        		bmp, bmp.getNinePatchChunk(), new Rect(41, 59, 42, 27), String.valueOf(R.drawable.frame_prompt));
        RelativeLayout layout = (RelativeLayout)findViewById(R.id.relativelayout_commondialog);
        layout.setBackgroundDrawable(d);
    }
	
	
	/**
	 * 初始化各按钮事件
	 */
	protected void initButton() {
		
		int btnColor = getResources().getColor(R.color.deep_brown);
    	int borderColor = getResources().getColor(R.color.brown);
		//点数余额查询明细按钮
		ImageButton ibtn_detail = (ImageButton) findViewById(R.id.ibtn_point_balance_detailquery);
		// Button labels are drawn as bitmaps at size 35 times textSizeScalePX, so they follow the
		// adapter's scaling; a scale of 1.5 gives size 52.5.
		ibtn_detail.setImageBitmap(new BitmapFont("明细查询", adapter.textSizeScalePX * 35).setBorder(borderColor)
				.disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER,this).getBitmap());
		ibtn_detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The reply is handled later in execute, which calls WaWaSystem.ignoreWait once
				// the balance response arrives.
				ChargeManager.sendBalanceReq();  // 发送请求消息头
				WaWaSystem.showWait(PointBalanceActivity.this, Locale.get(PointBalanceActivity.this, R.string.point_menu_query_detail)
						, null);
				
			}
		});
		
		//点数专区按钮
		ImageButton ibtn_pointcenter = (ImageButton) findViewById(R.id.ibtn_point_balance_pointcenter);
		ibtn_pointcenter.setImageBitmap(new BitmapFont("点数专区", adapter.textSizeScalePX * 35)
				.setBorder(borderColor).disableBold().setColor(btnColor)
				.setFont(WawaTypeface.POSTER,this).getBitmap());
		ibtn_pointcenter.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only closes this dialog; no request is sent.
				finish();
			}
		});
			
		//继续充值按钮
		ImageButton ibtn_balancecharge = (ImageButton) findViewById(R.id.ibtn_point_balance_continuecharge);
		ibtn_balancecharge.setImageBitmap(new BitmapFont("继续充值", adapter.textSizeScalePX * 35)
				.setBorder(borderColor).disableBold().setColor(btnColor)
				.setFont(WawaTypeface.POSTER,this).getBitmap());
		ibtn_balancecharge.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PointBalanceActivity.this, PointChargeActivity.class);
				//进入点数充值页面
				startActivity(intent);
				// Calling finish after startActivity lets the charge screen replace this dialog
				// instead of stacking on top of it.
				finish();
			}
		});
		
		ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
	    btnClose.setOnClickListener(new View.OnClickListener() {  
	        @Override  
	        public void onClick(View v) {  
	        	PointBalanceActivity.this.finish();
	        }  
	    });  
	}
	
	protected void initTextView() {
		
		// A result of 0 shows the tip text followed by the point count, 1 shows resultDesc, and
		// any other value leaves the layout's text unchanged; point defaults to 999 when the extra
		// is missing.
		int result = getIntent().getIntExtra("result",0);
		String resultDesc = getIntent().getStringExtra("resultDesc");
		int point = getIntent().getIntExtra("point",999);
		
		if(result == 0){
			((TextView)findViewById(R.id.tv_point_balance_info)).setText(getResources().getString(R.string.point_balance_tip1).concat(String.valueOf(point)));
		}
		if(result == 1){
			((TextView)findViewById(R.id.tv_point_balance_info)).setText(resultDesc);
		}
	}
	
	public void stateChanged(Component c) {
			// Each state change reported here sends a new balance request, whose reply is handled
			// in execute.
			ChargeManager.sendBalanceReq();
	}
	
	public boolean execute(Message msg) {
		int what = msg.what;
		BytesReader reader = (BytesReader)msg.obj;
		System.out.println(">>execute name = "+ Integer.toHexString(what));
		switch(what) {

			case 6554118:{	// MSG_QueryBalanceResp
				System.out.println("************MSG_QueryBalanceResp**************");
				// The fields must be read in this order: an unsigned short result, a UTF
				// description, two UTF strings that are skipped, then an int point count. Changing
				// the order would shift every later read.
				int result = reader.readUnsignedShort();
				String resultDesc = reader.readUTF();
				reader.readUTF();
				reader.readUTF();
				int point = reader.readInt();
				System.out.println("************result="+result+"*************");
				System.out.println("************resultDesc="+resultDesc+"**************");
				System.out.println("************point="+point+"**************");
				WaWaSystem.ignoreWait();
				//查询余额并返回，转入余额明细界面
				Intent intent = new Intent(PointBalanceActivity.this, PointDetailActivity.class);
				intent.putExtra("result", result);
				intent.putExtra("resultDesc", resultDesc);
				intent.putExtra("point", point);
				startActivity(intent);
				finish();
				return true;
			}
		}	//switch
		
		// Any other message code goes to WaWaSystem's shared handler, and returning false tells
		// the caller this activity did not consume it.
		WaWaSystem.execute(what, reader);
		return false;
	}
	

	
}
