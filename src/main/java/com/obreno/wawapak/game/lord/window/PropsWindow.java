/*
 * Shows a popup in which the player picks one of three props (looking back at cards, silencing
 * another player, clearing a negative state) and sends a request to use it. The constructor runs
 * initWindow, which builds the views, then fills in prices, descriptions and defaults, then
 * attaches the listeners; the later steps use the views the first one caches. Prices come from a
 * static table that handleEquipPriceRes fills from a server message and getPropPrice reads. The
 * listeners keep the current choice in propChooseOne and the target in aimAt, and the submit
 * button reads both.
 */
package com.obreno.wawapak.game.lord.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.rule.LordKnowledge;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;

/**
 * Each close path started from inside this window (an outside touch, the back button, submit) goes
 * through GameManager.handleCloseWindow rather than dismissing the popup itself.
 */
public class PropsWindow implements WindowObserver {
	
	/**
	 * Marks aimAt as unset until setValues gives it a player index.
	 */
	private static final int NULL = -1;
	/*
	 * 使用道具类型标识
	 */
	private static final int PROP_LOOKBACK = 1;      //使用查牌器
	private static final int PROP_NOSPEAK = 2;       //用戒言符禁言
	public static final int PROP_CLEARNEGATIVE = 3;  //消除负面状态
	/*
	 * 道具id
	 */
	public static final int PROP_LOOKBACK_ID = 605;
	public static final int PROP_NOSPEAK_ID = 606;
	/*
	 * 存放道具的数据结构和道具price
	 */
	public static int [][] priceHashtable = null;
	public static final int PRICETABLE_equipID = 0;
	public static final int PRICETABLE_equipType = 1;
	public static final int PRICETABLE_price = 2;
	/*
	 * 道具的一些数据定义
	 */
	public int noSpeakPropsPrice = 200; 
	public int lookBackPropsPrice = 200;
    public int clearNegativePropsPrice = 200;
    //aimAt posIndex
    private int aimAt = NULL; 
    private int propChooseOne = PROP_LOOKBACK;
    //道具使用对象的用户id
    public static int userID = 0;
    private boolean isFourGuy = false;
    
	private Context mContext;
	private PopupWindow popupWindow;
	private RelativeLayout backButton;
	private LinearLayout noSpeakProp;
	private LinearLayout lookBackProp;
	private LinearLayout clearNegativeProp;
	private LinearLayout chooseAnimAtView;
	private TextView propsDescTextView;
	private ImageButton submitButton;
	private ImageView prevImg;
	private ImageView nextImg;
	private ImageView oppositeImg;
	//为适应道具动画效果的布局
	private RelativeLayout layout1;
	private LinearLayout layout2;
	//当被选中时的背景图片描述变量
	private Drawable checkedImg;
	private Drawable noCheckedImg;
	 
	View viewBox;
	View prevUserView,nextUserView;
	
	private String noSpeakDesc;  //描述内容在initWindow赋值
	private String lookBackDesc;
	private String clearNegativeDesc;
	
	//The construction method of PropsWindow
	public PropsWindow(Context context) {
		this.mContext = context;
		this.isFourGuy = LordKnowledge.isFourGuyPoker(GameManager.getInstance().getGameContext().getLordType());
		initWindow();
	}
	//create window
	private void createPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		viewBox = inflater.inflate(R.layout.props_window, null);
		popupWindow = new PopupWindow(viewBox, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		// Coordinates are relative to viewBox, so only touches outside its bounds close the
		// window, and only while it is showing. Returning true consumes every touch, including
		// those inside.
		viewBox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float x = event.getX();
				float y = event.getY();
				if (x < 0.0f || x > viewBox.getWidth() || y < 0.0f
						|| y > viewBox.getHeight()) {
					if (popupWindow != null && popupWindow.isShowing()) {
						GameManager.getInstance().handleCloseWindow(PropsWindow.this);
					}
				}
				return true;
			}
		});
		// set background bitmap for the window
		viewBox.findViewById(R.id.props_relaytiveLayout_bg).setBackgroundDrawable((BitmapUtil.getDrawable(mContext,R.drawable.frame_prompt)));
		
		submitButton = (ImageButton) viewBox.findViewById(R.id.submit);
		submitButton.setBackgroundDrawable((BitmapUtil.getDrawable(mContext,R.drawable.frame_btn,null)));
		//此处选取一个大概数值作为参考规定text的宽高,换算关系
		int textColor = mContext.getResources().getColor(R.color.brown_dialog_buttons_text);
		// The label height scales with the screen; for example, a screen height of 480 gives a 40
		// px label.
		float textSize = WaWaSystem.screenHeight/12 ;
		int bordColor = mContext.getResources().getColor(R.color.darkbrown_dialog_text);
		submitButton.setImageBitmap(new BitmapFont(mContext.getString(R.string.prop_user),textSize,false)
											.setColor(textColor)
											.setBorder(3, bordColor)
											.disableBold().getBitmap());
		
		backButton = (RelativeLayout) viewBox.findViewById(R.id.back);//RelativeLayout
		backButton
				.setBackgroundDrawable((BitmapUtil
						.getDrawable(mContext, R.drawable.btn_close,null)));
		
		propsDescTextView= (TextView)viewBox.findViewById(R.id.props_desc) ; 
		prevImg = (ImageView)viewBox.findViewById(R.id.use_prev_img);
		nextImg = (ImageView)viewBox.findViewById(R.id.use_next_img);
		oppositeImg = (ImageView)viewBox.findViewById(R.id.use_opposite_img);
		noSpeakProp = (LinearLayout)viewBox.findViewById(R.id.no_speak);
		lookBackProp= (LinearLayout)viewBox.findViewById(R.id.look_back);
		clearNegativeProp = (LinearLayout)viewBox.findViewById(R.id.clear_negative);
	    
		//为适应动画效果替换view
		chooseAnimAtView =(LinearLayout) viewBox.findViewById(R.id.props_desc_layout3);
		chooseAnimAtView.setVisibility(View.INVISIBLE);
		layout1 = (RelativeLayout) viewBox.findViewById(R.id.props_desc_layout1);
		layout2 = (LinearLayout) viewBox.findViewById(R.id.props_desc_layout2);
		
		//4P需要显示对家的头像
		if(!isFourGuy){
			viewBox.findViewById(R.id.use_opposite_img).setVisibility(View.GONE);
			viewBox.findViewById(R.id.use_opposite_text).setVisibility(View.GONE);
		}
		//lordType为99或98时消除负面状态的道具item不显示
		if(MainActivity.lordType ==99||MainActivity.lordType == 98){
			clearNegativeProp.setVisibility(View.GONE);
		}
		
		//为适应动画提示效果，复用view 
		prevUserView = viewBox.findViewById(R.id.use_prev_text);
		nextUserView = viewBox.findViewById(R.id.use_next_text);
	}

	/**
	 * Must run after createPopupWindow, since it writes into the cached views.
	 */
	private void setValues() {
		this.lookBackPropsPrice = PropsWindow.getPropPrice(PROP_LOOKBACK_ID);
		this.noSpeakPropsPrice = PropsWindow.getPropPrice(PROP_NOSPEAK_ID);
		this.clearNegativePropsPrice = PropsWindow.getPropPrice(getPropId(MainActivity.lordType));
		
		//设定显示效果图片变量
		int indexX = mContext.getResources().getInteger(R.integer.logon_check_col);
		this.checkedImg = (BitmapUtil.getDrawables(mContext,R.drawable.frame_gender, 1, indexX,BaseGameActivity.getScaleYBase480()*1.5f))[0];
		this.noCheckedImg = (BitmapUtil.getDrawables(mContext,R.drawable.frame_gender, 1, indexX,BaseGameActivity.getScaleYBase480()*1.5f))[1];
		/*
		 * 设定道具的文字描述	
		 */
        this.noSpeakDesc = String.format(this.mContext.getResources().getString(R.string.lablel_prop_desc_no_speak_string),noSpeakPropsPrice);
        this.lookBackDesc =String.format(this.mContext.getResources().getString(R.string.lablel_prop_desc_look_back_string),lookBackPropsPrice);
        this.clearNegativeDesc = String.format(this.mContext.getResources().getString(R.string.lablel_prop_desc_clear_negative_string),getLordName(MainActivity.lordType),clearNegativePropsPrice);
	    
	    // set the default
        propsDescTextView.setText(this.lookBackDesc);
        prevImg.setBackgroundDrawable(this.checkedImg);
		nextImg.setBackgroundDrawable(this.noCheckedImg);
		oppositeImg.setBackgroundDrawable(this.noCheckedImg);
		if(this.isFourGuy){
			this.aimAt =  3;
		}else{
			this.aimAt =  2;
		}
		
	}

	private void setListeners() {
		//分别给道具选项加背景渐变色效果
		ChangeImageButtonStyle.setButtonStateChangeListener(noSpeakProp);
		ChangeImageButtonStyle.setButtonStateChangeListener(lookBackProp);
		ChangeImageButtonStyle.setButtonStateChangeListener(submitButton);
		if(MainActivity.lordType !=99&&MainActivity.lordType != 98){
			ChangeImageButtonStyle.setButtonStateChangeListener(clearNegativeProp);
		}
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Maps the selected tag to an item id and a target. Look-back and clear-negative
				// target the player's own id; silencing targets the player at aimAt.
				int propId = 605;
				switch(propChooseOne){
				case PROP_LOOKBACK :
					propId = PROP_LOOKBACK_ID;
					userID =GameManager.getInstance().getGameContext().getSelfUserId();
					break;
				case PROP_NOSPEAK :
					propId = PROP_NOSPEAK_ID;
					userID =  GameManager.getInstance().getGameContext().getPlayers()[aimAt].getId();
					break;
				case PROP_CLEARNEGATIVE :
					propId = getPropId(MainActivity.lordType);
					userID = GameManager.getInstance().getGameContext().getSelfUserId();
					break;
				default:break;
				}
				//获得网络请求中的价格将价格在表中取出
				int price = PropsWindow.getPropPrice(propId);
				Log.d("ss", "userId========>>>>" + userID);
				MainActivity.canNotAffortItem = true;
				/** 被禁言对象已处于禁言状态时只提示,不再发送请求 */
				if(propId == PROP_NOSPEAK_ID){
					boolean isForbidden = GameManager.getInstance()
							.getGameContext().getForbidSpeadMark(GameManager.getInstance()
									.getGameContext().getPlayerIndex(userID));
					if(isForbidden){
						Toast.makeText(mContext,R.string.he_has_been_shutup,Toast.LENGTH_SHORT).show();
					}else{
						MessageSender.sendPropRequest(propId, price, 1, userID);
					}
				}else{
					MessageSender.sendPropRequest(propId, price, 1, userID);
				}
				GameManager.getInstance().handleCloseWindow(PropsWindow.this);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LogWawa.i("backButton");
				GameManager.getInstance().handleCloseWindow(PropsWindow.this);
			}
		});
		
		// With three players, both this and the opposite avatar map to index 2, but the opposite
		// avatar is hidden in that mode.
		prevImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prevImg.setBackgroundDrawable(checkedImg);
				nextImg.setBackgroundDrawable(noCheckedImg);
				oppositeImg.setBackgroundDrawable(noCheckedImg);
				if(isFourGuy){
					aimAt =  3;
				}else{
					aimAt =  2;
				}
			}
		});
		
		nextImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nextImg.setBackgroundDrawable(checkedImg);
				prevImg.setBackgroundDrawable(noCheckedImg);
				oppositeImg.setBackgroundDrawable(noCheckedImg);
				aimAt =  1;
			}
		});
		
		// The visibility check makes clicks on the hidden (GONE) opposite avatar in a three-player
		// game do nothing.
		oppositeImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(oppositeImg.getVisibility() == View.VISIBLE){
					oppositeImg.setBackgroundDrawable(checkedImg);
					prevImg.setBackgroundDrawable(noCheckedImg);
					nextImg.setBackgroundDrawable(noCheckedImg);
					aimAt =  2;
				}
			}
		});
		
		// 渐变色实现要加背景
		this.noSpeakProp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					lookBackProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
					noSpeakProp.setBackgroundResource(R.drawable.rect_shade_bg_1);
					clearNegativeProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
					propsDescTextView.setTextSize(0,17*BaseGameActivity.getScaleYBase480());
					propsDescTextView.setText(noSpeakDesc);
					propChooseOne = PROP_NOSPEAK;
					/**
					 * 此处设置layout3可见
					 */
					chooseAnimAtView.setVisibility(View.VISIBLE);
					viewBox.requestLayout();//设置完毕后重新让去计算组件大小
			}
		});
		// 渐变色实现要加背景
		this.lookBackProp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				noSpeakProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
				lookBackProp.setBackgroundResource(R.drawable.rect_shade_bg_1);
				clearNegativeProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
				
				propsDescTextView.setTextSize(0,22*BaseGameActivity.getScaleYBase480());
				propsDescTextView.setText(lookBackDesc);
				propChooseOne = PROP_LOOKBACK;
				chooseAnimAtView.setVisibility(View.INVISIBLE);
				viewBox.requestLayout();//同上
			}
		});
		// For lord types 99 and 98 the click is ignored, matching the item being hidden in
		// createPopupWindow.
		this.clearNegativeProp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(MainActivity.lordType ==99||MainActivity.lordType ==98){
					//do nothing
				}else{
					noSpeakProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
					lookBackProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
					clearNegativeProp.setBackgroundResource(R.drawable.rect_shade_bg_1);
					propsDescTextView.setTextSize(0,22*BaseGameActivity.getScaleYBase480());
					propsDescTextView.setText(clearNegativeDesc);	
					propChooseOne = PROP_CLEARNEGATIVE;
					chooseAnimAtView.setVisibility(View.INVISIBLE);
					viewBox.requestLayout();
				}
			}
		});
	}
	
	@Override
	public void showWindow(View parent) {
		if(this.popupWindow != null){
			popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			//重新回到默认状态
			final Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					// The reset runs later on the main thread, so any exception from it is caught
					// and printed instead of propagating.
					try{
						noSpeakProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
						lookBackProp.setBackgroundResource(R.drawable.rect_shade_bg_1);
						clearNegativeProp.setBackgroundResource(R.drawable.rect_shade_bg_0);
						propsDescTextView.setTextSize(0,22*BaseGameActivity.getScaleYBase480());
						propsDescTextView.setText(lookBackDesc);
						propChooseOne = PROP_LOOKBACK;
						chooseAnimAtView.setVisibility(View.INVISIBLE);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}, 200);
		}
	}
	@Override
	public void closeWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			System.gc();
			System.gc();
		}
	}

	@Override
	public void initWindow() {
	    createPopupWindow();
	    setValues();
	    setListeners();
	}
	/**
	 * 装备价格表读取与解析
	 */
	public static void handleEquipPriceRes(int msgType,BytesReader reader){
		int count= reader.readUnsignedShort();
		System.out.println("equipPriceRes execute count=" + count);
		priceHashtable = new int[count][];
		for (int i = 0; i < count; i++) {
			int equipID = reader.readInt();
			int equipType = reader.readUnsignedShort();
			int price = reader.readInt();
			int strlen=reader.readUnsignedShort();
			reader.skip(strlen);
			priceHashtable[i]=new int[]{equipID,equipType,price};
			System.out.println("equipID = " + equipID
					+ " / equipType = " + equipType + " / price = " + price);
		}
		
	}
	
    /**
     * 获取道具的价格,若没有则返回0
     */
	public static int getPropPrice(int propTypeID){
		final int equipID = PRICETABLE_equipID;
		final int price = PRICETABLE_price;
		//价格表未获取时返回0
		if(priceHashtable!=null){
			for(int i = 0;i<priceHashtable.length;i++){
				if(priceHashtable[i][equipID] == propTypeID){
					return priceHashtable[i][price];
				}
			}
		}
		return 0;
	}
	/**
	 * 按玩法获取消除负面状态道具的id
	 */
	private int getPropId(int lordType){
		int rtnPropID = 62100101;
		switch (lordType) {
		case 2: {
							//欢乐
							rtnPropID = 62100102 ;
							break;
						}
		case 4: {
							rtnPropID = 62100104;
							break;
						}
		case 7: {
							//四川
							rtnPropID = 62100107;
							break;
						}
		case 41: {
							//4P
							rtnPropID = 62100141;
							break;
						}
		case 1:{
							//经典
							rtnPropID = 62100101;
							break;
		    			}
		    }
		    return rtnPropID;
    }
    
	/**
	 * Returns the display name for types 1, 2, 7 and 41, and an empty string for any other type,
	 * including 4, which getPropId does map.
	 */
	private String getLordName(int lordType) {
		String rtnLordName = "";
		switch (lordType) {
		case 2: {
			// 欢乐
			rtnLordName = this.mContext.getResources().getString(
					R.string.lord_name_happy_string);
			break;
		}
		case 7: {
			// 四川
			rtnLordName = this.mContext.getResources().getString(
					R.string.lord_name_sichuan_string);
			break;
		}
		case 41: {
			// 4P
			rtnLordName = this.mContext.getResources().getString(
					R.string.lord_name_fourguy_string);
			break;
		}
		case 1: {
			// 经典
			rtnLordName = this.mContext.getResources().getString(
					R.string.lord_name_classic_string);
			break;
		}
		}
		return rtnLordName;
	}
}
