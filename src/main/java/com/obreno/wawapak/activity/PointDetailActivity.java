/*
 * Shows a points balance summary and lets the user ask for charge records or open the consumption
 * screen. onCreate sets up the window first, then the nine-patch frame, buttons and text;
 * initWindow creates the DisplayAdapter that the frame's density calculation needs. The summary
 * text comes from the result, description and point extras supplied by the launching activity. The
 * charge button sends a detail request and shows a wait prompt. execute parses the reply,
 * dismisses the prompt and builds a dialog from the records, forwarding other message types to
 * WaWaSystem.execute.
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

public class PointDetailActivity extends GameActivity {
	/**
	 * Set in initWindow and read by initBackground for its height scale.
	 */
	DisplayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		initBackground();
		initButton();
		initTextView();
	}
	
	protected void initWindow() {
		View mainmenuView = getLayoutInflater().inflate(R.layout.point_detail, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(mainmenuView);
		adapter = new DisplayAdapter(mainmenuView,this);
		adapter.setStandardSize(800, 480).setStandardDPI(240).adapt();
		adapter.windowAdapt(getWindow(),0.8f,0.8f);
		// A transparent window background leaves only the frame drawn by initBackground visible.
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
		// Screen dpi divided by the height scale, truncated; for example, 240 over 1.5 gives 160.
		opt.inDensity=(int)(inDensity/adapter.heightScalePX);
		System.out.println("inDensity="+opt.inDensity);
		String bkgstr=String.valueOf(R.drawable.frame_prompt);
		Bitmap btm=BitmapUtil.decodeRawResource(this.getResources(), R.drawable.frame_prompt, opt);
		Drawable d=new NinePatchDrawable(getResources(),btm,btm.getNinePatchChunk(),new Rect(41,59,42,27),bkgstr);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.relativelayout_commondialog);
		layout.setBackgroundDrawable(d);
	}
	
	protected void initButton() {
		Button btn_charge_query = (Button) findViewById(R.id.btn_point_detail_chargeinfo);
		btn_charge_query.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The prompt shown here is dismissed in execute once the reply has been parsed.
				WaWaSystem.showWait(PointDetailActivity.this, Locale.get(PointDetailActivity.this, R.string.point_query_charge), null);
				// query type 7 requests the charge records
				ChargeManager.sendPointDetailReq(7, 2, "", 3);
				
			}
		});
		ChangeImageButtonStyle.setButtonStateChangeListener(btn_charge_query);
		
		Button btn_consume_query = (Button) findViewById(R.id.btn_point_detail_consumeinfo);
		btn_consume_query.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// This button opens PointChargeDetailActivity instead of sending a query from
				// here.
				Intent intent = new Intent(PointDetailActivity.this, PointChargeDetailActivity.class);
				startActivity(intent);
			}
		});
		ChangeImageButtonStyle.setButtonStateChangeListener(btn_consume_query);
		
		ImageButton ibtn_close = (ImageButton)findViewById(R.id.btnClose);
		ibtn_close.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	protected void initTextView(){		
		int result = getIntent().getIntExtra("result", 0);
		String resultDesc = getIntent().getStringExtra("resultDesc");
		// Missing extras default to result 0 and point 999, so when launched without extras the
		// text reads the balance tip followed by 999.
		int point = getIntent().getIntExtra("point", 999);
		// Result 0 shows the tip with the point count appended (point 120 gives the tip then
		// "120"), and result 1 shows resultDesc. Any other result leaves the layout's own text
		// unchanged.
		if (result == 0) {
			TextView tv_title = (TextView)findViewById(R.id.tv_point_detail_info);
			tv_title.setText(getResources().getString(R.string.point_balance_tip1).concat(String.valueOf(point)));
		}
		if (result == 1) {
			TextView tv_title = (TextView)findViewById(R.id.tv_point_detail_info);
			tv_title.setText(resultDesc);
		}
	}
	
	@Override
	public boolean execute(android.os.Message msg) {
		int msgType = msg.what;				
		BytesReader br = ((BytesReader) msg.obj);
		Log.i("TAG", "msgType="+msgType);			
		switch (msgType) {
			// charge/consume query response
			case 6554120:{
				System.out.println("**************MSG_QueryChargeResp**************");
				// The header is read strictly in order: a one-byte query type, an unsigned short
				// result, a UTF description and an unsigned short record count (0 to 65535).
				int queryType = br.read();
				int result = br.readUnsignedShort();
				System.out.println("result="+result);
				String resultDesc = br.readUTF();
				System.out.println("resultDesc="+resultDesc);
				int count = br.readUnsignedShort();
				System.out.println("count="+count);
				String[] cpServiceName = new String[count];
				String[] toolsName = new String[count];
				String[] date = new String[count];
				int[] payType = new int[count];
				int[] payValue = new int[count];
				// Each record holds fourteen fields. Every field passed to skip is dropped by
				// skipping as many bytes as the unsigned short read just before it. Reading one
				// field out of order shifts every later field and record.
				for( int i = 0 ; i < count ; i ++ ){
					br.skip(br.readUnsignedShort());
					br.skip(br.readUnsignedShort());
					br.skip(br.readUnsignedShort());
					br.skip(br.readUnsignedShort());
					br.skip(br.readUnsignedShort());
					br.skip(br.readUnsignedShort());
					cpServiceName[i] = br.readUTF();
					br.skip(br.readUnsignedShort());
					br.skip(br.readUnsignedShort());
					br.skip(br.readUnsignedShort());
					toolsName[i] = br.readUTF();
					date[i] = br.readUTF();
					payType[i] = br.read();
					payValue[i] = br.readInt();		
				}
				WaWaSystem.ignoreWait();
				// A non-zero result shows resultDesc; when resultDesc is null, it shows a message
				// built from two strings placed around the result code.
				if (result != 0) {
					if (resultDesc!=null) {
						GameHelp.basicDialog(WaWaSystem.getActivity(), resultDesc);
					}
					else
						GameHelp.basicDialog(WaWaSystem.getActivity(), Locale.get(this, R.string.ID_PointCenterScene_01)+result+Locale.get(this, R.string.ID_PointCenterScene_06));
				} else if (result == 0 && count==0 ) {
					// A successful reply with no records shows a message that contains the result,
					// which is 0 here.
					GameHelp.basicDialog(WaWaSystem.getActivity(), Locale.get(this, R.string.ID_PointCenterScene_02)+result+Locale.get(this, R.string.ID_PointCenterScene_06));
				} else {
					// 1024 is only the initial capacity; the buffer grows if the records need
					// more.
					StringBuffer buf = new StringBuffer(1024);
					// Query type 7 titles the list as charge records; any other type titles it as
					// consumption.
					if (queryType == 7) {
						buf.append(getString(R.string.point_query_charge));
						buf.append("\n");
					} else {
						buf.append(getString(R.string.point_query_consume));
						buf.append("\n");
					}
					for (int i=0;i<count;i++) {
						if (queryType == 7) {
							// Charge lines read "n. date,service,value" followed by one fixed unit
							// string; the first line starts with "1. ".
							buf.append(i+1).append(". ").append(date[i]).append(",").append(cpServiceName[i]).append(",").append(payValue[i]).
							append(Locale.get(this, R.string.ID_PointCenterScene_03));
							buf.append("\n");
						} else {
							// Consumption lines use the tool name instead of the service name.
							// payType 1 selects the same unit as charge lines, and any other value
							// selects the alternative unit.
							buf.append(i+1).append(". ").append(date[i]).append(",").append(toolsName[i]).append(",").append(payValue[i]).
							append(payType[i]==1?Locale.get(this, R.string.ID_PointCenterScene_03):Locale.get(this, R.string.ID_PointCenterScene_08));
							buf.append("\n");
						}
					}
					System.out.println(buf);
					// The dialog is attached to the activity WaWaSystem returns, and this activity
					// stays open after the reply.
					GameHelp.basicDialog(WaWaSystem.getActivity(), buf.toString());
				}	
				return true;
			}
		}
		WaWaSystem.execute(msgType, br);
		return false;
	}
	
	/**
	 * Reports zero items and returns null for every item and view, so it supplies no rows to any
	 * list it backs.
	 */
	class SpinnerAdapter extends BaseAdapter {

		public int getCount() {
			return 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}
}
