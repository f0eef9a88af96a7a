/*
 * Shows a scaled dialog-style screen where the user enters a charge amount. pointCharge checks the
 * field, turns it into points at 100 per unit and opens a CommonDialog carrying the point count in
 * a Bundle. stateChanged reads an int from the changed component and sends it through
 * ChargeManager.pointCharge. execute handles the charge reply, dismisses the wait and opens
 * PointChargeResultActivity with the balance and description; other codes go to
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
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.CMCCInterface;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.SystemManager;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PointChargeActivity extends GameActivity {
	 
	DisplayAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with SystemManager before any window setup.
		SystemManager.setActivity(this);
		initWindow();
		initBackground();
		initButton();
		initTextView();
	}
	
	protected void initWindow(){
		View pointChargeView = getLayoutInflater().inflate( R.layout.point_charge, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(pointChargeView);
		adapter = new DisplayAdapter(pointChargeView, this);
		// Scales the layout from an 800x480 design at 240 dpi; the window is then set to 0.8 of
		// the adapted width and height.
		adapter.setStandardSize(800, 480)
			   .setStandardDPI(240)
			   .adapt();
		adapter.windowAdapt(getWindow(), 0.8f, 0.8f);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	
	}
	
	@SuppressWarnings("deprecation")
	public void initBackground(){
		float dpi = getResources().getDisplayMetrics().densityDpi;
		System.out.println("my inDensity="+dpi / adapter.heightScalePX);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
        options.inInputShareable = true;
        // Source density is the screen dpi divided by the height scale, truncated by the int cast;
        // for example 320 dpi at scale 2.0 gives 160.
        options.inDensity =(int)(dpi / adapter.heightScalePX);
        System.out.println("inDensity="+ options.inDensity
        		);
        Bitmap bitmap = BitmapUtil.decodeRawResource(getResources(), R.drawable.frame_prompt, options);
        // The nine-patch chunk comes from the decoded bitmap itself, and the Rect sets padding
        // left 41, top 59, right 42, bottom 27, which insets the layout content inside the frame.
        Drawable background = new NinePatchDrawable(getResources(), bitmap,bitmap.getNinePatchChunk(),
        		new Rect(41,59,42,27),
        		String.valueOf(R.drawable.frame_prompt));
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.relativelayout_commondialog);
		layout.setBackgroundDrawable(background);
		

	}
	
	protected void initButton(){
		
		int btnColor = getResources().getColor(R.color.deep_brown);
		int borderColor = getResources().getColor(R.color.brown);
		
		ImageButton ibtn_charge = (ImageButton)findViewById(R.id.ibtnYes);
		// Button text size is 40 times textSizeScalePX, with the same colors used on the cancel
		// button.
		ibtn_charge.setImageBitmap(new BitmapFont("充值", adapter.textSizeScalePX * 40).
				setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, this).getBitmap());
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtn_charge);
		ibtn_charge.setOnClickListener(new OnClickListener(){
	
			@Override
			public void onClick(View v) {
				pointCharge();			
			}
		});
		
		ImageButton ibtnCancel = (ImageButton)findViewById(R.id.ibtnCancel);
		ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(this,R.string.common_dialog_btn_cancel), adapter.textSizeScalePX * 40).
				setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, this).getBitmap());
		ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
		ibtnCancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		// The close button and the cancel button both just finish the activity.
		ImageButton ibtn_close = (ImageButton)findViewById(R.id.btnClose);
		ibtn_close.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			   finish();
				
			}
		});
		
	}
	
	protected void initTextView(){
		TextView tv_tips = (TextView)findViewById(R.id.tv_point_cahrge_tips);
		tv_tips.setText(GameHelp.getRichString(getResources().getString(R.string.point_charge_tips)));
	}
	
	
	
	protected void pointCharge(){
		EditText et_point_charge =(EditText)findViewById(R.id.et_point_center_charge_money);
		String money = et_point_charge.getText().toString();
		
		// Checks run in order: empty, then non-digit, then range, so parseInt only sees digit-only
		// text.
		if(money.equals("") || money == null){
			Toast toast = Toast.makeText(this,"金额不能为空",2000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} 
		else if(isAllNumber(money) == false){
			Toast toast = Toast.makeText(this,"请输入数字",2000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(Integer.parseInt(money) > 100 || Integer.parseInt(money) <= 0){
			Toast toast = Toast.makeText(this,"单次充值金额要在0-100元之间",2000);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else{
			int tempMoney = Integer.parseInt(money);
			// Each unit of money gives 100 points, so 25 becomes 2500.
			int tempPoint = tempMoney * 100;
			//点击充值时弹对话框
			String tips = Locale.get(this,R.string.point_charge_tips1);
			// Replaces only the first match of "point" and then "money" in the tips text; the
			// replacements are plain digits, so no group references occur.
			tips = replaceString("point", String.valueOf(tempPoint), tips);
			tips= replaceString("money", String.valueOf(tempMoney), tips);
			Bundle bundle = new Bundle();
			// The point count travels to the dialog in this Bundle under the key "point".
			bundle.putInt("point", tempPoint);
			CommonDialog cl = new CommonDialog(this,30,tips,bundle);
			cl.show();
		}
		
	}
	
	/**
	 * Returns false as soon as any character outside 0-9 is found, so signs, spaces and decimal
	 * points fail; an empty string returns true, which is why pointCharge checks for empty first.
	 */
	protected boolean isAllNumber(String normalData){
		Pattern p = Pattern.compile("[^0-9]");
		Matcher m = p.matcher(normalData);
		if(m.find()){
			return false;
		}
		return true;
	}
	
	/**
	 * The first argument is compiled as a regular expression, so a placeholder containing regex
	 * metacharacters would not match literally.
	 */
	protected String replaceString(String regex,String replacement,String normalStr){
		 Pattern p = Pattern.compile(regex);
         Matcher m = p.matcher(normalStr);
         return m.replaceFirst(replacement);
	}
	
	

	@Override
	public void stateChanged(Component c){
	   System.out.println("@PointChargeActivity.stateChangeed called"); 
	   // The int at index 2 of the component is the amount sent to ChargeManager.pointCharge.
	   int point = c.getIntValue(2);
	   ChargeManager.pointCharge(point);;
	}

	@Override
	public boolean execute(Message msg){
		int name=msg.what;
		BytesReader reader=(BytesReader)msg.obj;
		int result;
		String resultDesc;
		int balance;
		boolean execStatus=true;
		System.out.println(">>execute name = " + Integer.toHexString(name));
		switch (name) {
            case 6554114:  // MSG_ChargeUpResp
            	//帧数据域：
            	//0. unsigned short result  结果
            	//1. String resultDesc      结果描述
            	//2. int balance            可用余额
            	
            	System.out.println( "************rec MSG_ChargeUpResp************" );
            	result = reader.readUnsignedShort(); 
            	resultDesc= reader.readUTF();
            	balance = reader.readInt(); 
            	System.out.println( "************result="+ result +"************" );
            	System.out.println( "************balance="+ balance +"************" );
            	System.out.println( "************resultDesc="+ resultDesc +"************" );
                // A session delay call is made only when result is 0; the result screen opens for
                // every reply.
                if(result == 0){
                   CMCCInterface.delaySession(0);
                }
                Intent intent = new Intent(this,PointChargeResultActivity.class);
                intent.putExtra("balance", balance);
                intent.putExtra("resultDesc", resultDesc);
                // The wait is dismissed before the result activity starts, whatever the result
                // code.
                WaWaSystem.ignoreWait();
                startActivity(intent);
        		break;
			default:
				// Unhandled codes are passed to WaWaSystem.execute, and false is returned to mark
				// them as not consumed here.
				execStatus = false;
				WaWaSystem.execute(name, reader);
				break;
		}
		return execStatus;
	}
	

}
