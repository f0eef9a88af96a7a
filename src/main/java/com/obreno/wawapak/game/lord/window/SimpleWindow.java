/*
 * Builds a centered popup with a text message and one or two image buttons, then runs an action on
 * each tap that depends on the window's id. The constructor calls initWindow and then
 * setListeners. initWindow inflates the layout, sizes the popup from SimpleWindowData and draws
 * the button labels into bitmaps registered with ResourceControl. setListeners then wires the
 * buttons that initWindow looked up. Each tap first asks GameManager to close this window, then
 * runs the id-specific step, such as game over, adding a treasure box, quitting or logging out.
 * closeWindow dismisses the popup and clears the resources registered for this window.
 */
package com.obreno.wawapak.game.lord.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.gameover.GameOverCommonData;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.game.lord.util.FontUtil;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.ResourceControl;
import com.obreno.wawapak.util.ResourceUserInterface;

/**
 * 简单弹出框，由内容和按钮组成
 * 
 */
public class SimpleWindow implements WindowObserver,ResourceUserInterface {
	/**
	 * Null before initWindow and again after closeWindow; showWindow and closeWindow check it, so
	 * calls after closing skip the popup.
	 */
	private PopupWindow mPopupWindow;
	private SimpleWindowData windowData;
	public final static int ONE_BUTTON = 1;
	public final static int TWO_BUTTON = 2;
	/**
	 * ONE_BUTTON or TWO_BUTTON; only TWO_BUTTON looks up, shows and wires submitButton, otherwise
	 * that field stays null.
	 */
	private int buttonNumber;
	private ImageButton submitButton;
	private ImageButton cancleButton;
	/**
	 * One of the tip ids below; decides which action each button runs and whether the close button
	 * is hidden.
	 */
	private int id;
	private Context mContext;
	/**
	 * Window ids passed to the constructor and switched on by both click handlers.
	 */
	public final static int TREASURE_BOX_TIP = 5;
	public final static int TREASURE_OPEN_BOX_TIP = 6;
	public final static int QUIT_TIP = 7;//退出游戏提示
	public final static int NET_QUIT = 8;//网络连接断开退出游戏
	public final static int SHOW_SAVE_TREASUREBOX_TIP = 9;
	public final static int SHOW_OPEN_TREASUREBOX_TIP = 10;
	

	/**
	 * Order matters: setListeners reads cancleButton and submitButton, which initWindow assigns,
	 * so the two calls cannot swap.
	 */
	public SimpleWindow(Context context, int id, int buttonNumber,
			SimpleWindowData windowData) {
		this.id = id;
		this.buttonNumber = buttonNumber;
		this.windowData = windowData;
		this.mContext = context;
		initWindow();
		setListeners();
	}

	@Override
	public void showWindow(View parent) {
		// Centered over the parent's window with no offset; does nothing once closeWindow has
		// dropped the popup.
		if (mPopupWindow != null) {
			mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		}
		
	}

	@Override
	public void closeWindow() {
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
			// Dropping the reference makes a later showWindow or closeWindow skip the popup.
			mPopupWindow = null;
		}
		// Runs even when the popup was already gone, so the registered bitmaps are cleared on
		// every close.
		clear();
	}
	protected void clear(){
		// Asks ResourceControl to clear what was registered under this window, which in initWindow
		// is the two label bitmaps.
		ResourceControl.getThis(this).clear();
	}

	public void initWindow() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.simple_window, null);
		//设置外围框的背景
		View layout = view.findViewById(R.id.simple_window_bg);
		layout.setBackgroundDrawable(BitmapUtil.getDrawable(WaWaSystem.getActivity(), R.drawable.frame_prompt));
		// The getters scale the screen dimensions, so they return zero only when those are zero or
		// nearly so; no popup is built then.
		if (windowData.getWidth()==0 || windowData.getHeight()==0) {
			throw new RuntimeException("have not set popupwindow width and height!");
		}
		mPopupWindow = new PopupWindow(view, windowData.getWidth(), windowData.getHeight());
		// Lets the popup take focus so its buttons and scrolling text receive input.
		mPopupWindow.setFocusable(true);
		TextView tip = (TextView) view.findViewById(R.id.description);
		if(tip == null){
		    return;	
		}
		// Lets messages longer than the fixed popup size scroll inside the text view.
		tip.setMovementMethod(ScrollingMovementMethod.getInstance());
		String[] changeColorText = windowData.getChangeColorText();
		int[] changeColorTextIndex = windowData.getChangeColorTextIndex();
		String context=windowData.getContent();
		// Labels are drawn at one twelfth of the screen height, e.g. 80 px on a 960 px tall
		// screen, with a brown border and deep brown fill in the poster typeface.
		Bitmap bmp_confirm=new BitmapFont(mContext.getString(R.string.cmd_OK),0.0833333333f*WaWaSystem.screenHeight).setBorder(mContext.getResources().getColor(R.color.brown)).disableBold().setColor(mContext.getResources().getColor(R.color.deep_brown)).setFont(WawaTypeface.POSTER, mContext).getBitmap();
		Bitmap bmp_cancle=new BitmapFont(mContext.getString(R.string.cmd_Cancel),0.0833333333f*WaWaSystem.screenHeight).setBorder(mContext.getResources().getColor(R.color.brown)).disableBold().setColor(mContext.getResources().getColor(R.color.deep_brown)).setFont(WawaTypeface.POSTER, mContext).getBitmap();
		// Both bitmaps are registered under this window so clear can release them when it closes.
		ResourceControl.getThis(this).register(bmp_cancle);
		ResourceControl.getThis(this).register(bmp_confirm);
		// Highlighting needs both the substrings and their positions; if either array is null or
		// empty the plain content is shown.
		if(changeColorText != null && changeColorText.length > 0 && changeColorTextIndex != null && changeColorTextIndex.length>0){
			FontUtil.changeNumberColor(tip, changeColorTextIndex,changeColorText,context);
		}else{
			tip.setText(windowData.getContent());
		}
		

		// The close button exists in every variant and acts as cancel; it shows the close drawable
		// rather than a text label.
		cancleButton = (ImageButton) view.findViewById(R.id.close);
		cancleButton.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, R.drawable.btn_close,null));
		ChangeImageButtonStyle.setButtonStateChangeListener(cancleButton);

		// Only two-button mode makes the match button visible with the OK label; otherwise it
		// keeps whatever visibility the layout gives it.
		if (buttonNumber == TWO_BUTTON) {//初始化按键
			submitButton = (ImageButton) view.findViewById(R.id.match);
			submitButton.setVisibility(View.VISIBLE);
			submitButton.setImageBitmap(bmp_confirm);
			submitButton.setBackgroundDrawable(BitmapUtil.getDrawable(mContext, R.drawable.frame_btn,null));
			ChangeImageButtonStyle.setButtonStateChangeListener(submitButton);
		}
		// The open-box tip hides the close button, and setListeners gives it no listener, so
		// submit is its only action.
		if (id == SimpleWindow.TREASURE_OPEN_BOX_TIP) {
			cancleButton.setVisibility(View.GONE);
		} 

	}

	private void setListeners() {
		
		// Matches the hiding in initWindow: the open-box tip's close button gets no handler.
		if(id != SimpleWindow.TREASURE_OPEN_BOX_TIP){
			cancleButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GameManager gameManager = GameManager.getInstance();
					// Closing is requested from GameManager first, then the action for this id
					// runs.
					gameManager.handleCloseWindow(SimpleWindow.this);
					switch (id) {
					// Cancel on a box tip ends the round by passing the game context's game-over
					// data to handleGameOver.
					case SimpleWindow.TREASURE_BOX_TIP:
						GameManager mGameManager = GameManager.getInstance();
						GameOverCommonData gameOverData = mGameManager.getGameContext().getGameOverCommonData();
						mGameManager.handleGameOver(gameOverData);
						break;
					case SimpleWindow.TREASURE_OPEN_BOX_TIP:
						GameManager mGameManager2 = GameManager.getInstance();
						if(WaWaSystem.region.equals("hk")){
							GameOverCommonData gameOverData2 = mGameManager2.getGameContext().getGameOverCommonData();
							mGameManager2.handleGameOver(gameOverData2);
						}else{
						   Object[] otherDatas = windowData.getOtherData();
						   if(otherDatas != null){
							    int treasueID = (Integer) otherDatas[0];
								int account = Integer.parseInt((String) otherDatas[1]);
								GameManager.mainActivity.addTreasureBox(new Object[] { treasueID,account });   
						   }
						}

						break;
					// On network loss: log out, return to the main menu with CLEAR_TOP so
					// activities above an existing menu instance are finished, then leave the
					// game.
					case SimpleWindow.NET_QUIT:
						
						WaWaSystem.sendLogout();
						// 服务器断开退出游戏
						Intent intent = new Intent();
						intent.setClass(WaWaSystem.getActivity(),
								MainMenuActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						WaWaSystem.getActivity().startActivity(intent);
						if (GameManager.getInstance() != null) {
							GameManager.getInstance().handleLeaveGame(true);
						}
						break;
					// The save and open box variants also end in game over on cancel.
					case SimpleWindow.SHOW_SAVE_TREASUREBOX_TIP:
						GameManager mGameManager3 = GameManager.getInstance();
						GameOverCommonData gameOverData3 = mGameManager3.getGameContext().getGameOverCommonData();
						mGameManager3.handleGameOver(gameOverData3);
						break;
					case SimpleWindow.SHOW_OPEN_TREASUREBOX_TIP:
						GameManager mGameManager4 = GameManager.getInstance();
						GameOverCommonData gameOverData4 = mGameManager4.getGameContext().getGameOverCommonData();
						mGameManager4.handleGameOver(gameOverData4);
						break;
					default:
						break;
					}
				}

			});
		}
		
		// mContext must be an Activity in two-button mode, because the quit action casts it in
		// order to finish it.
		if (buttonNumber == TWO_BUTTON) {
			final Activity mainActivity = (Activity) mContext;

			submitButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							GameManager gameManager = GameManager.getInstance();
							gameManager.handleCloseWindow(SimpleWindow.this);
							switch (id) {
							// Quit sends the leave request at once, then finishes the activity
							// from a background thread after 10000 ms.
							case SimpleWindow.QUIT_TIP:
								GameManager.getInstance().sendLeaveGame();
								new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Thread.sleep(10000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										// Skips finish if the activity is already finishing after
										// the wait.
										if (mainActivity != null	&& !mainActivity.isFinishing()) {
											mainActivity.finish();
										}
									}
								}).start();

								break;

							// otherData must be [Integer treasure id, numeric String amount]; e.g.
							// {3, "50"} reaches addTreasureBox as {3, 50}. With no otherData
							// nothing happens.
							case SimpleWindow.TREASURE_OPEN_BOX_TIP:

								Object[] otherDatas = windowData.getOtherData();
								if (otherDatas != null) {
									int treasueID = (Integer) otherDatas[0];
									int account = Integer.parseInt((String) otherDatas[1]);
									GameManager.mainActivity.addTreasureBox(new Object[] {treasueID, account });
								}
								break;
							default:
								break;
							}
						}

					});
		}

	}

}
