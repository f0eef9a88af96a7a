/*
 * Shows a two-tab list of treasure entries, one grid per tab inside a ViewFlipper, built from
 * Intent extras. initDatas turns the extras into one list of row maps per tab, each holding a
 * multiple image, a progress string and a title, and stores them in allDatas. Both grids get
 * adapters that read allDatas at currentTabIndex, so whichever grid is visible shows the selected
 * tab's rows. Tapping the inactive tab swaps the tab frames, updates currentTabIndex, refreshes
 * the target grid and slides it in, with the direction set by which tab was chosen.
 */
package com.obreno.wawapak.hall;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreasureActivity extends GameActivity {

	/**
	 * Row view holder, stored in each inflated row's tag so getView can refill a recycled row
	 * without calling findViewById again.
	 */
	class ViewHost {
		ImageView imgMultiple;
		TextView txtPrise;
		TextView txtProgress;
		TextView txtTilte;
	}

	/**
	 * These constants serve both as Intent extra key prefixes (suffixed with the tab index) and as
	 * keys of each row map in allDatas.
	 */
	public static final String PROGRESS_NUMBER = "bouts";
	private static final String TAG = "TreasureActivity";
	public static final String TXT_TITLE = "txtMultiple";
	public static final String ZONE_MULTIPLE = "zoneMutiple";
	public static final String ZONE_WIN_TYPE = "zoneWinType";
	/**
	 * Built once in initStaticBitmap and recycled in onDestroy.
	 */
	private Bitmap countNumber;

	/**
	 * Selected tab; both adapters and setRoomData index allDatas with it, and tab buttons carry
	 * their index as an Integer tag to compare against it.
	 */
	private int currentTabIndex = 0;

	private Animation enterFromLeft;

	private Animation enterFromRight;

	private String introduce;

	private Animation leaveToLeft;

	private Animation leaveToRight;

	/**
	 * Outer list holds one entry per tab, in Intent index order; the inner lists hold one map per
	 * row.
	 */
	private List<List<Map<String, Object>>> allDatas = new ArrayList(2);

	private ImageButton[] tabs;

	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);

		// 1024 is WindowManager FLAG_FULLSCREEN and feature 1 is FEATURE_NO_TITLE; the feature
		// request has to come before setContentView.
		getWindow().setFlags(1024, 1024);
		requestWindowFeature(1);
		setContentView(R.layout.treasure_list);
		// Data is loaded before the layout so the grid adapters already have rows; animations are
		// loaded before the buttons can be tapped.
		initDatas();
		initLayout(this);
		initAnimations();
		initButtons(this);
	}

	private void initAnimations() {
		enterFromLeft = AnimationUtils.loadAnimation(this,
				R.anim.push_enter_from_left);
		leaveToLeft = AnimationUtils.loadAnimation(this,
				R.anim.push_leave_to_left);
		enterFromRight = AnimationUtils.loadAnimation(this,
				R.anim.push_enter_from_right);
		leaveToRight = AnimationUtils.loadAnimation(this,
				R.anim.push_leave_to_right);
	}

	/**
	 * Reads "count" tab groups; for group i it reads the lists under zoneMutiple+i, bouts+i and
	 * txtMultiple+i. Row count comes from the bouts list, so the multiples and names lists must be
	 * at least as long.
	 */
	private void initDatas() {
		Intent intent = getIntent();
		int count = intent.getIntExtra("count", 0);
		Resources res = getResources();
		for (int index = 0; index < count; index++) {

			ArrayList<Integer> multiples = intent
					.getIntegerArrayListExtra(ZONE_MULTIPLE + index);
			ArrayList<Integer> bouts = intent
					.getIntegerArrayListExtra(PROGRESS_NUMBER + index);
			ArrayList<String> names = intent
					.getStringArrayListExtra(TXT_TITLE + index);
			Log.i(TAG, "get bouts:" + bouts.toString());
			int len = bouts.size();
			List<Map<String,Object>> list = new ArrayList(len);
			for (int j = 0; j < len; j++) {
				Map<String,Object> map = new HashMap(len);
				Drawable multipleDrawable = new BitmapDrawable(res,
						getRoomMultipleText(this, multiples.get(j)));
				map.put(ZONE_MULTIPLE, multipleDrawable);
				// target is the bout count rounded up to the next multiple of 20
				String progress = String.format(
						getString(R.string.treasure_progress),
						new Object[] {
								bouts.get(j),
								Integer.valueOf(((int) ((bouts.get(j) - 1) / 20) + 1) * 20) });
				map.put(PROGRESS_NUMBER, progress);
				map.put(TXT_TITLE, String.format(
						getString(R.string.treasure_title), names.get(j)));

				list.add(map);
			}
			allDatas.add(list);
		}
		introduce = getString(R.string.treasure_introduce);
	}

	private void initLayout(Activity activity) {
		initStaticBitmap(activity);
		initTabs(activity);
		initGrids(activity);
		initBackground();
	}

	/**
	 * Tab A gets the checked frame and tab B the unchecked one, matching currentTabIndex 0;
	 * changeTab later moves these frames by swapping them.
	 */
	private void initBackground() {
		findViewById(R.id.btn_treasure_back).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.btn_back));
		findViewById(R.id.img_treasure_title).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.icon_task));
		findViewById(R.id.btn_treasure_tab_A).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.frame_tab_checked));
		findViewById(R.id.btn_treasure_tab_B).setBackgroundDrawable(
				BitmapUtil.getDrawable(this, R.drawable.frame_tab_unchecked));
	}

	private void initGrids(Activity activity) {
		GridView[] grids = new GridView[] {
				(GridView) activity.findViewById(R.id.grid_treasure_contentA),
				(GridView) activity.findViewById(R.id.grid_treasure_contentB) };
		for (int index = 0; index < grids.length; index++) {
			grids[index].setAdapter(getAdapter(activity));
			// A transparent selector, so no highlight is drawn behind a pressed cell.
			grids[index].setSelector(new ColorDrawable(0));
		}
	}

	private void initTabs(Activity activity) {
		ImageButton btn_tabA = (ImageButton) findViewById(R.id.btn_treasure_tab_A);
		ImageButton btn_tabB = (ImageButton) findViewById(R.id.btn_treasure_tab_B);
		tabs = new ImageButton[] { btn_tabA, btn_tabB };

		// getScreenHeight returns an int, so this divides as integers before widening: a height of
		// 480 gives 32, and the label height below becomes (int)(1.1 * 32) = 35.
		float itemTextHeight = getScreenHeight() / 15;
		Log.i("charge", "text height=" + itemTextHeight);
		View.OnClickListener tabListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Taps on the tab that is already selected do nothing, so changeTab always gets a
				// different tab.
				if (!v.getTag().equals(Integer.valueOf(currentTabIndex))) {
					changeTab(v);
				}
			}
		};
		int textHeight = (int) (1.1F * itemTextHeight);
		int borderColor = activity.getResources().getColor(
				R.color.darkbrown_dialog_text);
		String[] titles;

		// Region "hk" picks a different pair of tab title strings; any other region uses the
		// second pair.
		if (WaWaSystem.getRegion().equals("hk")) {
			titles = new String[] { "\u7669\u5b50\u9b25\u5730\u4e3b",
					"\u6b61\u6a02\u9b25\u5730\u4e3b" };
		} else {
			titles = new String[] { "\u765e\u5b50\u6597\u5730\u4e3b",
					"\u6b22\u4e50\u6597\u5730\u4e3b" };
		}
		for (int index = 0; index < tabs.length; index++) {
			// The title strings are rendered into bitmaps in white (-1) with a dark brown border
			// and the poster typeface, then set as the button image.
			tabs[index].setImageBitmap(new BitmapFont(titles[index], textHeight)
					.setColor(-1).disableBold().setBorder(borderColor)
					.setFont(WawaTypeface.POSTER, activity).getBitmap());
			tabs[index].setOnClickListener(tabListener);
			// The index tag is what the click listener and changeTab use to identify the tab.
			tabs[index].setTag(Integer.valueOf(index));
		}

		// Tab A is drawn in front because it starts selected; changeTab brings the newly selected
		// tab to the front in the same way.
		findViewById(R.id.layout_treasure_tabs).bringToFront();
		btn_tabA.bringToFront();
	}

	private void initStaticBitmap(Activity activity) {
		Resources res = activity.getResources();
		// Scales with the screen: a height of 480 gives a multiple text height of 40 and here
		// (int)(40 * 1.8) = 72, with borders of 72/6 = 12 and 72/13 = 5 pixels.
		int textHeight = (int) (getMultipleTextHeight() * 1.8F);
		int borderColor = res.getColor(R.color.blue_dialog_border);
		int innerBorderColor = res.getColor(R.color.blue_dialog_text);

		if (countNumber == null) {
			countNumber = new BitmapFont("/ 20", textHeight).setColor(-1)
					.setBorder(textHeight / 6, borderColor)
					.setBorder(textHeight / 13, innerBorderColor).enableItalic()
					.getBitmap();
		}
	}

	private void initButtons(Activity activity) {
		activity.findViewById(R.id.btn_treasure_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// The custom exit animation has to be set right after finish to replace
						// the default transition.
						TreasureActivity.this.finish();

						TreasureActivity.this
								.overridePendingTransition(
										0,
										R.anim.scale_leave_to_right_bottom);
					}
				});
	}

	private BaseAdapter getAdapter(final Activity activity) {
		return new BaseAdapter() {
			// Counts the rows of the selected tab, not of the grid this adapter belongs to; with
			// no tab data at all it reports 0 rows.
			public int getCount() {
				List list = null;
				if (allDatas.size() != 0) {
					list = allDatas.get(currentTabIndex);
				}
				if (list == null) {
					Log.e(TAG, "list=null");
					return 0;
				}
				return list.size();
			}
			
			public Object getItem(int position) {
				return null;
			}
			
			public long getItemId(int arg0) {
				return 0L;
			}
			
			public View getView(int position, View convertView,
					ViewGroup parent) {

				// A new row is inflated only when the grid has no view to recycle; the holder in
				// the tag is then reused for every later position.
				if (convertView == null) {
					convertView = buildRoomView();
				}
				TreasureActivity.ViewHost holder = (TreasureActivity.ViewHost) convertView
						.getTag();

				setRoomData(holder, position);
				return convertView;
			}
		};
	}

	/**
	 * Inflates one treasure row, wires a ViewHost into its tag and fills the parts that are the
	 * same for every row: the introduction text and the two background images.
	 */
	private View buildRoomView() {
		Log.i(TAG, "Build new room view.");
		View convertView = getLayoutInflater().inflate(R.layout.treasure_item,
				null);
		TreasureActivity.ViewHost holder = new TreasureActivity.ViewHost();
		holder.txtTilte = ((TextView) convertView
				.findViewById(R.id.txt_treasure_title));
		holder.imgMultiple = ((ImageView) convertView
				.findViewById(R.id.img_treasure_room_type));
		holder.txtProgress = ((TextView) convertView
				.findViewById(R.id.txt_treasure_progress));
		((TextView) convertView.findViewById(R.id.txt_treasure_text))
				.setText(Html.fromHtml(getIntroduceText()));

		convertView.setTag(holder);
		convertView.findViewById(R.id.img_treasure_background)
				.setBackgroundDrawable(
						BitmapUtil.getDrawable(this,
								R.drawable.frame_treasure_introduce));
		convertView.findViewById(R.id.img_treasure_proceding)
				.setBackgroundDrawable(
						BitmapUtil.getDrawable(this,
								R.drawable.icon_proceeding));
		return convertView;
	}

	/**
	 * Copies the row map at index in the selected tab into the holder's views: progress text,
	 * multiple image and title.
	 */
	private void setRoomData(ViewHost holder, int index) {
		Map<String,Object> map = (Map<String,Object>) allDatas.get(currentTabIndex).get(
				index);
		holder.txtProgress.setText((String) map.get(PROGRESS_NUMBER));
		holder.imgMultiple.setBackgroundDrawable((Drawable) map
				.get(ZONE_MULTIPLE));
		holder.txtTilte.setText((String) map.get(TXT_TITLE));

	}

	/**
	 * Draws the multiple value followed by the getMultipleText suffix. With a text height of 40 it
	 * gets a white border of 40/4 = 10 and a brown border of 40/8 = 5.
	 */
	private Bitmap getRoomMultipleText(Activity activity, int multiples) {
		Resources res = activity.getResources();
		return new BitmapFont(String.valueOf(multiples).concat(getMultipleText()),
				getMultipleTextHeight())
				.setFont(WawaTypeface.getPosterTypeface(this))
				.setColor(res.getColor(R.color.yellow_dialog_text))
				.setBorder(getMultipleTextHeight() / 4, -1)
				.setBorder(getMultipleTextHeight() / 8,
						res.getColor(R.color.brown_dialog_title)).getBitmap();
	}

	/**
	 * Swapping backgrounds moves the checked frame onto the tapped tab and the unchecked one onto
	 * the old tab.
	 */
	private void changeTab(View v) {
		v.bringToFront();
		Drawable checked = tabs[currentTabIndex].getBackground();
		Drawable unChecked = v.getBackground();
		v.setBackgroundDrawable(checked);
		tabs[currentTabIndex].setBackgroundDrawable(unChecked);

		int oldTabIndex = currentTabIndex;
		currentTabIndex = ((Integer) v.getTag()).intValue();

		// Moving to a higher tab index counts as moving left: the new grid enters from the right
		// and the old one leaves to the left; the reverse otherwise.
		boolean toLeft = false;
		if (currentTabIndex > oldTabIndex) {
			toLeft = true;
		}

		GridView[] grids = new GridView[] {
				(GridView) findViewById(R.id.grid_treasure_contentA),
				(GridView) findViewById(R.id.grid_treasure_contentB) };
		((BaseAdapter) grids[currentTabIndex].getAdapter())
				.notifyDataSetChanged();

		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.flipper_treasure);
		flipper.setInAnimation(toLeft ? enterFromRight : enterFromLeft);
		flipper.setOutAnimation(toLeft ? leaveToLeft : leaveToRight);
		// The grid is looked up by its position among the flipper's children instead of assuming
		// it matches the tab index.
		int childIndex = flipper.indexOfChild(grids[currentTabIndex]);
		flipper.setDisplayedChild(childIndex);
	}

	/**
	 * Renders a bout count as italic text in the price colour, using the same size and border
	 * widths as the countNumber bitmap.
	 */
	private Bitmap getBoutNumber(int bouts) {
		Resources res = getResources();
		int textHeight = (int) (getMultipleTextHeight() * 1.8f);
		int borderColor = res.getColor(R.color.blue_dialog_border);
		int innerBorderColor = res.getColor(R.color.pink_dialog_text);
		int textColor = res.getColor(R.color.yellow_vip_price_text);
		Bitmap bmp = new BitmapFont(String.valueOf(bouts), textHeight)
				.setColor(textColor).setBorder(textHeight / 6, borderColor)
				.setBorder(textHeight / 13, innerBorderColor).enableItalic()
				.getBitmap();
		return bmp;
	}

	private String getIntroduceText() {
		return introduce;
	}

	private String getMultipleText() {
		return "\u500d";
	}

	private int getMultipleTextHeight() {
		// For example, a screen height of 480 gives 40.
		return (int) (getScreenHeight() / 12.0F);
	}

	private int getScreenHeight() {
		return WaWaSystem.screenHeight;
	}

	private int getScreenWidth() {
		return WaWaSystem.screenWidth;
	}

	protected void onDestroy() {
		if (countNumber != null) {
			countNumber.recycle();
		}
		// Asks the VM to collect garbage now that the bitmap is released; the VM is free to ignore
		// the request.
		System.gc();
		System.gc();
		super.onDestroy();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the on-screen back button.
		overridePendingTransition(0, R.anim.scale_leave_to_right_bottom);
	}
	
}
