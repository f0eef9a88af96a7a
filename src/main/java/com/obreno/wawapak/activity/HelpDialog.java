/*
 * Shows a full-screen help dialog with five tab buttons along one side and a scrolling text area
 * that slides between help topics. onCreate builds everything in a fixed order: the window and
 * display adapter first, then the background, text views, button bitmaps and animations. A button
 * click picks the new topic text into the shared content field and starts a pair of slide
 * animations. The animation listeners, not the click handler, write that text into the views. Two
 * stacked TextViews carry the change: tv_info_out shows the new text while it slides in, then
 * tv_info_in takes the text over and tv_info_out is hidden again.
 */
package com.obreno.wawapak.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.DisplayAdapter;
import com.obreno.wawapak.util.Locale;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens for clicks on the five topic buttons itself; the close button gets its own anonymous
 * listener.
 */
public class HelpDialog extends AlertDialog implements OnClickListener {

	Context mContext;
	
	View helpDialogView;
	
	/**
	 * Multiplies the base font size of 25 for button labels, so a scale of 1.5 gives 37.5-pixel
	 * text.
	 */
	float textSizeScale;
	
	int displayWidth;
	int displayHeight;
	DisplayAdapter adapter;
	
	/**
	 * tv_info_in is the visible resting view; tv_info_out is visible only while a leave animation
	 * runs, carrying the new topic text.
	 */
	TextView tv_info_out;
	TextView tv_info_in;
	
	/**
	 * Normal and pressed backgrounds shared by all five buttons, cut from one source image in
	 * getButtonBackgroundImages.
	 */
	Bitmap btnBitmap;
	Bitmap btnClickBitmap;
	ImageView imageView;
	ImageButton[] buttons;
	
	Animation enterFromLeft;
	Animation leaveToLeft;
	Animation enterFromRight;
	Animation leaveToRight;
	
	/**
	 * Entry i holds the two label bitmaps of buttons[i] under the keys "clickedFont" and
	 * "unclickedFont"; the match relies on initButtons adding entries in button order.
	 */
	ArrayList<HashMap<String, Bitmap>> bitmapFonts = new ArrayList<HashMap<String, Bitmap>>(5);
	
	/**
	 * Written by onClick and read later by the animation listeners, so it must hold the new topic
	 * text before the animations start.
	 */
	String content = "";
	
	/**
	 * The currently selected button and the order tag (1 to 5) of the button selected before it,
	 * used to choose the slide direction.
	 */
	ImageButton lastClickedButton;
	int oldBtnOrder;
	
	/**
	 * True only while the operation notice topic is selected; the listeners then draw its image
	 * behind the text instead of a transparent background.
	 */
	boolean backgroundFlag = false;

	/**
	 * The context must be an Activity, because initWindow casts it to one for the display adapter.
	 */
	public HelpDialog(Context context) {
		super(context);
		this.mContext = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Lets the hardware volume keys change the music stream while the dialog has focus.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// initWindow must run first: initBackground needs the adapter it creates, and initButtons
		// needs textSizeScale.
		initWindow();
		initBackground();
		initViews();
		initButtons();
		initAnimation();
	}

	public void initWindow() {
		helpDialogView = getLayoutInflater().inflate(R.layout.help_dialog, null);
		// Must be requested before setContentView, which the platform requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Taking the larger and smaller screen sides forces landscape size in either orientation,
		// so a 480x854 report gives an 854-wide, 480-high content view.
		int lWidth = Math.max(getWindow().getWindowManager()
				.getDefaultDisplay().getWidth(), getWindow().getWindowManager()
				.getDefaultDisplay().getHeight());
		int lHeight = Math.min(getWindow().getWindowManager()
				.getDefaultDisplay().getWidth(), getWindow().getWindowManager()
				.getDefaultDisplay().getHeight());
		setContentView(helpDialogView, new ViewGroup.LayoutParams(lWidth,
				lHeight));
		// 创建适配器并设置基准dpi
		adapter = new DisplayAdapter(helpDialogView, (Activity) mContext)
				.setStandardDPI(240).setStandardSize(854, 480)
				.addViewType(R.id.btn_help_dialog_close, 15);
		// 执行适配
		adapter.adapt();
		// 求字体缩放因子
		textSizeScale = adapter.textSizeScalePX;
	}
	
	// View初始化
		public void initViews() {
			
			// Looked up in the inflated view, because this method is called before the view tree
			// has been searched by ID anywhere else.
			tv_info_out = (TextView) helpDialogView.findViewById(R.id.tv_help_info_out);
			tv_info_in = (TextView) helpDialogView.findViewById(R.id.tv_help_info_in);
			
			// Lets both views scroll their text by touch when a topic is longer than the visible
			// area.
			tv_info_in.setMovementMethod(ScrollingMovementMethod.getInstance());
			tv_info_out.setMovementMethod(ScrollingMovementMethod.getInstance());
			
			// The game introduction is shown first, matching the first button, which initButtons
			// marks as selected.
			tv_info_in.setVisibility(View.VISIBLE);
			tv_info_out.setVisibility(View.GONE);
			
			String content = mContext.getResources().getString(R.string.content_intro_Help);
			tv_info_in.setText(getRichString(content));
		}
		
		// 创建动画
		public void initAnimation() {
			enterFromLeft = AnimationUtils.loadAnimation(mContext,
					R.anim.push_enter_from_left);
			leaveToLeft = AnimationUtils.loadAnimation(mContext,
					R.anim.push_leave_to_left);
			enterFromRight = AnimationUtils.loadAnimation(mContext,
					R.anim.push_enter_from_right);
			leaveToRight = AnimationUtils.loadAnimation(mContext,
					R.anim.push_leave_to_right);
			
			// Listeners are bound to animation objects, not views: leave animations run on
			// tv_info_in but drive tv_info_out, and enter animations run on tv_info_out but refill
			// tv_info_in when they end.
			enterFromLeft.setAnimationListener(tv_in_AnimationListener);
			enterFromRight.setAnimationListener(tv_in_AnimationListener);
			leaveToLeft.setAnimationListener(tv_out_AnimationListener);
			leaveToRight.setAnimationListener(tv_out_AnimationListener);
		}
	
		public void initBackground(){
			// Looked up through the dialog, which works because initWindow already set the content
			// view.
			RelativeLayout layout=(RelativeLayout) findViewById(R.id.relativelayout_mainmenu);
			layout.setBackgroundDrawable(adapter.getNinePatchDrawable(mContext, R.drawable.frame_prompt, 156));
		}
		
		// 初始化按钮
		public void initButtons() {
			// 获取按钮背景图
			getButtonBackgroundImages();
			
			ImageButton btnList1 = (ImageButton) helpDialogView.findViewById(R.id.btn_game_introduce);
			btnList1.setTag(new Integer(1));
			ImageButton btnList2 = (ImageButton) helpDialogView.findViewById(R.id.btn_operation_notice);
			btnList2.setTag(new Integer(2));
			ImageButton btnList3 = (ImageButton) helpDialogView.findViewById(R.id.btn_new_player);
			btnList3.setTag(new Integer(3));
			ImageButton btnList4 = (ImageButton) helpDialogView.findViewById(R.id.btn_about_us);
			btnList4.setTag(new Integer(4));
			ImageButton btnList5 = (ImageButton) helpDialogView.findViewById(R.id.btn_declaration);
			btnList5.setTag(new Integer(5));
			
			Button btnClose = (Button) helpDialogView.findViewById(R.id.btn_help_dialog_close);
			
			// 按钮字体属性
			int fontColor = Color.rgb(244, 164, 96);

			// Array index i plus one equals each button's tag, so the order used for slide
			// direction is the on-screen order.
			buttons = new ImageButton[] { btnList1, btnList2, btnList3, btnList4, btnList5 };
			Bitmap textBitmap = null;
			Bitmap clickTextBitmap = null;
			
			// 创建初始时按钮上的字
			for (int i = 0; i < buttons.length; i++) {
				// Every button starts unselected; the first one is switched to the pressed look
				// after the loop.
				buttons[i].setBackgroundDrawable(new BitmapDrawable(btnBitmap));
				switch (i) {
				// Each label is drawn twice, orange for the normal state and white for the pressed
				// state, so a click only swaps bitmaps.
				case 0:
					textBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_game_introduce), 25 * textSizeScale, true)
						.setColor(fontColor).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					clickTextBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_game_introduce), 25 * textSizeScale, true)
						.setColor(Color.WHITE).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					break;
				case 1:
					textBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_operate_notice), 25 * textSizeScale, true)
						.setColor(fontColor).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					clickTextBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_operate_notice), 25 * textSizeScale, true)
					.setColor(Color.WHITE).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					break;
				case 2:
					textBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_new_player), 25 * textSizeScale, true)
					.setColor(fontColor).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					clickTextBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_new_player), 25 * textSizeScale, true)
					.setColor(Color.WHITE).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					break;
				case 3:
					textBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_about_us), 25 * textSizeScale, true)
					.setColor(fontColor).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					clickTextBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_about_us), 25 * textSizeScale, true)
					.setColor(Color.WHITE).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					break;
				case 4:
					textBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_declaration), 25 * textSizeScale, true)
					.setColor(fontColor).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					clickTextBitmap = new BitmapFont(Locale.get(mContext, R.string.help_dialog_btn_declaration), 25 * textSizeScale, true)
					.setColor(Color.WHITE).setFont(WawaTypeface.HAND_WRITER, mContext).getBitmap();
					break;

				default:
					break;
				}

				Log.i("TAG", "bitmap width=" + textBitmap.getWidth());
				Log.i("TAG", "bitmap height=" + textBitmap.getHeight());
				Log.i("TAG", "textSizeScale=" + textSizeScale);
				
				// One map per button, added in loop order, so bitmapFonts.get(i) below returns the
				// map just built.
				HashMap<String, Bitmap> textBitmaps = new HashMap<String, Bitmap>();
				textBitmaps.put("clickedFont", clickTextBitmap);
				textBitmaps.put("unclickedFont", textBitmap);
				bitmapFonts.add(textBitmaps);

				// 设置按钮初始状态
				buttons[i].setImageBitmap(bitmapFonts.get(i).get("unclickedFont"));

				buttons[i].setOnClickListener(this);
			}
			// 设置游戏介绍按钮初始状态
			btnList1.setBackgroundDrawable(new BitmapDrawable(btnClickBitmap));
			// Marks the game introduction as selected to match the text initViews put in
			// tv_info_in.
			btnList1.setImageBitmap(bitmapFonts.get(0).get("clickedFont"));
			// 设置老按钮标示位
			oldBtnOrder = (Integer) (btnList1.getTag());
			// onClick compares against this to ignore repeat clicks on the button that is already
			// selected.
			lastClickedButton = btnList1;

			// 点击事件
			btnClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Plays the leave sound before the dialog closes.
					SoundManager.play(SoundManager.Sound_move_leave);
					dismiss();
				}
			});
		}
		
		// 截取按钮背景图（右半为普通状态，左半为点击状态）
		public void getButtonBackgroundImages() {

			// The source image holds two button states side by side, so each is half its width:
			// for a 400-wide image, the normal state starts at x=200 and the pressed state at x=0,
			// each 200 wide.
			Bitmap srcBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.btns_for_help);
			int individualWidth = srcBitmap.getWidth() / 2;
			int individualHeight = srcBitmap.getHeight();

			btnBitmap = Bitmap.createBitmap(srcBitmap,
					individualWidth, 0,
					individualWidth,
					individualHeight);

			btnClickBitmap = Bitmap.createBitmap(srcBitmap,
					0, 0,
					individualWidth,
					individualHeight);
		}

		// 点击事件
		@Override
		public void onClick(View v) {
			// A click on the button already selected does nothing: no sound, no text change and no
			// animation.
			if (lastClickedButton != null && lastClickedButton != v) {
				// 播放点击按钮音效
				SoundManager.play(SoundManager.Sound_move_near);
				// 按钮发生改变
				buttonsChange(v);
				// 根据按钮不同显示隐藏底图
				if (v.getId()==R.id.btn_operation_notice) {
					// Only the operation notice topic uses an image background; every other topic
					// clears it.
					backgroundFlag = true;
				} else {
					backgroundFlag = false;
				}
				// 设置除“操作须知”外的文字信息
				
				tv_info_in.scrollTo(0, 0);
				// The operation notice button has no case below, so it falls to default and shows
				// its background image with no text.
				content = "";
				// Picks the topic text. The listeners later pass it through getRichString, which
				// turns newlines into HTML breaks.
				switch (v.getId()) {
				case R.id.btn_game_introduce:
					content = Locale.get(mContext, R.string.content_intro_Help);
					break;
				case R.id.btn_new_player:
					// 香港地区只显示部分问答
					if (WaWaSystem.getRegion().equals("hk")) {
					// For region hk only questions 1, 2, 5 and 8 are shown, joined with HTML break
					// and paragraph tags rather than newlines.
					content = Locale.get(mContext, R.string.content_newPlayer_Help_1) + "<br>"
						+ Locale.get(mContext, R.string.content_newPlayer_Help_1_content) + "<p>"
						+ Locale.get(mContext, R.string.content_newPlayer_Help_2) + "<br>"
						+ Locale.get(mContext, R.string.content_newPlayer_Help_2_content) + "<p>"
						+ Locale.get(mContext, R.string.content_newPlayer_Help_5) + "<br>"
						+ Locale.get(mContext, R.string.content_newPlayer_Help_5_content) + "<p>"
						+ Locale.get(mContext, R.string.content_newPlayer_Help_8) + "<br>"
						+ Locale.get(mContext, R.string.content_newPlayer_Help_8_content) + "<p>";
					} else {
						// Joins all sixteen question and answer pairs with Q: and A: prefixes and
						// a blank line between pairs; getRichString turns each newline into a
						// break.
						content = "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_1) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_1_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_2) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_2_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_3) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_3_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_4) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_4_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_5) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_5_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_6) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_6_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_7) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_7_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_8) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_8_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_9) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_9_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_10) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_10_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_11) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_11_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_12) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_12_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_13) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_13_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_14) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_14_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_15) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_15_content) + "\n\n"
								+ "Q: " + mContext.getResources().getString(R.string.content_newPlayer_Help_16) + "\n"
								+ "A: " + mContext.getResources().getString(R.string.content_newPlayer_Help_16_content);
					}
					break;
				case R.id.btn_about_us:
					// Puts the version name between the two halves of the about text.
					content = mContext.getResources().getString(R.string.content_about1)
						+ mContext.getResources().getString(R.string.version_name) 
						+ mContext.getResources().getString(R.string.content_about2);
					break;
				case R.id.btn_declaration:
					content = mContext.getResources().getString(R.string.content_agree_Help);
					break;
	
				default:
					content = "";
					break;
				}
			
				// 移动方向
				buttonMove(v);
			}
		}
		
		// 按钮布局改变
		public void buttonsChange(View v) {

			// Gives the clicked button the pressed background and white label, and resets the
			// other four to normal.
			for (int i = 0; i < buttons.length; i++) {
				if (v == buttons[i]) {
					buttons[i].setBackgroundDrawable(new BitmapDrawable(btnClickBitmap));
					buttons[i].setImageBitmap(bitmapFonts.get(i).get("clickedFont"));
				} else {
					buttons[i].setBackgroundDrawable(new BitmapDrawable(btnBitmap));
					buttons[i].setImageBitmap(bitmapFonts.get(i).get("unclickedFont"));
				}
			}
			// Saves the previous button's order before lastClickedButton moves to v, so buttonMove
			// can compare old and new.
			oldBtnOrder = (Integer) (lastClickedButton.getTag());
			lastClickedButton = (ImageButton) v;
		}
		
		// 按钮移动
		public void buttonMove(View v) {
			// Tags were set as Integers in initButtons; a view without one would fail this
			// unboxing.
			int newBtnOrder = (Integer) (v.getTag());
			System.out.println("old=" + oldBtnOrder + " new=" + newBtnOrder);
			// Moving to a later tab slides the old text out to the left and the new text in from
			// the right, as from tag 2 to tag 4; moving to an earlier tab, or between equal tags,
			// mirrors it.
			if (oldBtnOrder < newBtnOrder) {
				tv_info_in.startAnimation(leaveToLeft);
				tv_info_out.startAnimation(enterFromRight);
			} else {
				tv_info_in.startAnimation(leaveToRight);
				tv_info_out.startAnimation(enterFromLeft);
			}
			// Keeps the order in step with lastClickedButton for the next click.
			oldBtnOrder = newBtnOrder;
		}

		/**
		 * Runs with the leave animations on tv_info_in: it shows tv_info_out with the new text
		 * while the old text slides away, then hides tv_info_out at the end.
		 */
		AnimationListener tv_out_AnimationListener = new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				

				// backgroundFlag was set in onClick before the animation began, so it matches the
				// new topic.
				if (backgroundFlag) {
					tv_info_out.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_help_dialog_operatenotice));
				} else {
					tv_info_out.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				// Reads the content field now, so it shows whatever onClick last stored.
				tv_info_out.setText(getRichString(content));
				tv_info_out.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			// tv_info_out is hidden again once tv_info_in has taken over the new text.
			public void onAnimationEnd(Animation animation) {
				tv_info_out.setVisibility(View.GONE);
			}
		};

		/**
		 * Runs with the enter animations on tv_info_out: when the slide ends it copies the new
		 * background and text into tv_info_in, so the resting view shows the new topic.
		 */
		AnimationListener tv_in_AnimationListener = new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				
				
				if (backgroundFlag) {
					tv_info_in.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_help_dialog_operatenotice));
				} else {
					tv_info_in.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				}
				tv_info_in.setText(getRichString(content));
			}
		};
		
		/**
		 * Turns the help text's markup into HTML and parses it. For example, a string such as
		 * [meta fontColor=#f00/]red[meta /] becomes <font color=#f00>red</font> before the final
		 * </font> is added.
		 */
		public Spanned getRichString(String msg) {
			
			// Only the first marker opens a font tag; every later one first closes the previous
			// font, so font tags never nest.
			msg = msg.replaceFirst("\\[meta fontColor", "<font color");
			msg = msg.replaceAll("\\[meta fontColor", "</font><font color");
			// Must run before the next step; otherwise "/]" inside "[meta /]" would turn into ">"
			// and leave "[meta >" behind.
			msg = msg.replaceAll("\\[meta /]", "</font>");
			msg = msg.replaceAll("/]", ">");
			// Html.fromHtml ignores plain newlines, so they are turned into breaks to keep the
			// line layout of the string resources.
			msg = msg.replaceAll("\n", "<br>");
			// 末尾补上font结束标记
			msg = msg + "</font>";
			
			// The trailing </font> closes the last opened font. On text without markers it is an
			// unmatched close tag, and the result still shows no extra text.
			return Html.fromHtml(msg);
		}

}
