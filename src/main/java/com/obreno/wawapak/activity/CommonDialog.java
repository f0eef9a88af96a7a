/*
 * Builds and runs one family of modal dialogs on top of AlertDialog, chosen by an integer type
 * code. The constructor stores the text, the type and a payload object. onCreate then calls
 * initDialog, which inflates a layout for the type, sizes it to the screen, sets the background,
 * text and the shared yes and close buttons, and finally dispatches to one type-specific init
 * method. That method reads the payload as a Runnable, ChargeMenu, Bundle, String, Object[] or
 * AppBean depending on the type, and wires the button listeners. Much of the behaviour reads or
 * writes global state in WaWaSystem, ChargeManager and GameManager, such as the current activity,
 * the region, the room info and registered dialogs.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.moregame.AppBean;
import com.obreno.wawapak.moregame.MoreGameActivity;
import com.obreno.wawapak.party3.MMIAPInterface;
import com.obreno.wawapak.party3.SamsungInterface;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

/**
 * One dialog class serves every type code. Any code not matched in initDialog's switch falls
 * through to initDefaultDialog.
 */
public class CommonDialog extends AlertDialog{
	/**
	 * Activity used for resources, label fonts and launching intents. When the caller passes null
	 * or a finishing activity, it is replaced by WaWaSystem.getActivity().
	 */
	Activity mContext;
	int resId;
	/**
	 * Created in initWindow and null before onCreate runs. Its textSizeScalePX multiplies every
	 * label size below, so a base size of 40 scales with the screen.
	 */
	DisplayAdapter adapter;
	ImageView imvTitle;
	/**
	 * Message text. For TYPE_CANCELWAIT, initTextView appends a marked-up line to this field
	 * itself, so later reads see the longer text.
	 */
	String tips= "";
	TextView tvInfo;
	/**
	 * Named codes sit beside plain literals used only in initDialog and initWindow (-1, 2, 3, 4,
	 * 20, 22, 24, 25, 26, 30, 33, 34); a new code must not reuse any of them.
	 */
	public static final int TYPE_INFO						= 111;//一般提示信息
	public static final int TYPE_FIND_PASS					= 222;
	public static final int TYPE_DOUBLE_CONFIRM				= 333;//直充确认对话框
	public static final int TYPE_ACHIEVEMENT				= 444;//成就对话框
	public static final int TYPE_REGISTER					= 555;//注册提示对话框
	public static final int TYPE_MATCHGAME					= 666;//进入游戏房间
	public static final int TYPE_CANCELWAIT					= 777;//取消等待
	public static final int TYPE_WAITCONTINUE				= 888;//充值完成等待继续
	public static final int TYPE_MOREGAME					= 999;
	public static final int TYPE_ENTER_OTHERAPP				= 1111;
	
	/**
	 * Payload whose expected class depends on dialogType. Each init method casts it without a type
	 * check in most cases, so a mismatched payload fails at click or init time.
	 */
	Object object;
	int dialogType;
	/**
	 * Only set by the five-argument constructor and otherwise 0. initChargeDoubleConfirmDialog
	 * passes it as the type of the follow-up dialog.
	 */
	int doubleConfirmDialogType;
	/**
	 * Assigned in initButton, which runs before the type switch, so every type-specific method can
	 * rely on it being set.
	 */
	ImageButton btnYes;
	/**
	 * The charge menu being confirmed. Some methods set it from the payload only when the yes
	 * button is clicked.
	 */
	ChargeMenu menu;
	/**
	 * Only assigned when the payload is a Bundle. Otherwise it stays null, and that null is what
	 * ChargeManager.cardCharge receives.
	 */
	Bundle bundle;
	/**
	 * Four-argument form. Unlike the five-argument form, it logs a stack trace for suspicious text
	 * and registers cancel-wait dialogs globally.
	 */
	public CommonDialog(Activity context,int dialogType,String tips,Object object){
		super(context);
		this.tips=tips;
		// Throwing and catching at once records the caller's stack in the log when tips is null,
		// empty or starts with a fixed prefix. Construction still continues normally.
		if(tips==null||tips.equals("")||tips.startsWith("1234454")){
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.object=object;
		this.dialogType=dialogType;
		// initCancelWaitDialog later compares this with WaWaSystem.currentDialog. Only dialogs
		// built by this constructor can match, because the other constructor never registers.
		if(dialogType==TYPE_CANCELWAIT){
			WaWaSystem.currentDialog = this;
		}
		this.mContext=context;
		// Falling back to the globally tracked activity avoids building resources and intents from
		// a dead context.
		if((mContext==null)||mContext.isFinishing()){
			this.mContext=WaWaSystem.getActivity();
		}
		System.out.println("----------------commondialog--------------");
		System.out.println("----------------tips="+tips);
		System.out.println("----------------dialogType="+dialogType);
		System.out.println(mContext);
		// Makes the hardware volume keys adjust the music stream while the dialog has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	/**
	 * Same as the four-argument form, but it also stores the follow-up dialog type and skips the
	 * diagnostic trace and the currentDialog registration.
	 */
	public CommonDialog(Activity context,int dialogType,String tips,Object object,int doubleConfirmDialogType){
		super(context);
		this.tips=tips;
		this.object=object;
		this.dialogType=dialogType;
		this.doubleConfirmDialogType=doubleConfirmDialogType;
		this.mContext=context;
		if((mContext==null)||mContext.isFinishing()){
			this.mContext=WaWaSystem.getActivity();
		}
		System.out.println("----------------commondialog--------------");
		System.out.println("----------------tips="+tips);
		System.out.println("----------------dialogType="+dialogType);
		System.out.println(mContext);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * All view setup happens here through initDialog, so fields such as btnYes, tvInfo and adapter
	 * exist only after the dialog is first shown.
	 */
	public void onCreate(Bundle savedInstanceState) {
		initDialog();
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
	
	/**
	 * Picks the layout, strips the title bar, sizes the content to three quarters of the landscape
	 * screen and runs the display adapter over the inflated views.
	 */
	protected void initWindow(){
		LayoutInflater inflater =getLayoutInflater();
		View commonDialogView;
		// These types use the full layout. Every type-specific method that looks up
		// R.id.ibtnCancel belongs to one of them. Type 2 only looks up the cancel button in the
		// "hk" region, which is exactly when it also gets the full layout.
		if(dialogType==20||dialogType==TYPE_MOREGAME||dialogType==TYPE_WAITCONTINUE||dialogType==24||dialogType==TYPE_DOUBLE_CONFIRM||dialogType==26||dialogType==TYPE_REGISTER){
			commonDialogView = inflater.inflate(R.layout.common_dialog_full, null);
		} else if(WaWaSystem.getRegion().equals("hk")&&dialogType==2){
			commonDialogView = inflater.inflate(R.layout.common_dialog_full, null);
		} else if(dialogType==TYPE_ACHIEVEMENT){
			commonDialogView = inflater.inflate(R.layout.common_dialog_achievement, null);
		} else{
		    commonDialogView = inflater.inflate(R.layout.common_dialog, null);
		}
	       
		 // Android requires window features to be requested before setContentView, which follows
		 // two lines below.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 // max and min make the width the longer side in either orientation. A 480x854 display
		 // gives screenWidth 854 and screenHeight 480, so the content is (int)640.5=640 by
		 // (int)360.0=360 pixels.
		 int screenWidth =Math.max(getWindow().getWindowManager().getDefaultDisplay().getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());  
		 int screenHeight=Math.min(getWindow().getWindowManager().getDefaultDisplay().getWidth(), getWindow().getWindowManager().getDefaultDisplay().getHeight());

		 final int CONTENT_WIDTH_PX = (int)(screenWidth * 0.75f);
		 final int CONTENT_HEIGHT_PX= (int)(screenHeight * 0.75f);
		 setContentView(commonDialogView, new ViewGroup.LayoutParams(CONTENT_WIDTH_PX,CONTENT_HEIGHT_PX));
		 // The adapter is given a reference of 240 dpi and an 854x480 size, and btnClose is
		 // registered with code 15, before adapt() rescales the inflated views.
		 adapter=new DisplayAdapter(commonDialogView, mContext);
		 adapter.setStandardDPI(240).setStandardSize(854, 480).addViewType(R.id.btnClose, 15).adapt();
	}
	/**
	 * Every layout variant must contain relativelayout_commondialog, or the cast and the call
	 * below fail with a null view.
	 */
	protected void initBackground(){
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.relativelayout_commondialog);  
		layout.setBackgroundDrawable(adapter.getNinePatchDrawable(mContext,  
                R.drawable.frame_prompt, 156));  
	}

	/**
	 * Text is set up before the buttons. Both must finish before initDialog's switch, since the
	 * type methods reuse tvInfo and btnYes.
	 */
	protected void initWidgets(){
		initTextView();
		initButton();
	}
	
	/**
	 * Sets the default close and yes behaviour. Later setOnClickListener calls in type methods
	 * replace these listeners rather than adding to them.
	 */
	protected void initButton(){
		ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
   	     public void onClick(View v) {
   	    	 // Plays the leave sound and disables the button first, so a second tap during
   	    	 // dismissal cannot fire the listener again.
   	    	 SoundManager.play(SoundManager.Sound_move_leave);
   	    	((ImageButton) v).setEnabled(false);
   	        dismiss();
   	     }
        });
		
		 btnYes =(ImageButton)findViewById(R.id.ibtnYes);
	        // Deep brown fills the label and brown is used as the outline. Only the "hk" branches
	        // actually apply the outline.
	        int btnColor=mContext.getResources().getColor(R.color.deep_brown);
	        int borderColor=mContext.getResources().getColor(R.color.brown);
	        // In the "hk" region the label is outlined, non-bold and uses the HK poster font,
	        // reading "continue" for double-confirm dialogs and "sure" for the rest. Other regions
	        // always get a plain "sure" label.
	        if(WaWaSystem.getRegion().equals("hk")){
	        	 if(dialogType==TYPE_DOUBLE_CONFIRM){
	        		 btnYes.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_continue),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER_HK, mContext).getBitmap());
	        	 }else{
	        		 btnYes.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_sure),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER_HK, mContext).getBitmap());
	        	 }
	        }else{
	        	 btnYes.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_sure),40*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
	        }
	        // Attaches the pressed-state visual change used by every rendered-bitmap button in
	        // this class.
	        ChangeImageButtonStyle.setButtonStateChangeListener(btnYes);
	}
	
	/**
	 * Sets the message text. If the inflated layout has no R.id.textView, the method returns at
	 * once and tvInfo stays null for later methods.
	 */
	protected void initTextView(){
		tvInfo =(TextView)findViewById(R.id.textView);
		if(tvInfo ==null){
			return ;
		}
		if(tips!=null){
			if(dialogType==CommonDialog.TYPE_CANCELWAIT){
				// The appended line is wrapped in meta markup that GameHelp.getRichString turns
				// into red text naming the room from WaWaSystem.gameRoomInfo. The "hk" region gets
				// traditional characters.
				tips =  tips + "\n[meta fontColor='0xff0000' /]"+(WaWaSystem.getRegion().equals("hk")?"充值成功將進入"+WaWaSystem.gameRoomInfo.getItemName():"充值成功将进入"+WaWaSystem.gameRoomInfo.getItemName())+"[meta /]";
			}
			tvInfo.setText(GameHelp.getRichString(tips));
		}
		// Messages under 25 characters are centred and enlarged by 1.3, so a 20 px size becomes 26
		// px. The length includes any markup appended above.
		if(tips!=null&&tips.length()<25)
		{
			tvInfo.setGravity(Gravity.CENTER);
			tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvInfo.getTextSize()*1.3f);
		}
		// Lets long messages scroll inside the fixed-size dialog instead of being clipped.
		tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		WaWaSystem.softKeyAction(-1, true, null);
	}
	/**
	 * Runs the shared setup in order (window, background, widgets), then the per-type setup chosen
	 * by dialogType.
	 */
	protected void initDialog(){
		System.out.println("--initDialog");
		initWindow();
		initBackground();
		initWidgets();
		// The call is wrapped so that an exception from the game's animal manager cannot stop the
		// dialog from being built.
		try {
			if (GameManager.mainActivity != null) {
				GameManager.mainActivity.mAnimalManager.egnoreWait();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Each case attaches type-specific listeners, overriding the defaults from initButton
		// where it sets the same button.
		switch (dialogType) {
		case 20:
			initFullDialog(); //购买金币流程
			break;
		case 22:
			initExitDialog();
			break;
		case 30:
			initPointChargeDialog();
			break;
		case 33:
			initOutGameChoiceDialog();
			break;
		case 24:
			initHKChargeDialog();
			break;
		case 34:
			initConfirm_SendSMSDialog();
			break;
		case 4:
			initNetWorkExceptionDialog();
			break;
		// Type 25 depends on the region. Only the "hk" variant expects a comma-separated String
		// payload.
		case 25: {
			if (WaWaSystem.getRegion().equals("hk")) {
				initHKFindAccountAndPassword();
			} else {
				initFindPassWordDialog();
			}
			break;
		}
		case 3:
			initQuitGameDialog();
			break;
		case 2:
			initOpenChargeCenterDialog();
			break;
		case 26:
			initNoWADOUDialog();
			break;
		case TYPE_INFO:
			initInfoDialog();
			break;
		case CommonDialog.TYPE_DOUBLE_CONFIRM:
			initChargeDoubleConfirmDialog();
			break;
		case CommonDialog.TYPE_ACHIEVEMENT:
			initAchievementDialog();
			break;
		case TYPE_REGISTER:{
			initRegisterDialog();
			break;
		}
		case TYPE_MATCHGAME:
			initMatchGameDialog();
			break;
		case TYPE_CANCELWAIT:{
			initCancelWaitDialog();
			break;
		}
		case TYPE_WAITCONTINUE:{
			initWaitContinue();
			break;
		}
		case TYPE_MOREGAME:{
			initMoreGameDialog();
			break;
		}
		case TYPE_ENTER_OTHERAPP:{
			initEnterOtherAppDialog();
			break;
		}
		// Unlisted codes, -1 included, reach initDefaultDialog. For -1, its yes listener is then
		// replaced by the blocks below.
		default:
			initDefaultDialog();
			break;
		}
		   // For type -1 the yes button plays the near sound, disables itself, runs the payload if
		   // it is a Runnable and then dismisses.
		   if(dialogType==-1){
			      btnYes.setOnClickListener(new View.OnClickListener() {
		     	     public void onClick(View v) {
		     	    	 
		     			  SoundManager.play(SoundManager.Sound_move_near);
		   	    	      v.setEnabled(false);
		     	         if(object!=null&&object instanceof Runnable){
		     	    	   ((Runnable) object).run();
		     	        }
		     	      dismiss();
		     	     }
		          });
		      }
		    
		    // setOnClickListener keeps only the latest listener, so this assignment determines
		    // what btnYes does for type -1.
		    if(dialogType==-1){
			 	  btnYes.setOnClickListener(new View.OnClickListener() {
	   	     public void onClick(View v) {
	   	    	SoundManager.play(SoundManager.Sound_move_near);
	   	    	v.setEnabled(false);
	   	    	if(object!=null&&object instanceof Runnable){
		     	    	   ((Runnable) object).run();
	   	    	}
	   	    	dismiss();
	   	     }
	        });
	}
}

/**
 * A plain notice. Yes disables itself, runs a Runnable payload if there is one, then dismisses.
 * Unlike type -1, it plays no sound.
 */
protected void initInfoDialog(){
	if (GameManager.mainActivity != null) {
		GameManager.mainActivity.mAnimalManager.egnoreWait();
	}
	btnYes.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 v.setEnabled(false);
	    	 if(object!=null&&object instanceof Runnable){
	    	   ((Runnable) object).run();
	         }
	         dismiss();
	     }
	});
}

protected void initFindPassWordDialog(){
	
}

/**
 * Purchase confirmation for one ChargeMenu. The payload is either a Bundle holding it under "menu"
 * or the menu itself, and the menu must be non-null by the time the title is drawn.
 */
protected void initFullDialog(){
	if (GameManager.mainActivity != null) {
		GameManager.mainActivity.mAnimalManager.egnoreWait();
	}
	if(object instanceof Bundle){
		bundle =(Bundle)object;
        menu = (ChargeMenu)bundle.getSerializable("menu");
	}else{
		menu = (ChargeMenu)object;
	}
	 // The cancel label is outlined in "hk" and plain elsewhere. Both versions use the POSTER
	 // font, not the HK font used for yes.
	 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
     int btnColor=mContext.getResources().getColor(R.color.deep_brown);
     int borderColor=mContext.getResources().getColor(R.color.brown);
     if(WaWaSystem.getRegion().equals("hk")){
    	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
     }else{
    	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
     }
     ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
     // In "hk" with the game activity current: if sysUser.getIntValue(58) is below the room's
     // limination (for example 500 < 1000), it returns to the hall with CLEAR_TOP and dismisses.
     // Otherwise it dismisses when speed matching or when the value meets the limit, and in the
     // remaining case opens the hall without dismissing. The cast assumes mContext is the
     // MainActivity whenever the current activity is one.
     ibtnCancel.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
        	 if(WaWaSystem.getRegion().equals("hk")&&WaWaSystem.getActivity() instanceof MainActivity){
        		 if(WaWaSystem.sysUser.getIntValue(58)<WaWaSystem.gameRoomInfo.getLimination()){
	        		  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
	          		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      			  WaWaSystem.getActivity().startActivity(intent);
                      dismiss();
	        	  }else if(WaWaSystem.getActivity() instanceof MainActivity){
	        		  System.out.println("当前直充显示在游戏界面内");
		        	  if(((MainActivity)mContext).isSpeedMatching()||WaWaSystem.gameRoomInfo.getLimination()<=WaWaSystem.sysUser.getIntValue(58)){
		        		  dismiss();
		        	  }else{
		        		  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
		          		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      			  WaWaSystem.getActivity().startActivity(intent);
		        	  }
	        	  }else{
	        		  System.out.println("当前直充未显示在游戏界面内");
	        		  dismiss();
	        	  }
        	 }else if(WaWaSystem.getActivity() instanceof MainActivity){
        		 System.out.println("当前直充显示在游戏界面内");
	        	  if(((MainActivity)mContext).isSpeedMatching()||WaWaSystem.gameRoomInfo.getLimination()<=WaWaSystem.sysUser.getIntValue(58)){
	        		  dismiss();
	        	  }else{
	        		  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
	          		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      			  WaWaSystem.getActivity().startActivity(intent);
	        	  }
        	 }else{
        		 System.out.println("当前直充未显示在游戏界面内");
        		 dismiss();
        	 }
         }
         });
     // The title is rendered as a white, brown-outlined bitmap in the handwriting font from
     // menu.title.
     imvTitle = (ImageView) findViewById(R.id.imv_title);
     imvTitle.setImageBitmap(new BitmapFont(menu.title,30*adapter.textSizeScalePX).setBorder(borderColor).setColor(0xffffffff).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap());
     WaWaSystem.softKeyAction(-1, true, null);
     
     // Acts only when the menu holds exactly one entry and dispatches on flag[0]. With any other
     // count the button is only disabled and the dialog stays open.
     btnYes.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 v.setEnabled(false);
	    	 if(menu!=null&&menu.count==1){
	    		 switch (menu.flag[0]) {
				case 3://卡充值
					ChargeManager.cardCharge(bundle,menu);
					break;
				case 4://hk 三网合一充值
					ChargeManager.hk_threeCharge(menu,mContext);
					break;
	            case 9:
						// SMS-based flags first check the SIM state. Without a usable card, they
						// show an error dialog instead of charging.
						if(!GameHelp.getSimCardState()){
							GameHelp.basicDialog(mContext, Locale.get(mContext,R.string.sim_card_state_erro));
						}else{
							ChargeManager.cmcc2Charge(menu,mContext);
						}
					break;
				case 11://短信充值
					if(!GameHelp.getSimCardState()){
						GameHelp.basicDialog(mContext, Locale.get(mContext,R.string.sim_card_state_erro));
					}else{
						ChargeManager.smsCharge(menu,mContext);
					}
					break;
				// The platform string picks the payment path. The request type is 0 when
				// ChargeCenterActivity.clickType is 12 and 1 otherwise, and money[0] is
				// integer-divided by 100, so 650 is sent as 6.
				case 12:
		            if(WaWaSystem.getPlatform().equals("91sdk")){
		            	WaWaSystem.showWait(mContext, null, null);
		            	ChargeCenterActivity.nd91Menu = menu;
		            	int type;  
		            	if(ChargeCenterActivity.clickType==12){  			  
		            	   type = 0;
		            	}else{
		            	   type = 1;
		            	}
		            	AllMessage.sendRequestRequestLXMoney(0,menu.money[0] / 100,menu.sp[0],String.valueOf(menu.spServiceId[0]), type, 0,null,null);
		            }else if(WaWaSystem.getPlatform().equals("TCLBank") && menu.sp[0] == 8239){
		            	int type;  
		            	if(ChargeCenterActivity.clickType==12){  			  
		            	   type = 0;
		            	}else{
		            	   type = 1;
		            	}
		            	WaWaSystem.showWait(mContext, null, null);
		            	AllMessage.sendRequestRequestLXMoney(0,menu.money[0] / 100,menu.sp[0],String.valueOf(menu.spServiceId[0]), type, 6,menu.desc[0],null);
		            	
		            }else if(WaWaSystem.getPlatform().equals("samsung")){
			        	SamsungInterface SamsungPHelp=(SamsungInterface)WaWaSystem.getMMIAPHelp("samsung");
						// The SDK helper is initialised at most until ChargeMenu's flag reports it
						// done, and then the purchase is started in the same click.
						if(!ChargeMenu.SamsungInitFlag){
							SamsungPHelp.initApp(WaWaSystem.getActivity());
						}
						SamsungPHelp.purchase(menu);
		            }else{
		            	ChargeManager.googleCharge(menu,mContext);
		            }
					break;
				case 13:
				    ChargeManager.aliPayCharge(menu,mContext);
					break;
				// command[0] must hold at least three comma-separated fields, for example "a,b,c",
				// read as app id, key and pay code. Before the init flag is set only initApp is
				// called, receiving the pay code and menu; afterwards purchase is called directly.
				case 14://MMCharge
					Log.i("Tag", "menu select="+menu.currSelect);
					String str[]=menu.command[0].split(",");
					String appID = str[0];
					String appKey = str[1];
					String payCode = str[2];
					MMIAPInterface mmIAPHelp=(MMIAPInterface)WaWaSystem.getMMIAPHelp("MMIAP");
					if(!ChargeMenu.MMInitFlag){
						mmIAPHelp.initApp(WaWaSystem.getActivity(),mContext,appID,appKey,payCode,menu);
					}else{
						mmIAPHelp.purchase(mContext,payCode,menu);
					}
					break;
				case 15://中国电信直连
					// Uses ChargeCenterActivity.directMenu rather than the dialog's menu.
					// spServiceID[0] is split on a literal dot (escaped because split takes a
					// regex), so "123.abc" sends sp 123 and id "abc". money[0] is sent without the
					// division used in case 12.
					int type;  
	            	if(menu.type[0]==12){  			  
	            	   type = 0;
	            	}else{
	            	   type = 1;
	            	}
					ChargeMenu main_menu = ChargeCenterActivity.directMenu;
					String[] str_sp = main_menu.spServiceID[0].split("\\.");
					AllMessage.sendRequestRequestLXMoney(0,main_menu.money[0],Integer.parseInt(str_sp[0]),str_sp[1], type, 8,main_menu.command[0],null);
					break;
				default:
					Log.i("-------commondialog---------", "default");
					break;
				 }
	    		// Runs after every flag, the default included, so the dialog always closes once a
	    		// single-entry menu is confirmed.
	    		dismiss();
	    		// When the game is waiting to continue, a check is posted for 10000 ms later. It
	    		// shows the wait-continue dialog only if showWaitContinueDialog is still true, so
	    		// other code can suppress it by clearing the flag in time.
	    		if(WaWaSystem.getActivity() instanceof MainActivity&&((MainActivity)WaWaSystem.getActivity()).isWaitContinue()){
	    			ChargeManager.showWaitContinueDialog = true;
	    			WaWaSystem.mainhandler.postDelayed(new Runnable() {
	    				public void run() {
	    					System.out.println("是否需要显示等待充值对话框："+ChargeManager.showWaitContinueDialog);
	    					if(ChargeManager.showWaitContinueDialog){
	    						GameHelp.matchDialog(WaWaSystem.getActivity(), CommonDialog.TYPE_WAITCONTINUE, WaWaSystem.getActivity().getResources().getString(R.string.wait_continue), null);
	    					}
	    				}
	    			}, 10000);
	    		}
	       }
	       }
     });
     
     // The close button repeats the cancel button's hall-or-dismiss decision exactly, replacing
     // initButton's default.
     ImageButton btnClose =(ImageButton)findViewById(R.id.btnClose);
     btnClose.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
        	  if(WaWaSystem.getRegion().equals("hk")&&WaWaSystem.getActivity() instanceof MainActivity){
        		  if(WaWaSystem.sysUser.getIntValue(58)<WaWaSystem.gameRoomInfo.getLimination()){
	        		  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
	          		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      			  WaWaSystem.getActivity().startActivity(intent);
                        dismiss();
	        	  }else if(WaWaSystem.getActivity() instanceof MainActivity){
	        		  System.out.println("当前直充显示在游戏界面内");
		        	  if(((MainActivity)mContext).isSpeedMatching()||WaWaSystem.gameRoomInfo.getLimination()<=WaWaSystem.sysUser.getIntValue(58)){
		        		  dismiss();
		        	  }else{
		        		  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
		          		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      			  WaWaSystem.getActivity().startActivity(intent);
		        	  }
	        	  }else{
	        		  System.out.println("当前直充未显示在游戏界面内");
	        		  dismiss();
	        	  }
        	 }else if(WaWaSystem.getActivity() instanceof MainActivity){
        		 System.out.println("当前直充显示在游戏界面内");
	        	  if(((MainActivity)mContext).isSpeedMatching()||WaWaSystem.gameRoomInfo.getLimination()<=WaWaSystem.sysUser.getIntValue(58)){
	        		  dismiss();
	        	  }else{
	        		  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
	          		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      			  WaWaSystem.getActivity().startActivity(intent);
	        	  }
        	 }else{
        		 System.out.println("当前直充未显示在游戏界面内");
        		 dismiss();
        	 }
         }
         });
}
/**
 * Point-based charge. It needs tvInfo from the layout and a Bundle payload. It re-applies the text
 * left-aligned, which overrides the centring done for short text.
 */
protected void initPointChargeDialog(){
	System.out.println(tips);
	tvInfo.setGravity(Gravity.LEFT);
	tvInfo.setText(GameHelp.getRichString(tips));
	tvInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
	WaWaSystem.softKeyAction(-1, true, null);
	btnYes.setOnClickListener(new View.OnClickListener() {
    	     public void onClick(View v) {
    	    	 v.setEnabled(false);
    	    	 if(GameHelp.getSimCardState()){
        	    	 // A missing "point" key yields 0, which is still passed to pointCharge.
        	    	 int point = ((Bundle)object).getInt("point", 0);
        	    	 ChargeManager.pointCharge(point);
                      WaWaSystem.showWait(mContext, null, null);
    	    	 }else{
    	    		 GameHelp.basicDialog(mContext, Locale.get(mContext,R.string.sim_card_state_erro));
    	    	 }
    	    	 dismiss();
    	     }
         });
}
/**
 * The exit confirmation restores the saved screen brightness, cancels notification 9999, finishes
 * the activity, stops communication and ends the process. Dismissing before finish keeps the
 * dialog window from outliving its activity.
 */
protected void initExitDialog(){		        
	       	        btnYes.setOnClickListener(new View.OnClickListener() {
     	     public void onClick(View v) {
     	    	v.setEnabled(false);
     	    	Settings.System.putInt(WaWaSystem.getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, WaWaSystem.systemBrightness);
     	    	CommonDialog.this.dismiss();
     	    	NotificationManager mNotificationManager = (NotificationManager) WaWaSystem.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
     	    	mNotificationManager.cancel(9999);
     	    	WaWaSystem.getActivity().finish();
     	    	WaWaSystem.stopCommunication();
     	    	System.exit(0);     	    	
     	     }
          });
}
/**
 * Dismisses first, then hands the current activity to GameHelp.quit.
 */
protected void initOutGameChoiceDialog(){
       	          btnYes.setOnClickListener(new View.OnClickListener() {
   	     public void onClick(View v) {
   	    	v.setEnabled(false);
   	        dismiss();
   	        GameHelp.quit(WaWaSystem.getActivity());
   	     }
        });
}
/**
 * The payload must be a String with at least two comma-separated fields; "a,b" sends ("a", "b").
 * The button is not disabled before sending.
 */
protected void initHKFindAccountAndPassword(){
	btnYes.setOnClickListener(new View.OnClickListener() {
  	     public void onClick(View v) {
  	    	 String[] mdnmoArray =((String)object).split(",");
  	    	 HKFindAccountTask.sendSMSMessage(mdnmoArray[0], mdnmoArray[1]);
  	    	 dismiss();
  	     }
       });
}
/**
 * Close leaves the session: away from the main menu, it logs out and returns there with logonAgain
 * false. Yes retries: on the main menu, it first opens registration when unregistered and
 * enterType is not 1, then logs on at once. Elsewhere it returns to the main menu with logonAgain
 * true.
 */
protected void initNetWorkExceptionDialog(){
System.out.println("**************** NetWorkException *******************");
     ImageButton btnClose =(ImageButton)findViewById(R.id.btnClose);
     btnClose.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
        	 if(!(WaWaSystem.getActivity() instanceof MainMenuActivity)){
        		 WaWaSystem.sendLogout();
        		 Intent intent=new Intent(WaWaSystem.getActivity(),MainMenuActivity.class);
     	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	        intent.putExtra("logonAgain", false);
     	        WaWaSystem.getActivity().startActivity(intent);
        	 }
        	 dismiss();
         }
         });
         
         btnYes.setOnClickListener(new View.OnClickListener() {
      	     public void onClick(View v) {
      	    	if(WaWaSystem.getActivity() instanceof MainMenuActivity){
      	    		if(GameHelp.getRegister(mContext)==0&&WaWaSystem.enterType!=1){
      	    			Intent intent = new Intent(WaWaSystem.getActivity(), RegisterActivity.class);
      	    			WaWaSystem.getActivity().startActivity(intent);
      	    		}
      	    		
      	    		v.setEnabled(false);
                 	LogonActivity.imediatelyLogon(WaWaSystem.getActivity());
      	    	}else{
      	    		 Intent intent1=new Intent(new Intent(WaWaSystem.getActivity(),MainMenuActivity.class));
     	        intent1.putExtra("logonAgain", true);
     	        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
     	        WaWaSystem.getActivity().startActivity(intent1);
     	      } 
        	 dismiss();
         }
         });
}

/**
 * The payload must be a ChargeMenu. Unlike flag 11 above, no SIM check happens before smsCharge.
 */
protected void initConfirm_SendSMSDialog(){
	
   	          btnYes.setOnClickListener(new View.OnClickListener() {
  	     public void onClick(View v) {
  	    	 v.setEnabled(false);
  	    	 menu = (ChargeMenu)object;
  	    	 ChargeManager.smsCharge(menu,mContext);
  	    	 dismiss(); 
  	     }
       });
}

/**
 * Fallback for unlisted types. Without mounted external storage it shows the no-SD-card message.
 * Otherwise it forwards dialogType to WaWaSystem.softKeyAction. It dismisses in both cases.
 */
protected void initDefaultDialog(){
	            btnYes.setOnClickListener(new View.OnClickListener() {
     public void onClick(View v) {
    	 	
    	 if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
    		 GameHelp.basicDialog(mContext, Locale.get(mContext,R.string.no_sd_card));
    	 }else{
    		 WaWaSystem.softKeyAction(dialogType, true,null);
    	 }
    	 CommonDialog.this.dismiss();
     }
        });
}
/**
 * Both buttons open the hall with CLEAR_TOP. Neither dismisses the dialog nor disables itself.
 */
protected void initQuitGameDialog(){
ImageButton btnClose =(ImageButton)findViewById(R.id.btnClose);	
     btnClose.setOnClickListener(new View.OnClickListener() {
                 public void onClick(View v) {
                	 
                	  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
              		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          			  WaWaSystem.getActivity().startActivity(intent);
                 }
                 });              
             btnYes.setOnClickListener(new View.OnClickListener() {
               	     public void onClick(View v) {
               	    	  Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
                  		  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              			  WaWaSystem.getActivity().startActivity(intent);
                	      }
                 });
}

/**
 * Yes opens the charge centre and dismisses. "hk" adds a cancel button. Inside the game activity,
 * yes (and in "hk" also cancel) is hidden, leaving only close.
 */
protected void initOpenChargeCenterDialog(){
	
	if (GameManager.mainActivity != null) {
		GameManager.mainActivity.mAnimalManager.egnoreWait();
	}    	          
      btnYes.setOnClickListener(new View.OnClickListener() {
  	     public void onClick(View v) {
  	    	WaWaSystem.getActivity().startActivity(new Intent(WaWaSystem.getActivity(),ChargeCenterActivity.class));
 	    	CommonDialog.this.dismiss();
  	     }
       });
     if(WaWaSystem.getRegion().equals("hk")){
    	 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
         int btnColor=mContext.getResources().getColor(R.color.deep_brown);
         int borderColor=mContext.getResources().getColor(R.color.brown);
    	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
    	 ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
    	 ibtnCancel.setOnClickListener(new View.OnClickListener() {
       	     public void onClick(View v) {
     	        dismiss();
       	     }
          });
     }
     if(WaWaSystem.getActivity() instanceof MainActivity){
    	 if(WaWaSystem.getRegion().equals("hk"))
    	 {
    		 btnYes.setVisibility(View.GONE);  
    		 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
    		 ibtnCancel.setVisibility(View.GONE);
    	 }
    	 else
    	 {
    		 btnYes.setVisibility(View.GONE);  
    	 }
     }
        
}
/**
 * Charge confirmation that reads the menu the same way as initFullDialog and routes the yes click
 * straight to ChargeManager.hkCharge.
 */
protected void initHKChargeDialog(){
	if (GameManager.mainActivity != null) {
		GameManager.mainActivity.mAnimalManager.egnoreWait();
	}
	if(object instanceof Bundle){
		bundle =(Bundle)object;
        menu = (ChargeMenu)bundle.getSerializable("menu");
	}else{
		menu =(ChargeMenu)object;
	}
      btnYes.setOnClickListener(new View.OnClickListener() {
  	     public void onClick(View v) {
  	    	// btnYes is the clicked view here, so this matches v.setEnabled used elsewhere.
  	    	btnYes.setEnabled(false);
  	    	ChargeManager.hkCharge(menu,mContext);
 	    	CommonDialog.this.dismiss();
  	     }
       });
     
    	 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
         int btnColor=mContext.getResources().getColor(R.color.deep_brown);
         int borderColor=mContext.getResources().getColor(R.color.brown);
    	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
    	 ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
    	 ibtnCancel.setOnClickListener(new View.OnClickListener() {
       	     public void onClick(View v) {
		        dismiss();
       	     }
          });
		}

/**
 * Yes takes the menu from the payload only if it is a ChargeMenu; otherwise menu keeps whatever it
 * held. On a SIM failure the error dialog is shown and this dialog stays open with yes disabled.
 */
protected void initNoWADOUDialog(){
	
	        	 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
                 int btnColor=mContext.getResources().getColor(R.color.deep_brown);
                 int borderColor=mContext.getResources().getColor(R.color.brown);
	        	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
	        	 ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
	        	 ibtnCancel.setOnClickListener(new View.OnClickListener() {
		           	     public void onClick(View v) {
		           	    	dismiss();
		           	     }
		              });
	        	 
	        	 btnYes.setOnClickListener(new View.OnClickListener() {
	      	     public void onClick(View v) {
	      	    	  btnYes.setEnabled(false);
	      	    	  if(object instanceof ChargeMenu){
		    	    	  menu = (ChargeMenu)object;
	      	    	  }
		    	    	 if(!GameHelp.getSimCardState()){
		    	    		 GameHelp.basicDialog(mContext, Locale.get(mContext,R.string.sim_card_state_erro));
		    	    	 }else{
		    	    		 ChargeManager.hkCharge(menu,mContext);
		    	    		 CommonDialog.this.dismiss();
		    	    	 }  	    	 
	      	     }
	           });
	         }
	
/**
 * Yes opens a second dialog of doubleConfirmDialogType with the menu as payload. In "hk", text
 * containing the full-width "！" is cut to the part after the first one, so "A！B！C" shows "B".
 * Elsewhere the whole of tips[0] is used.
 */
protected void initChargeDoubleConfirmDialog(){
               	btnYes.setOnClickListener(new View.OnClickListener() {
    	     public void onClick(View v) {
    	    	 if(object instanceof ChargeMenu){
    	    	  menu = (ChargeMenu)object;
    	    	 }
    	    	 if(WaWaSystem.getRegion().equals("hk")&&menu.tips[0].split("！").length>1){
    	    		 GameHelp.matchDialog(mContext, doubleConfirmDialogType,menu.tips[0].split("！")[1],menu);
    	    	 }else{
    	    		 
    	    		 GameHelp.matchDialog(mContext, doubleConfirmDialogType,menu.tips[0],menu);
    	    	 }
 			     dismiss();
    	     }
         });
                	 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
                     int btnColor=mContext.getResources().getColor(R.color.deep_brown);
                     int borderColor=mContext.getResources().getColor(R.color.brown);
   	        	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
   	        	ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
   	        	 ibtnCancel.setOnClickListener(new View.OnClickListener() {
     		           	     public void onClick(View v) {
     		           	    	dismiss();
     		           	     }
     		              });
   	        }
/**
 * The payload must be an Object[] of at least four entries: [0] a Drawable for the head icon and
 * [1] to [3] strings. Each string is rendered yellow with a red outline in monospace.
 */
protected void initAchievementDialog(){
	System.out.println("@"+(40*adapter.textSizeScalePX));
	Object[] contents=(Object[])object;
	ImageView icon_head = (ImageView) findViewById(R.id.icon_head);
    icon_head.setBackgroundDrawable((Drawable) contents[0]);
    ImageView imv=(ImageView)findViewById(R.id.imv_achievement_name);
    imv.setBackgroundDrawable(new BitmapDrawable(new BitmapFont((String)contents[1],40*adapter.textSizeScalePX).setBorder(Color.RED).setColor(Color.YELLOW).disableBold().setFont(Typeface.MONOSPACE).getBitmap()));
    imv=(ImageView)findViewById(R.id.imv_achievement_content);
    imv.setBackgroundDrawable(new BitmapDrawable(new BitmapFont((String)contents[2],40*adapter.textSizeScalePX).setBorder(Color.RED).setColor(Color.YELLOW).disableBold().setFont(Typeface.MONOSPACE).getBitmap()));
    imv=(ImageView)findViewById(R.id.imv_achievement_games);
    imv.setBackgroundDrawable(new BitmapDrawable(new BitmapFont((String)contents[3],40*adapter.textSizeScalePX).setBorder(Color.RED).setColor(Color.YELLOW).disableBold().setFont(Typeface.MONOSPACE).getBitmap()));
}

/**
 * Yes acts only for a Runnable payload, running it and then dismissing; any other payload leaves
 * the click without effect. Cancel and close both dismiss and then call WaWaSystem.ignoreWait.
 */
protected void initRegisterDialog(){
	btnYes.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 if(object instanceof Runnable){
	    		 ((Runnable)object).run();
	    		 CommonDialog.this.dismiss();
	    	 }
	     }
     });
 	 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
     int btnColor=mContext.getResources().getColor(R.color.deep_brown);
     int borderColor=mContext.getResources().getColor(R.color.brown);
	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
	 ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
	 ibtnCancel.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	dismiss();
		    	WaWaSystem.ignoreWait();
		     }
	       });
	ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
	btnClose.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	SoundManager.play(SoundManager.Sound_move_leave);
		    	((ImageButton) v).setEnabled(false);
		        dismiss();
		        WaWaSystem.ignoreWait();
		     }
	        });
}
/**
 * Relabels yes as "enter now" at size 33, in traditional characters for "hk". The click starts
 * matching only if the hall activity is known, and always clears matchGameRoom.
 */
protected void initMatchGameDialog(){
	int btnColor=mContext.getResources().getColor(R.color.deep_brown);
	btnYes.setImageBitmap(new BitmapFont(WaWaSystem.getRegion().equals("hk")?"馬上進入":"马上进入",33*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
	btnYes.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 v.setEnabled(false);
	    	 if(WaWaSystem.mHallActivity!=null){
	    		 WaWaSystem.mHallActivity.startGameMatch(WaWaSystem.gameRoomInfo);
	    	 }
	    	 WaWaSystem.matchGameRoom = false;
	    	 dismiss();
	     }
     });
}

/**
 * Close is hidden, so yes is the only way out. The label changes only when a match is pending, the
 * hall is current and this instance is the registered currentDialog.
 */
protected void initCancelWaitDialog(){
	int btnColor=mContext.getResources().getColor(R.color.deep_brown);
	 ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
	 btnClose.setVisibility(View.GONE);
	 if(WaWaSystem.matchGameRoom&&(WaWaSystem.getActivity() instanceof HallActivity)&&this==WaWaSystem.currentDialog){
		 btnYes.setImageBitmap(new BitmapFont("取消等待",33*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
	 }
	btnYes.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	 v.setEnabled(false);
	    	if(object!=null&&object instanceof Runnable){
     	    	   ((Runnable) object).run();
     	     }
	    	 dismiss();
	    	 WaWaSystem.matchGameRoom = false;
	     }
     });
}


/**
 * Registers itself in ChargeManager so other code can reach the open dialog. Close is hidden, yes
 * only dismisses, and cancel opens the hall without dismissing.
 */
protected void initWaitContinue(){
	ChargeManager.waitContinueDialog = this;
	ImageButton btnClose = (ImageButton) findViewById(R.id.btnClose);
	btnClose.setVisibility(View.GONE);
	btnYes.setOnClickListener(new View.OnClickListener() {

		public void onClick(View v) {
	    	 dismiss();
		  }
		
	});
    ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
    int btnColor=mContext.getResources().getColor(R.color.deep_brown);
    int borderColor=mContext.getResources().getColor(R.color.brown);
	if(WaWaSystem.getRegion().equals("hk")){
		ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
	}else{
		ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_cancel),40*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
	}
   	ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
   	ibtnCancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
				Intent intent = new Intent(WaWaSystem.getActivity(), HallActivity.class);
	    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				WaWaSystem.getActivity().startActivity(intent);
	    	}
			
		});
}


/**
 * Yes quits through GameHelp.quit. Cancel gets a framed background, a more-games label at size 35,
 * and on click dismisses and then requests the more-games list.
 */
public void initMoreGameDialog(){
	btnYes.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	v.setEnabled(false);
       	    dismiss();
       	    GameHelp.quit(WaWaSystem.getActivity());
	     }
     });
	 ImageButton ibtnCancel =(ImageButton)findViewById(R.id.ibtnCancel);
	 ibtnCancel.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, R.drawable.frame_btn));
     int btnColor=mContext.getResources().getColor(R.color.deep_brown);
     int borderColor=mContext.getResources().getColor(R.color.brown);
     if(WaWaSystem.getRegion().equals("hk")){
    	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.moreGame_exit_dialog_button_tips),35*adapter.textSizeScalePX).setBorder(borderColor).disableBold().setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
		 btnYes.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_sure),35*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER_HK, mContext).getBitmap());
     }else{
    	 ibtnCancel.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.moreGame_exit_dialog_button_tips),35*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
		 btnYes.setImageBitmap(new BitmapFont(Locale.get(mContext,R.string.common_dialog_btn_sure),35*adapter.textSizeScalePX).setColor(btnColor).setFont(WawaTypeface.POSTER, mContext).getBitmap());
     }
     ChangeImageButtonStyle.setButtonStateChangeListener(ibtnCancel);
     ibtnCancel.setOnClickListener(new View.OnClickListener() {
    	     public void onClick(View v) {
    	    	v.setEnabled(false);
	        	dismiss();
	        	GameHelp.requsestMoreGameList(); 
    	     }
         });
}

/**
 * The payload must be an AppBean or null; with null, yes only dismisses.
 */
protected void initEnterOtherAppDialog(){
	btnYes.setOnClickListener(new View.OnClickListener() {
	     public void onClick(View v) {
	    	v.setEnabled(false);
     	    dismiss();
     	    if(object!=null){
     	    	MoreGameActivity.openApp((AppBean)object, WaWaSystem.getActivity());
     	    }
	     }
    });
}
}
