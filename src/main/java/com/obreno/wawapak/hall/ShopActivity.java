/*
 * Runs the shop screen: three main tabs (TAB_PROPERTY, TAB_PORTRAIT, TAB_VIP) shown as pages of a
 * ViewFlipper, with the portrait page split into three sub-tab grids, and each grid filled by an
 * ItemAdapter that reads item ids from idMap and item fields from allDatas. Every grid is keyed as
 * main tab * 100 + sub tab, and that same key indexes idMap, flashMap, finishLoadedMap and
 * lastIndexMap. When a grid's SfmLoader asks for more data, onLoadData blocks touches and asks
 * ShopHandler for the next page. flashItemImages then attaches cached remote images, refreshes the
 * visible grid and lifts the block. Tapping an item opens a purchase dialog whose buy button hands
 * that item's data map to ShopHandler, and all incoming messages are passed to ShopHandler through
 * execute. A background thread re-reads the user's balance once a second until onDestroy clears
 * it.
 */
package com.obreno.wawapak.hall;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.FontPainter;
import com.obreno.wawapak.font.StrokeTextView;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.item.SfmLoader;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mHandler, mContext and the execute hook used below are inherited, not declared here.
 */
public class ShopActivity extends GameActivity {
	/**
	 * Holds one of the TAB_* values and indexes colNumbers, allGrids, pages and mainTabs. It
	 * starts at 0, but initTitleTabs switches it to TAB_PORTRAIT straight away.
	 */
	public int currentTitleTab = 0;
	public static final int TAB_PROPERTY = 0, TAB_PORTRAIT = 1, TAB_VIP = 2,
			SUB_TAB_MALE = 0, SUB_TAB_FEMALE = 1, SUB_TAB_OTHER = 2;
	// 初始化图片状态
	public static final int STATE_EMPTY = 0, STATE_REQUESTED = 1, STATE_RECEIVED = 2;
	public static final boolean debug = false;

	private ShopHandler shopHandler;
	// 头像
	public static HashMap<Integer, Boolean> isVIP = new HashMap<Integer, Boolean>();
	/**
	 * Page size per request. initGrids divides it by the column count to get rows per page, and
	 * onLoadData divides it again to advance lastIndexMap.
	 */
	public static int maxItemsCount = 24;// 每个页面最多请求数目
	private static int count = 0;
	/**
	 * Evaluated in declaration order, so ITEM_ID is 0 and ITEM_MARK is 12. These are the keys of
	 * each item's map in allDatas, and inserting a name in the middle would shift every later key.
	 */
	public static final int ITEM_ID = count++, STORE_TYPE = count++,
			ITEM_IMAGE = count++, ITEM_NAME = count++,
			ITEM_DESCRIBE = count++, ITEM_INTRODUCE = count++,
			ITEM_COSUME_CODE = count++, ITEM_TIME_UNIT = count++,
			DEAD_TIME = count++, PRICE_ICON = count++,
			PRICE_NUMBER = count++, PRICE_VIP_NUMBER = count++,
			ITEM_MARK = count++;

	/**
	 * Columns per main tab, indexed by TAB_*. The field is static, so once initGrids replaces it
	 * on a narrow screen, later instances in the same process keep the replacement.
	 */
	private static int[] colNumbers = { 3, 4, 3 };

	/**
	 * Only used while currentTitleTab is TAB_PORTRAIT; every other tab reads sub index 0.
	 */
	public int currentSubTab = 0;

	private View[] pages;
	private ImageView[] mainTabs;// 主标签
	/**
	 * Pairs per sub tab in male, female, other order. subTabChange gives the selected tab entry
	 * index * 2 and the others index * 2 + 1.
	 */
	private BitmapDrawable[] subTabs;// 二级标签
	/**
	 * The first index is the TAB_* value and the second is the sub tab. Only the TAB_PORTRAIT row
	 * has three grids.
	 */
	private AbsListView[][] allGrids;// VIP，道具购车，头像购车分别都有grid页面，而头像购车又分为男，女，中性分别有grid页面

	private ViewFlipper mainFlipper;
	private View btns_subTabs;

	/**
	 * Only read through getDiscount.
	 */
	private static final float goldenVipDiscount = 0.8f;
	/**
	 * Passed to FontPainter.setIndent for item names, expiry text and dialog titles.
	 */
	private static final int indentColor = 0xaaffffff;

	private Drawable proItemBg;// 道具项背景
	private Drawable imgItemBg;// 道具项图片背景
	private Drawable priceIcons[];// 价格图标
	// 道具数据
	private Map<Integer, Map<Integer, Object>> allDatas = new HashMap<Integer, Map<Integer, Object>>();
	// 所有ID
	private Map<Integer, List<Integer>> idMap = new HashMap<Integer, List<Integer>>();
	// 图片状态加载标记
	private Map<Integer, Boolean> flashMap = new HashMap<Integer, Boolean>();
	/**
	 * Shared Animation objects. The same instances are reused for both the main flipper and the
	 * portrait flipper.
	 */
	private Animation enterFromLeft, enterFromRight, leaveToLeft, leaveToRight,
			rotate180;
	protected String TAG = getClass().getSimpleName();

	Drawable brwPropertyBg;
	private Drawable brwPortraitBg,
			frameBg, buttonBg, imgClose;
	private Bitmap bmpMarkHot, bmpMarkNew;

	private BitmapDrawable defaultImage;
	/**
	 * Shared between resetItemImages, which sets it per id just before calling getImageSize, and
	 * checkImage, which uses whatever value was left by the last reset.
	 */
	public boolean isVIPSize = false;
	//保险图片更新机制
	public boolean imageUpdating=false;

	/**
	 * vipLevel and cash are filled in by initGlobalDatas. baseImageSize is overwritten from a
	 * string resource in initStrings.
	 */
	private int vipLevel = 0, cash = 0, baseImageSize = 9;

	/**
	 * Per-grid load state keyed by tab * 100 + sub tab (0, 100, 101, 102, 200), seeded with
	 * STATE_EMPTY in initGrids. It is public so it can be updated from outside this class.
	 */
	public Map<Integer, Integer> finishLoadedMap = new HashMap<Integer, Integer>();
	/**
	 * Row count already requested for each grid key. It starts at one page of rows, and onLoadData
	 * advances it by one page per request.
	 */
	private Map<Integer, Integer> lastIndexMap = new HashMap<Integer, Integer>();
	private TextView footView;
	/**
	 * Shared by every item view. The ViewHost tag carries that item's data map, and the current
	 * main tab picks the dialog layout.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ViewHost host = (ViewHost) v.getTag();
			switch (currentTitleTab) {
			case TAB_PORTRAIT:
				buildPurchaseDialogForPortrait(host.datas);
				break;
			default:
				buildPurchaseDialog(host.datas);
				break;
			}
		}
	};

	/**
	 * Full-screen overlay shown by startBlock while a page is loading, so taps cannot reach the
	 * grids.
	 */
	private View blockView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initGlobalDatas runs first so vipLevel is set before any item view is styled.
		// initStaticBitmap runs before initLayout because initSubTabs and the item builders read
		// subTabs, priceIcons and defaultImage.
		super.onCreate(savedInstanceState);
		initGlobalDatas();
		initStaticBitmap();
		initLayout();
		shopHandler = new ShopHandler(mHandler, this);
		WaWaSystem.showWait(this, getString(R.string.common_loading_data), "...");
	}

	private void initLayout() {
		// Order matters here. initTitleTabs calls tabChange before initGrids creates allGrids, and
		// before initBackground assigns btns_subTabs; both are tolerated because resetLoadFlag and
		// setVisibility check for null.
		setContentView(R.layout.shop_main);
		initTitleTabs();// 主标题+主页面
		initSubTabs();// 二级页面标题
		initGrids();// 三个主体页面+二级页
		initPersonalInfo();// 初始化用户信息
		initSystemButtons();
		initBackground();
		initAnimation();
		initBlockView();
		initStrings();
		hkSettings();
	}

	private void initStrings() {
		// Integer.parseInt throws NumberFormatException if the resource is not a plain integer.
		baseImageSize=Integer.parseInt(getString(R.string.shop_image_size));
		
	}

	private void initBlockView() {
		blockView = findViewById(R.id.view_shop_block);
		blockView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogWawa.i(" on block view touch.Action=" + event.getAction());
				// Returning true consumes every touch event while the overlay is visible and in
				// front.
				return true;// 阻止触摸机制
			}
		});
	}

	private void initAnimation() {
		enterFromLeft = AnimationUtils.loadAnimation(this,
				R.anim.push_enter_from_left);
		leaveToLeft = AnimationUtils.loadAnimation(this,
				R.anim.push_leave_to_left);
		enterFromRight = AnimationUtils.loadAnimation(this,
				R.anim.push_enter_from_right);
		leaveToRight = AnimationUtils.loadAnimation(this,
				R.anim.push_leave_to_right);
		rotate180 = AnimationUtils.loadAnimation(this, R.anim.rotate180);
	}

	private void initBackground() {
		findViewById(R.id.btn_hall_return).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.btn_back));
		findViewById(R.id.btn_hall_charge).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.btn_charge));
		((ImageView) findViewById(R.id.btn_hall_menu))
				.setBackgroundDrawable(BitmapUtil.getDrawable(this,
						R.drawable.icon_help));
		// Fixed at 45 pixels, regardless of screen density.
		findViewById(R.id.btn_hall_menu).getLayoutParams().width=45;
		findViewById(R.id.btn_hall_menu).getLayoutParams().height=45;
		findViewById(R.id.layout_shop_main).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.bg_shop));
		findViewById(R.id.flipper_shop_main).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.frame_hall));
				
		findViewById(R.id.head_arrowImageView).setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.arrow));
		((ImageView) findViewById(R.id.img_shop_title))
				.setImageDrawable(BitmapUtil.getDrawable(this, R.drawable.icon_shop_title));
		btns_subTabs = findViewById(R.id.layout_shop_sub_tabs);
		findViewById(R.id.btn_shop_portrait_tab).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.frame_tab_checked));
		findViewById(R.id.btn_shop_property_tab)
				.setBackgroundDrawable(BitmapUtil.getDrawable(this,
						R.drawable.frame_tab_checked));
		findViewById(R.id.btn_shop_vip_tab).setBackgroundDrawable(BitmapUtil.getDrawable(this,
				R.drawable.frame_tab_unchecked));
	}

	private void initStaticBitmap() {
		Resources res = this.getResources();
		float scale = 1.0f;
		// Each resource set is built only while its field is still null.
		if (priceIcons == null) {
			priceIcons = new BitmapDrawable[2];
			priceIcons=BitmapUtil.getDrawables(this, R.drawable.icon_coin_bean, 1, 2, scale, true);
		}

		// Two frames are taken from each strip resource, giving six drawables.
		if (subTabs == null) {
			Bitmap[] maleTabs = BitmapUtil.getBitmaps(this, R.drawable.btns_male,
					1, 2, scale, true);
			Bitmap[] femaleTabs = BitmapUtil.getBitmaps(this, R.drawable.btns_female, 1,
					2, scale, true);
			Bitmap[] otherTabs = BitmapUtil.getBitmaps(this, R.drawable.btns_other,
					1, 2, scale, true);
			subTabs = new BitmapDrawable[] {
					new BitmapDrawable(res, maleTabs[0]),
					new BitmapDrawable(res, maleTabs[1]),
					new BitmapDrawable(res, femaleTabs[0]),
					new BitmapDrawable(res, femaleTabs[1]),
					new BitmapDrawable(res, otherTabs[0]),
					new BitmapDrawable(res, otherTabs[1]), };
		}

		if (bmpMarkNew == null) {
		}

		if (bmpMarkHot == null) {
		}
		if (defaultImage == null) {
			defaultImage = (BitmapDrawable) BitmapUtil.getDrawable(this,
					R.drawable.achievement_loading);
		}
		
		// These drawables are reloaded on every call, unlike the null-checked ones above.
		proItemBg = BitmapUtil.getDrawable(this, R.drawable.frame_shop_prompt);
		imgItemBg = BitmapUtil.getDrawable(this, R.drawable.frame_shop_goods);
		frameBg = BitmapUtil.getDrawable(this, R.drawable.frame_charge_input);
		imgClose = BitmapUtil.getDrawable(this, R.drawable.btn_close);
		brwPropertyBg = BitmapUtil.getDrawable(this,
				R.drawable.frame_shop_prompt);
		brwPortraitBg = BitmapUtil.getDrawable(this,
				R.drawable.frame_shop_prompt);
		buttonBg = BitmapUtil
				.getDrawable(this, R.drawable.frame_shop_btn);

	}

	/**
	 * 主标题+主页面
	 */
	private void initTitleTabs() {
		mainFlipper = (ViewFlipper) findViewById(R.id.flipper_shop_main);
		String[] titles = new String[] { getString(R.string.shop_tab_a),
				getString(R.string.shop_tab_b), getString(R.string.shop_tab_c), };

		mainTabs = new ImageButton[] {
				(ImageButton) findViewById(R.id.btn_shop_property_tab),
				(ImageButton) findViewById(R.id.btn_shop_portrait_tab),
				(ImageButton) findViewById(R.id.btn_shop_vip_tab) };
		// Title text height is 1/15 of the screen height. For example, 480 gives 32 px, and the
		// border becomes (int)(32 / 6.0) = 5 px.
		float txtHeight =getScreenHeight()/15;
		//setTag为标签绑定一个关联数据
		final View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the tab's index in mainTabs, set in the loop below.
				int index = (Integer) v.getTag();
				if(index!=currentTitleTab)
				tabChange(index);
			}
		};

		for (int i = 0; i < mainTabs.length; i++) {
			mainTabs[i].setTag(new Integer(i));
			mainTabs[i]
					.setImageBitmap(new BitmapFont(titles[i], txtHeight)
							.setColor(Color.WHITE)
							.setFont(WawaTypeface.getPosterTypeface(this))
							.disableBold()
							.setBorder((int) (txtHeight / 6.0f), Color.BLACK)
							.getBitmap());
			mainTabs[i].setOnClickListener(clickListener);
		}
		pages = new View[] { findViewById(R.id.layout_shop_page_1),
				findViewById(R.id.layout_shop_page_2),
				findViewById(R.id.layout_shop_page_3) };
		// The portrait tab takes the property tab's layout params so it sits in the first slot.
		// The other two tabs are hidden, and hkSettings may show the VIP tab again.
		mainTabs[TAB_PORTRAIT].setLayoutParams(mainTabs[TAB_PROPERTY]
				.getLayoutParams());
		mainTabs[TAB_PROPERTY].setVisibility(View.INVISIBLE);
		mainTabs[TAB_VIP].setVisibility(View.INVISIBLE);
		mainTabs[TAB_PORTRAIT].bringToFront();
		// Because currentTitleTab starts at 0, this switch actually runs. At this point idMap is
		// empty, so flashItemImages returns early.
		tabChange(TAB_PORTRAIT);
	}

	private void initSubTabs() {
		final Button[] tabs = new Button[] {
				(Button) findViewById(R.id.btn_shop_male_tab),
				(Button) findViewById(R.id.btn_shop_female_tab),
				(Button) findViewById(R.id.btn_shop_other_tab) };

		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				Log.i(TAG, "Sub tab click " + index);
				if (index != currentSubTab)
					subTabChange(index, tabs);
			}
		};

		// Tab 0 starts with its selected drawable, matching currentSubTab = 0.
		tabs[0].setBackgroundDrawable(subTabs[0]);
		tabs[0].setTag(new Integer(0));
		tabs[0].setOnClickListener(clickListener);
		//性别（男 女 其他）标记
		for (int i = 1; i < tabs.length; i++) {
			// Unselected drawables sit at odd indexes, so the female tab (i = 1) gets subTabs[3]
			// and the other tab gets subTabs[5].
			tabs[i].setBackgroundDrawable(subTabs[i * 2 + 1]);
			tabs[i].setTag(new Integer(i));
			tabs[i].setOnClickListener(clickListener);
		}
	}
	//购车主体页面
	private void initGrids() {
		//如果屏幕宽高比小于16:10 则将每行的展示数目调整
		if (getScreenWidth() / (float) getScreenHeight() < 1.6f) {
			// The float cast avoids integer division. For example, 480x320 gives 1.5, so the
			// columns become 2, 3, 2, while 800x480 gives about 1.67 and keeps 3, 4, 3.
			colNumbers = new int[] { 2, 3, 2 };
		}
		// Rows follow TAB_* order; only the portrait row lists the three sub-tab grids in sub-tab
		// order.
		allGrids = new AbsListView[][] {
				{ (AbsListView) findViewById(R.id.grid_shop_property) },
				{
						(AbsListView) findViewById(R.id.grid_shop_portraitA),
						(AbsListView) findViewById(R.id.grid_shop_portraitB),
						(AbsListView) findViewById(R.id.grid_shop_portraitC) },
				{ (AbsListView) findViewById(R.id.grid_shop_vip) } };
		
		
		// Each grid starts with its own tab's row count, for example 24 / 4 = 6 rows on the
		// portrait grids, or 24 / 3 = 8 on a narrow screen.
		int rows;// 行数(n/每行的数目)
		View footer = this.findViewById(R.id.include_shop_footer);
		
		for (int i = 0; i < allGrids.length; i++) {
			rows = maxItemsCount / colNumbers[i];
			AbsListView[] grids = allGrids[i];
			for (int j = 0; j < grids.length; j++) {
				AbsListView gridView = grids[j];
				((AdapterView) gridView).setAdapter(new ItemAdapter(i));//道具大框
				gridView.setSelector(new ColorDrawable(0));//透明的选中背景
				// All grids share the same footer view but get separate loaders. The loader is
				// stored as the grid's tag, and resetLoadFlag, flashItemImages and subTabChange
				// read it back from there.
				SfmLoader loader = new SfmLoader(this, footer, gridView);
				loader.setOnLoadDataListener(new SfmLoader.OnLoadDataListener() {
					@Override
					public void onLoadData() {
						ShopActivity.this.onLoadData();
					}
				});
				gridView.setTag(loader);
				//修改本身布局
				if (gridView instanceof GridView) {
					((GridView) gridView).setNumColumns(colNumbers[i]);
				}
				// Keys are 0 for the property grid, 100, 101 and 102 for the portrait sub grids,
				// and 200 for the VIP grid.
				int offset = i * 100;
				// 头像购车的每个子页单独记录加载状态
				if (i == TAB_PORTRAIT) {
					finishLoadedMap.put(offset + j, STATE_EMPTY);//0为后台没有加载图片
					lastIndexMap.put(offset + j, rows);
				} else {
					finishLoadedMap.put(offset, STATE_EMPTY);
					lastIndexMap.put(offset, rows);
				}

			}
		}
	}

	/**
	 * 滚动触发事件
	 */
	private void onLoadData() {
		// The block is lifted again by endBlock at the end of flashItemImages.
		startBlock();

		new AsyncTask<Integer, Integer, Integer>() {
			@Override
			protected Integer doInBackground(Integer... params) {
				// The key is built on the background thread from the tab fields as they stand when
				// the task runs.
				int key = currentTitleTab == TAB_PORTRAIT ? currentTitleTab * 100
						+ currentSubTab : currentTitleTab * 100;
				int offset = lastIndexMap.get(key);
				// from is the 1-based index of the next item. For example, on a portrait sub tab
				// with 4 columns, lastIndexMap starts at 6, so from = 6 * 4 + 1 = 25 and the
				// stored rows become 12; the next call gives from = 49.
				int from = offset * colNumbers[currentTitleTab];
				from++;
				offset += maxItemsCount / colNumbers[currentTitleTab];
				lastIndexMap.put(key, offset);
				shopHandler.loadDatas(currentTitleTab, currentSubTab, from);
				// The result is ignored, because onPostExecute does nothing.
				return 0;
			}

			@Override
			protected void onPostExecute(Integer result) {

			}
		}.execute(0);
	}

	/**
	 * volatile because the UI thread writes it in onDestroy while the polling thread reads it in
	 * its loop condition.
	 */
	private volatile Thread infoThread;

	public void initPersonalInfo() {
		// Only one polling thread is ever started; later calls, such as the one from
		// showPurchaseSucess, return here.
		if (infoThread != null)
			return;
		infoThread = new Thread() {
			@Override
			public void run() {
				// The loop ends once onDestroy sets infoThread to null, at the latest one sleep
				// interval later.
				while (infoThread == this) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Written on this thread and read by the posted Runnable, which shows whatever
					// value cash holds when it runs.
					cash = WaWaSystem.sysUser.getIntValue(49);
					final String str_ender = ShopActivity.this.getString(
							R.string.hall_limination_end_wabi);
					// The TextView is updated through the main handler because views may only be
					// changed on the UI thread.
					WaWaSystem.mainhandler.post(new Runnable() {
                                         @Override
						public void run() {
							((TextView) ShopActivity.this
									.findViewById(R.id.txt_hall_money_type))
									.setText(str_ender + ": " + cash);
						}
					});
				}
			}
		};
		infoThread.start();
	}

	private void initGlobalDatas() {
		WaWaSystem.setActivity(this);
		// vipLevel and cash are read once here. vipLevel is not refreshed later, but cash is
		// re-read by the polling thread.
		WaWaSystem.mainhandler = mHandler;
		mContext = this;
		vipLevel = WaWaSystem.sysUser.getIntValue(33);
		cash = WaWaSystem.sysUser.getIntValue(49);
	}

	private void initSystemButtons() {
		ChangeImageButtonStyle
				.setButtonStateChangeListener(findViewById(R.id.btn_hall_charge));
		ChangeImageButtonStyle
				.setButtonStateChangeListener(findViewById(R.id.btn_hall_return));

		findViewById(R.id.btn_hall_charge).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GameHelp.showCharge();
					}
				});

		findViewById(R.id.btn_hall_return).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// overridePendingTransition is called right after finish, so the exit
						// animation replaces the default one.
						ShopActivity.this.finish();
						ShopActivity.this.overridePendingTransition(0, R.anim.scale_leave_to_right_bottom);
					}
				});
		View info = findViewById(R.id.layout_hall_menu_border);
		//帮助按钮
		if (info != null) {
			info.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i(TAG, "Show help dialog.");
					GameHelp.setClickDelay(v, 2000);
					String name = getString(R.string.shop_help_content);
					Dialog d = GameHelp.getCommonHelp(ShopActivity.this,
							name);
					d.getWindow().setWindowAnimations(R.style.animFromRightBottom);
				}
			});
		}
		// Returning false lets the click listener above still fire. The menu icon is tinted on
		// press and restored on release or cancel.
		info.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View c = v.findViewById(R.id.btn_hall_menu);
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					c.getBackground()
							.setColorFilter(
									new ColorMatrixColorFilter(
											ChangeImageButtonStyle.BT_SELECTED));
					c.setBackgroundDrawable(c.getBackground());
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					c.getBackground()
							.setColorFilter(
									new ColorMatrixColorFilter(
											ChangeImageButtonStyle.BT_NOT_SELECTED));
					c.setBackgroundDrawable(c.getBackground());
				}
				return false;
			}
		});
	}
	/**
	 * 创建道具item
	 * @param position 当前位置
	 * @param index 所属主标签(道具，头像，VIP）
	 */
	private View buildItemView(int position, int index) {
		// Inflates one property or VIP cell and keeps its child views in a ViewHost tag, so
		// ItemAdapter.getView can refill reused views without looking them up again.
		View view =this.getLayoutInflater().inflate(
				R.layout.shop_property_item, null);

		ViewHost host = new ViewHost();
		host.itemImage = (ImageView) view
				.findViewById(R.id.img_shop_property_item);//道具图片
		host.itemName = ((TextView) view.findViewById(R.id.txt_shop_item_name));//道具名称
		host.priceIcon = (ImageView) view.findViewById(R.id.img_shop_money_mark);//费用图标
		host.priceNumber = (StrokeTextView) view
				.findViewById(R.id.txt_shop_money_number);//费用数量
		host.deadTime = (TextView) view.findViewById(R.id.txt_shop_deadtime);//过期时间
		host.itemMark = (ImageView) view.findViewById(R.id.img_shop_item_mark);//标记
		setDefaultStyle(host);

		// Pixel sizes: the name is 20, the expiry text is 12 and the price is 18.
		float fontSize = 20;
		host.deadTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 0.6f);
		host.itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		host.priceNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 0.9f);

		view.findViewById(R.id.layout_shop_icon_container);
		FontPainter.setIndent(host.itemName.getPaint(), indentColor);
		FontPainter.setIndent(host.deadTime.getPaint(), indentColor);
		view.setBackgroundDrawable(brwPropertyBg);
		host.itemImage.setBackgroundDrawable(imgItemBg);
		view.setOnClickListener(itemClickListener);
		view.setTag(host);
		return view;
	}
	/**
	 * 头像item view
	 */
	private View buildPortraitUnit() {
		// Portrait cells have no expiry field, so host.deadTime stays null here; setItemViewDatas
		// checks for that.
		View view = getLayoutInflater().inflate(R.layout.shop_portrait_item,
				null);
		ViewHost host = new ViewHost();
		host.itemImage = (ImageView) view
				.findViewById(R.id.img_shop_portrait_item);
		host.itemName = (StrokeTextView) view
				.findViewById(R.id.txt_shop_portrait_name);
		host.priceIcon = (ImageView) view.findViewById(R.id.img_shop_money_mark);
		host.priceNumber = (StrokeTextView) view.findViewById(R.id.txt_shop_money_number);
		host.itemMark = (ImageView) view.findViewById(R.id.img_shop_mark_icon);
		
		setDefaultStyle(host); // 默认样式

		// Integer division happens before the float conversion. For example, 480 / 25 gives 19,
		// and a resource value of 0 would throw ArithmeticException.
		float fontSize = 480 / getResources().getInteger(R.integer.scale_shop_text);

		host.itemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		host.priceNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * 0.9f);
		view.setBackgroundDrawable(brwPortraitBg);
		view.setOnClickListener(itemClickListener);
		view.setTag(host);
		return view;
	}
	
	private void setDefaultStyle(ViewHost host) {
		// Placeholder look for a fresh cell until setItemViewDatas fills in real data.
		host.priceIcon.setImageDrawable(priceIcons[0]);
		host.itemImage.setImageDrawable(defaultImage);
                // Any positive VIP level colours the price yellow, but setPriceBar shows the VIP
                // price only when vipLevel is 1.
                if (vipLevel > 0) {
	
                    host.priceNumber
				.setTextColor(getResources().getColor(R.color.yellow_vip_price_text));
		}

	}
	/**
	 * 填充item数据
	 */
	private void setItemViewDatas(int position, int tabIndex, ViewHost host,
			int subTabIndex) {
		// getCount reads the same idMap list, so position is within range whenever the adapter
		// calls in.
		Integer id = this.idMap.get(tabIndex * 100 + subTabIndex)
				.get(position);
		Map<Integer, Object> datas = allDatas.get(id);
		// On a missing entry the view keeps its old content and old host.datas, which matters for
		// reused convertViews.
		if (datas == null) {
			Log.e(TAG, "datas map = null.tab=" + tabIndex + " subTab="
					+ subTabIndex + " position=" + position);
			return;
		}

		Drawable itemDrawable = (Drawable) datas.get(ITEM_IMAGE);

		if (itemDrawable != null) {
			host.itemImage.setImageDrawable(itemDrawable);
		} else {
			host.itemImage.setImageDrawable(defaultImage);
		}
		// A null ITEM_MARK clears any mark left on a reused view.
		host.itemMark.setImageDrawable((Drawable) datas.get(ITEM_MARK));
		host.itemName.setText((String) datas.get(ITEM_NAME));
		if (host.deadTime != null) {
			host.deadTime.setText((String) datas.get(DEAD_TIME));
		}

		setPriceBar(position, host, datas);

		// Stored so itemClickListener can open the dialog for exactly this item.
		host.datas = datas;

	}
	//价格条
	private void setPriceBar(int position, ViewHost host,
			Map<Integer, Object> datas) {
		// Only level 1 gets PRICE_VIP_NUMBER; level 0 and any other level show PRICE_NUMBER.
		String priceNumber = (String) (vipLevel == 1 ? datas
				.get(PRICE_VIP_NUMBER) : datas.get(PRICE_NUMBER));
		host.priceNumber.setText(priceNumber
				+ getString(R.string.hall_limination_end_wabi));

	}

	/**
	 * Hiding uses INVISIBLE, so the view keeps its layout space. A null view is ignored, which
	 * happens when tabChange runs before btns_subTabs is assigned.
	 */
	private void setVisibility(View v, boolean visibility) {
		if (v == null)
			return;
		if (v.getVisibility() != View.VISIBLE && visibility) {
			v.setVisibility(View.VISIBLE);
		} else if (v.getVisibility() == View.VISIBLE && !visibility) {
			v.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 道具介绍弹出框
	 **/
	private void buildPurchaseDialog(final Map<Integer, Object> dataMap) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = getLayoutInflater().inflate(R.layout.property_introduce,
				null);
		dialog.setContentView(view);
		// A transparent window background lets only the layout's own frame show.
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(00, 00, 00, 00)));
		setDialogContent(dialog, dataMap, view);
		Resources res = getResources();
		if (currentTitleTab == TAB_VIP) {
			// Sizes are set after setContentView because a view inflated with a null root has no
			// layout params until it is attached. The sizes are fixed pixels, with VIP dialogs 48
			// px taller.
			view.getLayoutParams().width=(int)(520);
			view.getLayoutParams().height=(int)(408);

		} else {
			view.getLayoutParams().width=(int)(520);
			view.getLayoutParams().height=(int)(360);

		}
		((TextView) dialog.findViewById(R.id.txt_shop_introduce_content))
				.setMovementMethod(ScrollingMovementMethod.getInstance());
		dialog.findViewById(R.id.btn_shop_introduce_close).setBackgroundDrawable(
				imgClose);
		dialog.findViewById(R.id.btn_shop_introduce_buy).setBackgroundDrawable(
				buttonBg);
		dialog.show();
	}

	/**
	 * Same content as buildPurchaseDialog but with the portrait layout. requestWindowFeature still
	 * comes before setContentView, as Android requires.
	 */
	private void buildPurchaseDialogForPortrait(
			final Map<Integer, Object> dataMap) {
		final Dialog dialog = new Dialog(this);
		View view = getLayoutInflater().inflate(R.layout.portrait_introduce,
				null);
		setDialogContent(dialog, dataMap, view);

		view.findViewById(R.id.btn_shop_introduce_close).setBackgroundDrawable(
				imgClose);
		view.findViewById(R.id.btn_shop_introduce_buy).setBackgroundDrawable(
				buttonBg);
		((ImageView) view.findViewById(R.id.view_shop_portrait_background))
				.setImageDrawable(frameBg);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(00, 00, 00, 00)));
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Fills the name, image, description, both prices and the buy and close actions shared by both
	 * dialog layouts.
	 */
	private void setDialogContent(final Dialog dialog,
			final Map<Integer, Object> dataMap, View view) {
		Resources res = getResources();
		TextView name = (TextView) view.findViewById(R.id.txt_shop_introduce_name);
		name.setText((String) dataMap.get(ITEM_NAME));
		FontPainter.setIndent(name.getPaint(), indentColor);
		
		BitmapDrawable itemImage = (BitmapDrawable) dataMap.get(ITEM_IMAGE);
		ImageView img = (ImageView) view.findViewById(R.id.img_shop_introduce_icon);
		if (itemImage != null) {

			// Wraps the same bitmap in a new BitmapDrawable, so the dialog gets its own drawable
			// object instead of the one the grid cell displays.
			img.setImageDrawable(new BitmapDrawable(res, itemImage.getBitmap()));
		} else {
			img.setImageDrawable(defaultImage);
		}
		String content = (String) dataMap.get(ITEM_DESCRIBE);
		if (content != null) {
			TextView txt_content = (TextView) view.findViewById(R.id.txt_shop_introduce_content);
			if (txt_content != null) {
				txt_content.setText(GameHelp.getRichString(content));
			}

		}
		// Both the normal and VIP price marks use the first price icon.
		view.findViewById(R.id.img_shop_common_price_mark).setBackgroundDrawable(
				priceIcons[0]);
		view.findViewById(R.id.img_shop_vip_price_mark).setBackgroundDrawable(
				priceIcons[0]);

		final String priceEnder = getString(R.string.hall_limination_end_wabi);
		final String priceNumber = (String) dataMap.get(PRICE_NUMBER);
		final String priceVipNumber = (String) dataMap.get(PRICE_VIP_NUMBER);

		((TextView) view.findViewById(R.id.txt_shop_common_price_number)).setText(priceNumber
				+ priceEnder);
		((TextView) view.findViewById(R.id.txt_shop_vip_price_number)).setText(priceVipNumber
				+ priceEnder);

		float textHeight = getScreenHeight()/15;
		Bitmap bmpPurchase = new BitmapFont(getString(R.string.shop_purchase),
				textHeight).setColor(Color.WHITE)
				.setBorder(res.getColor(R.color.blue_dialog_border)).getBitmap();
		ImageButton btnPurchase = (ImageButton) view
				.findViewById(R.id.btn_shop_introduce_buy);
		btnPurchase.setImageBitmap(bmpPurchase);
		btnPurchase.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled first, so a second tap before the dialog closes cannot
				// send the request twice.
				v.setEnabled(false);
				shopHandler.sendPurchaseRequest(dataMap);
				dialog.cancel();
				WaWaSystem.showWait(ShopActivity.this,
						getString(R.string.shop_purchase_delay_prompt), "...");
			}
		});

		ChangeImageButtonStyle.setButtonStateChangeListener(btnPurchase);

		view.findViewById(R.id.btn_shop_introduce_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		System.gc();
		System.gc();
	}

	/**
	 * 道具购买成功展示界面
	 */
	public void showPurchaseSucess(final int titleTabIndex, int equipmentId,
			int price, int cashLeft) {
		Log.i(TAG, "purchase sucess.");
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.shop_purchase_sucess);
		dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(00, 00, 00, 00)));
		Map<Integer, Object> map = allDatas.get(equipmentId);
		// Returns before show, so an unknown id displays nothing.
		if (map == null) {
			Log.e(TAG, "The equipment " + equipmentId + " not found!");
			return;
		}

		float padding = 24;
		// With padding 24 the rect is left 36, top 60, right 36, bottom 36.
		Rect paddingRect = new Rect((int) (padding * 1.5), (int) (padding * 2.5),
				(int) (padding * 1.5), (int) (padding * 1.5));
		dialog.findViewById(R.id.view_shop_purchase_sucess_background).setBackgroundDrawable(
				BitmapUtil.get9Patch(getResources(), R.drawable.frame_prompt, paddingRect));
		ImageView itemImage = (ImageView) dialog.findViewById(R.id.img_shop_result_icon);
		// Portrait results get an extra framed background behind the image.
		if (titleTabIndex == TAB_PORTRAIT) {
			itemImage.setBackgroundResource(R.drawable.portrait_background);
		}
		Drawable image = (Drawable) map.get(ITEM_IMAGE);
		if (image != null) {
			itemImage.setImageDrawable(image);
		} else {
			itemImage.setImageDrawable(this.defaultImage);
		}
		// The format string receives the price first and then the item name.
		String content = String.format(getString(R.string.shop_purchase_sucess), price, (String) map
				.get(ITEM_NAME));
		((TextView) dialog.findViewById(R.id.txt_shop_result_content)).setText(content);
		dialog.findViewById(R.id.img_shop_purchase_sucess_title).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.txt_promp));
		dialog.findViewById(R.id.btn_shop_result_close).setBackgroundDrawable(
				imgClose);
		dialog.findViewById(R.id.btn_shop_result_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
		dialog.show();
		// cash takes the new balance at once, but if the polling thread is already running,
		// initPersonalInfo returns and the next poll overwrites cash from the user data.
		cash = cashLeft;
		initPersonalInfo();
	}

	/* ********辅助方法********* */

	public int getImageSize() {
		int imageSize;
		// VIP images always use size 7. Otherwise the size steps down with screen height; with
		// base 9, heights 480, 320 and 240 give 9, 8 and 7.
		if (isVIPSize) {
			imageSize = 7;
		} else {
			int height = getScreenHeight();
			if (height > 400) {
				imageSize = baseImageSize;
			} else if (height > 300) {
				imageSize = baseImageSize - 1;
			} else {
				imageSize = baseImageSize - 2;
			}
		}
		return imageSize;
	}

	private int getScreenWidth() {
		return WaWaSystem.screenWidth;
	}

	private int getScreenHeight() {
		return WaWaSystem.screenHeight;
	}

	private float getScale() {
		return getScreenHeight() / 480.0f;
	}

	/**
	 * Does nothing when desIndex is already current. Otherwise it moves the checked frame, slides
	 * the flipper in the direction of travel, shows or hides the sub-tab bar, and refreshes the
	 * new grid's load flag and images.
	 */
	private void tabChange(int desIndex) {
		if (desIndex != currentTitleTab) {
			resetZOrders(currentTitleTab, desIndex);
			ViewFlipper flipper = mainFlipper;
			// pages holds the child views, so this gives their position inside the flipper.
			int index = flipper.indexOfChild(pages[desIndex]);
			
			// Moving to a higher tab slides in from the right; moving to a lower one slides in
			// from the left.
			if (desIndex > currentTitleTab) {
				flipper.setInAnimation(enterFromRight);
				flipper.setOutAnimation(leaveToLeft);
			} else {
				flipper.setInAnimation(enterFromLeft);
				flipper.setOutAnimation(leaveToRight);
			}
			flipper.setDisplayedChild(index);			
			currentTitleTab = desIndex;

			if (desIndex == TAB_PORTRAIT) {
				findViewById(R.id.layout_shop_page_2).bringToFront();
				setVisibility(btns_subTabs, true);
			} else {
				setVisibility(btns_subTabs, false);
			}
			// flashItemImages also calls resetLoadFlag at its end, but returns early when the tab
			// has no ids yet, so this call still sets the loader state.
			resetLoadFlag();
			flashItemImages();
		}
	}

	private void resetLoadFlag() {
		// Uses the same key rule as everywhere else: sub index for portrait, 0 otherwise. The
		// loader is marked finished only for STATE_RECEIVED; a missing entry counts as not
		// finished.
		int index = currentTitleTab == TAB_PORTRAIT ? currentSubTab : 0;
		if (allGrids != null) {
			AbsListView grid = allGrids[currentTitleTab][index];
			if (grid != null) {
				SfmLoader loader = (SfmLoader) grid.getTag();
				if (finishLoadedMap != null) {
					if (finishLoadedMap.get(currentTitleTab * 100 + index) != null) {
						loader.setLoadOver(finishLoadedMap.get(
								currentTitleTab * 100 + index).equals(
								STATE_RECEIVED));
					} else {
						loader.setLoadOver(false);
					}
				} else {
					loader.setLoadOver(false);
				}

			}
		}
	}

	/**
	 * Swaps the sub-tab drawables, points the chosen grid's adapter at its own key, flips to that
	 * grid and refreshes it.
	 */
	private void subTabChange(int desIndex, Button[] tabs) {
		for (int i = 0; i < tabs.length; i++) {
			int index = (Integer) tabs[i].getTag();
			if (index != desIndex) {
				tabs[i].setBackgroundDrawable(subTabs[index * 2 + 1]);
			} else {
				tabs[i].setBackgroundDrawable(subTabs[index * 2]);
			}
		}
		final AbsListView[] grids = allGrids[TAB_PORTRAIT];
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper_shop_portrait);
		int childIndex = flipper.indexOfChild(allGrids[TAB_PORTRAIT][desIndex]);
		ItemAdapter adapter = (ItemAdapter) grids[desIndex].getAdapter();
		// Without this the adapter would keep reading key 100, the male list, whatever grid it
		// belongs to.
		adapter.subTabIndex = desIndex;
		
		tabs[desIndex].bringToFront();
		currentSubTab = desIndex;

		flipper.setInAnimation(enterFromRight);
		flipper.setOutAnimation(leaveToLeft);
		// This replaces any listener left on the shared enterFromRight animation, including for
		// the main flipper, and only logs.
		enterFromRight.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				Log.i(TAG, "翻页动画开始");
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				Log.i(TAG,"翻页动画结束");
			}
		});

		flipper.setDisplayedChild(childIndex);
		flashItemImages();// 刷新itemAdapter和图片
		((SfmLoader) grids[desIndex].getTag()).setReachBottom(false);

		Log.i(TAG, "sub tab change to " + childIndex);
	}

	
    
	/**
	 * Looks up the current grid's ids, copies any cached remote images into their data maps,
	 * refreshes the grid and lifts the touch block.
	 */
	public void flashItemImages() {
		Log.i("TAG", "WJL:flashItemImages");
		int key = currentTitleTab == TAB_PORTRAIT ? currentTitleTab * 100
				+ currentSubTab : currentTitleTab * 100;
		Log.i(TAG, "flash item image.Key=" + key);
		Boolean f = this.flashMap.get(key);
		// 取出idMap计算ids
		List<Integer> list = idMap.get(key);
		Log.i("TAG", "alreadyFlash=" + f);
		// No ids means nothing to show yet, and the method returns before endBlock.
		if (list == null || list.size() == 0) {
			Log.i("TAG", "WJL:key=" + key);
			Log.e(TAG, "WJL:There are no ids.");
			return;
		}
		// The previous flag f is only logged, so every call repeats the full refresh.
		flashMap.put(key, true);

		String msg = "WJL:id=";
		final int[] ids = new int[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i);
			msg += ids[i] + " ";
		}
		if (f == null) {
			msg += "alreadyFlash=null";
		} else {
			msg += "alreadyFlash=" + f.equals(true);
		}
		System.out.println(msg);
		
		resetItemImages(ids);							
		// Uses the same grid selection as resetLoadFlag: the current sub grid on portrait,
		// otherwise the single grid.
		AbsListView grid = allGrids[currentTitleTab][currentTitleTab == TAB_PORTRAIT ? currentSubTab : 0];
		((SfmLoader) grid.getTag()).idle();
		//刷新itemAdapter列表数据
		updateAdapter();

		endBlock();
		resetLoadFlag();

	}

	/**
	 * Swaps the two tabs' background drawables, so the checked frame moves to the destination tab,
	 * then raises that tab above the flipper.
	 */
	private void resetZOrders(int currentTabIndex, int desTabIndex) {
		if (currentTabIndex != desTabIndex) {
			View[] tabs = mainTabs;
			Drawable check = tabs[currentTabIndex].getBackground();

			Drawable unCheck = tabs[desTabIndex].getBackground();

			tabs[currentTabIndex].setBackgroundDrawable(unCheck);
			tabs[desTabIndex].setBackgroundDrawable(check);
			mainFlipper.bringToFront();
			tabs[desTabIndex].bringToFront();
		}

	}
	/********* 处理事件 ****************/

	@Override
	public boolean execute(Message msg) {
		int what = msg.what;

		// Every message is handed to ShopHandler, and its result is returned unchanged.
		return shopHandler.execute(msg);
	}

	public void updateAdapter() {
		switch (currentTitleTab) {
		case TAB_PROPERTY:
			// Property and VIP grids are found by id; the portrait grid comes from allGrids by
			// current sub tab.
			AbsListView grid = (AbsListView) findViewById(R.id.grid_shop_property);
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			break;
		case TAB_PORTRAIT:
			((BaseAdapter) allGrids[TAB_PORTRAIT][currentSubTab].getAdapter())
					.notifyDataSetChanged();
			break;
		case TAB_VIP:
			grid = (AbsListView) findViewById(R.id.grid_shop_vip);
			((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	public void updateItemImages(int[] ids) {
		// Public entry for ids from outside this class; a null array is only logged.
		if (ids != null) {
			resetItemImages(ids);
		} else {
			Log.i(TAG, "Image id array = null.");
		}
	}

	public void updateUserPortrait(int equipmentId) {
		int headID = WaWaSystem.sysUser.getIntValue(31);

		// Copies the bought portrait into the RemoteImage cache under the key size-headID, so
		// later lookups for the user's head image get the new picture.
		Map<Integer, Object> map = allDatas.get(equipmentId);
		if (map == null) {
			Log.e(TAG, "头像ID " + equipmentId + " 没找到!");
			return;
		}
		BitmapDrawable image = (BitmapDrawable) map.get(ITEM_IMAGE);
		if (image != null) {
			RemoteImage.putRemoteImage(RemoteImageUtil.getImageSize(2) + "-"
					+ headID, image.getBitmap());
		}

	}
	
	//再此更新系统状态   图片更新加锁（多线程解决冲突)
	private synchronized void resetItemImages(int[] ids) {
		// synchronized because this is reachable from updateItemImages as well as from
		// flashItemImages. Only items that still have no ITEM_IMAGE are looked up, so an image
		// already attached is never replaced.
		if (allDatas.size() != 0) {
			Log.i(TAG, "WJL:Reset item image.Ids=" + Arrays.toString(ids));
			for (int i = 0; i < ids.length; i++) {
				int id = ids[i];
				Map<Integer, Object> map = this.allDatas.get(id);
				if (map == null) {
					Log.e(TAG, "data map = null,id=" + id + " "
							+ Arrays.toString(allDatas.keySet().toArray()));
				} else {
					Object image = map.get(ITEM_IMAGE);
					
					if (image == null) {
						Log.i("getImageSize", "id=" + id + " isVIP="
								+ String.valueOf(isVIP.get(id)));
						// VIP道具使用VIP图片尺寸
						if (isVIP.get(id)) {
							isVIPSize = true;
						} else {
							isVIPSize = false;
						}
						// Looks up the cache by the id's string and the size chosen above; a miss
						// leaves ITEM_IMAGE null so a later call can try again.
						Bitmap bmp = RemoteImage.getRemoteImage(String
								.valueOf(id), getImageSize());
						if (bmp != null) {
							map.put(ITEM_IMAGE, new BitmapDrawable(
									getResources(), bmp));
							Log.i(TAG, "Got remote image id=" + id);
						}
					}
				}
			}
		}
	}

	public boolean checkImage(int id) {
		// The size depends on the current isVIPSize, which is whatever the last resetItemImages
		// call left.
		Bitmap bmp = RemoteImage.getRemoteImage(String.valueOf(id),
				getImageSize());
		return bmp != null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the field ends the balance polling loop.
		infoThread = null;
		allDatas.clear();
		idMap.clear();
		flashMap.clear();
		System.gc();
		System.gc();
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/**
	 * These getters return the live maps, so changes made through them are seen by the adapters.
	 */
	public Map<Integer, Map<Integer, Object>> getAllDatas() {
		return allDatas;
	}

	public Map<Integer, List<Integer>> getIdMap() {
		return idMap;
	}

	public Map<Integer, Boolean> getFlashMap() {
		return flashMap;
	}

	public float getDiscount() {
		return goldenVipDiscount;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.scale_leave_to_right_bottom);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*** 内部类 *****/

	private class ItemAdapter extends BaseAdapter {

		/**
		 * tabIndex is fixed per grid, and subTabIndex is updated by subTabChange; together they
		 * form the idMap key.
		 */
		int tabIndex;

		int subTabIndex = 0;

		ItemAdapter(int index) {
			this.tabIndex = index;
		}

		@Override
		public int getCount() {
			List<Integer> list = idMap.get(tabIndex * 100 + subTabIndex);
			// An unloaded key counts as an empty grid rather than an error.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Always null, because clicks read the data map from the ViewHost tag instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only new views are built; reused ones keep their ViewHost tag and are just refilled.
			if (convertView == null) {
				Log.i(TAG, "create new view index:" + tabIndex + " subTab:"
						+ subTabIndex + " position:" + position);
				switch (tabIndex) {
				case TAB_PORTRAIT:
					convertView = buildPortraitUnit();
					break;
				default:
					convertView = buildItemView(position,
							tabIndex);
					break;
				}
			}
			ViewHost host = (ViewHost) convertView.getTag();
			setItemViewDatas(position, tabIndex, host, subTabIndex);
			return convertView;
		}

	}

	/**
	 * Holder stored as each cell's tag. deadTime is null in portrait cells, and datas is the map
	 * the click listener opens.
	 */
	private class ViewHost {
		TextView itemName;
		ImageView priceIcon;
		StrokeTextView priceNumber;
		ImageView itemImage;
		TextView deadTime;
		ImageView itemMark;
		Map<Integer, Object> datas;
	}

	public void startBlock() {
		// Brought to front so it lies above the grids and catches every touch until endBlock.
		this.blockView.bringToFront();
		GameHelp.setVisiblity(this.blockView, true);
	}

	public void endBlock() {
		GameHelp.setVisiblity(this.blockView, false);
	}
	private void hkSettings(){
		// Shows the VIP tab that initTitleTabs hid only for the "hk" region.
		if (WaWaSystem.getRegion().equals("hk")) {
			mainTabs[TAB_VIP].setVisibility(View.VISIBLE);
		}
	}
}
