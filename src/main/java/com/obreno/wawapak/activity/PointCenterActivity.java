/*
 * Shows a full-screen point-center menu: a scaled title bitmap, a tips text and a four-cell grid
 * whose cells are text bitmaps drawn from pointCenterItems. onCreate builds the window first,
 * since the other init steps find views in its layout and size bitmaps by the adapter's
 * heightScalePX, then opens the shared communication only if none exists. Tapping balance or
 * detail stores the wanted screen in objActivityFlag, sends a balance request and shows a wait
 * dialog. execute later takes the reply, dismisses the wait and opens the balance or detail
 * activity with the parsed values, passing any other message code on to WaWaSystem.execute.
 */
package com.obreno.wawapak.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

public class PointCenterActivity extends GameActivity {
	
	/**
	 * Set to "Balance" or "Detail" by the grid click and read by execute; both choices send the
	 * same request, so this field alone decides which activity receives the reply.
	 */
	String objActivityFlag; 
	DisplayAdapter adapter;
	GridView gView;
	/**
	 * Array index equals grid position, and the click switch in initGridView matches on that
	 * position, so reordering labels means reordering the cases too.
	 */
	String[] pointCenterItems = new String[] {
			"账户充值",
			"余额查询",
			"明细查询",
			"点数帮助"
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWindow must run before the other init steps, because they look up views in the
		// layout it inflates and read the adapter it creates.
		initWindow();
		initButton();
		initImageView();
		initTextView();
		initGridView();
		// Only opens a connection when none exists, so coming back to this screen reuses the
		// current one.
		if(WaWaSystem.getCommunication() == null){
			WaWaSystem.openCommunication();
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public void initWindow(){
		// Android requires requestWindowFeature before setContentView, otherwise it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View pointCenterView = getLayoutInflater().inflate( R.layout.point_center, null);
		setContentView(pointCenterView);
		adapter = new DisplayAdapter(pointCenterView, this);
		adapter.printParams();
		// The layout is scaled from an 854x480 design at 240 dpi to the real screen; the adapter's
		// heightScalePX is later used to size the text bitmaps.
		adapter.setStandardDPI(240)
				.setStandardSize(854, 480)
				.adapt();
		adapter.printParams();
		// Scale factors 1.0 keep the window at full adapted size.
		adapter.windowAdapt(getWindow(), 1.0f, 1.0f);
		
	}
	
	public void initButton(){
		ImageButton btn_close = (ImageButton)findViewById(R.id.btn_back);
		btn_close.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				  finish();
			}
		});
	}
	
	public void initImageView(){
		ImageView imv_point_center = (ImageView)findViewById(R.id.imv_point_center);
		// Text size is 50 times heightScalePX, so a scale of 1.5 gives 75; brown border, white
		// fill, no bold.
		imv_point_center.setImageBitmap(new BitmapFont("点数专区", adapter.heightScalePX * 50 ).setBorder(Color.rgb(0x66, 0x33, 0x00)).setColor(Color.WHITE).disableBold().setFont(WawaTypeface.POSTER, this).getBitmap());
	}
	
	public void initTextView(){
		TextView tv_point_introduce = (TextView)findViewById(R.id.tv_point_introduce);
		tv_point_introduce.setTextColor(Color.rgb(0x66, 0x33, 0x00));
		tv_point_introduce.setText(Locale.get(this,R.string.point_center_tips));
	}
	
	public void initGridView(){
		gView = (GridView)findViewById(R.id.gv_point_center);
		gView.setAdapter(new GridViewAdapter());
		 //监听GridView中的每一项
        gView.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> patentView, View v, int pos, long lgPos) {
            	
            	// A position outside 0 to 3 matches no case and does nothing.
            	switch(pos){
            		case 0:    //账户充值
            			 startActivity(new Intent(PointCenterActivity.this,PointChargeActivity.class));
            		break;
            		case 1:   //余额查询
            			 objActivityFlag = "Balance";
            			 ChargeManager.sendBalanceReq();
            			 // The wait dialog stays up until execute receives the balance reply and
            			 // calls ignoreWait.
            			 WaWaSystem.showWait(PointCenterActivity.this, Locale.get(PointCenterActivity.this,R.string.point_balance_guage), null); 
            		break;
            		case 2:   //明细查询
            			 objActivityFlag = "Detail";
            			 ChargeManager.sendBalanceReq();
            			 WaWaSystem.showWait(PointCenterActivity.this, Locale.get(PointCenterActivity.this,R.string.point_menu_query_detail), null); 
            		break;
            		case 3:   //点数帮助
            			// Uses WaWaSystem.getActivity() as the dialog context rather than this
            			// activity.
            			GameHelp.basicDialog(WaWaSystem.getActivity(), Locale.get(WaWaSystem.getActivity(), R.string.point_help_content));
            		break;
            	}
        		
            }
        });
        
        
        
	}
	
	//GridView适配器
	static class ViewHolder{
		
		ImageView icon;
		ImageView text;
		
	}
	 
	class GridViewAdapter extends BaseAdapter{
		
		@Override
		public int getCount(){
			
			// One cell per label, so the grid shows four cells.
			return pointCenterItems.length;
		}
		
		@Override
		public Object getItem(int pos){
			// No item object is provided; clicks are dispatched by position only.
			return null;
		}
		
		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup group) {
		
		ViewHolder holder = null;
			// A new cell is inflated and scaled only when no recycled view is given; recycled
			// cells keep their ViewHolder in the tag, which avoids another findViewById and
			// another adapt.
			if(convertView == null){
	      		convertView = getLayoutInflater().inflate(R.layout.point_center_item, null);	
	      		new DisplayAdapter(convertView,PointCenterActivity.this).adapt();
	      		holder = new ViewHolder();
	      		holder.text = (ImageView)convertView.findViewById(R.id.imv_point_text);
	      		holder.icon = (ImageView)convertView.findViewById(R.id.imv_point_icon);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// The label bitmap is redrawn on every bind, because a recycled cell may now show a
			// different position.
			holder.text.setBackgroundDrawable(new BitmapDrawable(new BitmapFont(pointCenterItems[pos],adapter.heightScalePX  * 50 ).setBorder(Color.rgb(0x66, 0x33, 0x00)).setColor(Color.WHITE).setFont(WawaTypeface.POSTER, PointCenterActivity.this).disableBold().getBitmap()));
			holder.icon.setBackgroundDrawable(getResources().getDrawable(R.drawable.point_center_item_icon));
			return convertView;
		}
		
    	
	}
	
	
	@Override
	public void stateChanged(Component c){
		// Sends a balance request whatever component changed.
		ChargeManager.sendBalanceReq();
	}

	@Override
	public boolean execute(Message msg){
		int name=msg.what;
		BytesReader reader=(BytesReader)msg.obj;
		int result;
		String resultDesc;
		int point;
		boolean execStatus=true;
		System.out.println(">>execute name = " + Integer.toHexString(name));
		// The balance reply is read in a fixed order: unsigned short result, UTF description, two
		// UTF strings, then int point; the order must match what the sender wrote.
		switch (name) {
            	case 6554118:  // MSG_QueryBalanceResp
            		System.out.println( "************MSG_QueryBalanceResp**************");
            		 result = reader.readUnsignedShort(); 
            		 resultDesc = reader.readUTF(); 
            		// These two strings are read only to move the reader on to the point field.
            		reader.readUTF();  
            		reader.readUTF(); 
            		 point = reader.readInt(); 
            		System.out.println( "************result="+ result +"*************" );
            		System.out.println( "************resultDesc="+ resultDesc +"**************" );
            		System.out.println( "************point="+ point +"**************" );
            		WaWaSystem.ignoreWait();
            		if(objActivityFlag.equals("Balance")){
            			Intent intent = new Intent(this,PointBalanceActivity.class);
            			intent.putExtra("result", result);
            			intent.putExtra("resultDesc", resultDesc);
            			intent.putExtra("point", point);
            			startActivity(intent);
            		}
            		
            		if(objActivityFlag.equals("Detail")){
            			Intent intent = new Intent(this,PointDetailActivity.class);
            			intent.putExtra("result", result);
            			intent.putExtra("resultDesc", resultDesc);
            			intent.putExtra("point", point);
            			startActivity(intent);
            		}
            		break;
            	// Codes not handled here go to WaWaSystem.execute, and false is returned to report
            	// that this activity did not consume the message.
            	default:
            		execStatus = false;
            		WaWaSystem.execute(name, reader);
            		break;
            }
			return execStatus;
	}

	
	
	
}
