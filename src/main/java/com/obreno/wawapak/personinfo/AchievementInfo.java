/*
 * Builds the achievement tab of a personal-info screen and fills a GridView of achievement images
 * from server messages. execute() parses message 65831 into parallel arrays of ids, flags, names
 * and descriptions, plus a goal-data array. It then requests remote images for the owned entries,
 * installs an ImageAdapter and stores the owned count in SharedPreferences. Message 16711681
 * refreshes the grid when images arrive. The shared field count decides how many cells the adapter
 * reports, and the two tab buttons switch it between the owned and total counts. Tapping an owned
 * cell opens a description popup at once, while tapping a locked one sends a request and leaves
 * mHandler to reopen the popup from the saved cell fields.
 */
package com.obreno.wawapak.personinfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.ResourceUserInterface;

import java.util.Arrays;

/**
 * 个人信息 > 成就
 */
public class AchievementInfo implements View.OnClickListener, ResourceUserInterface{
	/**
	 * Root of the inflated layout, handed out by getView().
	 */
	private View mView;
	private Activity mActivity;
	private TextView latestNum, allNum;
	private ImageView allIcon, communityIcon, matchIcon, gameIcon,
			latestHonor, allHonor, smallIcon;
	/**
	 * Both arrays are replaced in setBackGround by the slices from BitmapUtil.getBitmaps, so the
	 * initial four-slot arrays are never read.
	 */
	private Bitmap iconBmp[] = new Bitmap[4],
			buttonBmp[] = new Bitmap[4];
	private GridView mGridView;
	private SharedPreferences msPreferences;
	//成就
	private int honorId[], flag[];//所有成就的信息
	private String honorName[],honorDes[];//所有成就的名称、描述
	/**
	 * Indexed by grid position in showWindow, but its length comes from a separate count in the
	 * message, not from allHonorCount.
	 */
	private int achieveData[];//目标完成数据
	private int userId,moduleID;//指定用户id，模块id
	private int userHonorCount,allHonorCount;//指定用户拥有的成就数量、所有成就数量
	//图片对话框
	public PopupWindow popupWindow;
	private ImageView desTitle;
	private TextView desContent,goalNum;
	private Bitmap popPrompt;
	private Bitmap loadingBmp,noneBmp;
	/**
	 * Progress value set through setData and shown before the "/" goal in the popup for locked
	 * achievements.
	 */
	private String data;
	/**
	 * The tapped cell is saved here so the no-argument showWindow() used by mHandler can reopen
	 * the popup for it.
	 */
	private View unitView;//点击item获取的view
	private int unitPosition;//点击item获取的position位置
	private int xPosition,yPosition;//点击item获取的控件在屏幕上位置
	/**
	 * Read by ImageAdapter.getCount; set to userHonorCount or allHonorCount by setDatas and the
	 * tab buttons.
	 */
	private int count;//总共显示的个数
	/**
	 * Any message posted here shows the popup for the last tapped cell and then clears the wait
	 * state, so it relies on the item click having set unitView and unitPosition first.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			showWindow();
			WaWaSystem.ignoreWait();
		};
	};
	
	/**
	 * findViews must run first because setBackGround and setListener both use the views it looks
	 * up.
	 */
	public AchievementInfo(Activity activity) {
		this.mActivity = activity;
		findViews();
		setBackGround();
		setListener();
	}

	private void findViews() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.person_achievement, null);
        latestNum = (TextView) mView.findViewById(R.id.achievement_textView_latestNum);
        allNum = (TextView) mView.findViewById(R.id.achievement_textView_allNum);
        allIcon = (ImageView) mView.findViewById(R.id.achievement_imageView_allIcon);
		communityIcon = (ImageView) mView.findViewById(R.id.achievement_imageView_communityIcon);
		matchIcon = (ImageView) mView.findViewById(R.id.achievement_imageView_matchIcon);
		gameIcon = (ImageView) mView.findViewById(R.id.achievement_imageView_gameIcon);
		latestHonor = (ImageView) mView.findViewById(R.id.achievement_imageView_latest);
		allHonor = (ImageView) mView.findViewById(R.id.achievement_imageView_all);
		smallIcon = (ImageView) mView.findViewById(R.id.achievement_imageView_icon);
		mGridView = (GridView) mView.findViewById(R.id.achievement_myGridView);
	}
	
	/**
	 * commit() writes synchronously; the key always holds the latest owned count parsed by
	 * execute.
	 */
	private void saveAchievementNums(int num){
		msPreferences = mActivity.getSharedPreferences("AchievementNums", Activity.MODE_PRIVATE);
		msPreferences.edit().putInt("userHonorCount", num).commit();
	}
	
	private void setListener() {
		communityIcon.setOnClickListener(this);
		matchIcon.setOnClickListener(this);
		gameIcon.setOnClickListener(this);
		latestHonor.setOnClickListener(this);
		allHonor.setOnClickListener(this);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int location[]=new int[2];
				view.getLocationOnScreen(location);//输出开始在屏幕上显示坐标值
				unitView=view;
				xPosition=location[0];
				yPosition=location[1];
				unitPosition=position;
				//若获取即将解锁的成就则发送请求
				if(position>userHonorCount-1)
					AllMessage.sendRequestInfo(Integer.parseInt(PersonInfoActivity.userID), 
							31, PersonInfoActivity.gameID, honorId[position]);
				if(position<=userHonorCount-1){
					showWindow(view, position, location[0], location[1]);
				}
			}
		});
	}

	private void setBackGround() {
		// Placeholders used by the adapter: loadingBmp while a remote image is missing, noneBmp
		// for every locked cell.
		loadingBmp=BitmapUtil.decodeResource(mActivity, R.drawable.achievement_loading, true);
		noneBmp=BitmapUtil.decodeResource(mActivity, R.drawable.achievement_none, true);
		mView.findViewById(R.id.achievement_linear_title).setBackgroundDrawable(
				BitmapUtil.getDrawable(mActivity, R.drawable.bg_personal_title, null));
		// The loop below reads slices 0–3, one per category icon.
		iconBmp = BitmapUtil.getBitmaps(mActivity, R.drawable.btn_personal_title, 1, 4, 1.0f, true);
		ImageView[] icon = {allIcon, communityIcon, matchIcon, gameIcon};
		for (int i = 0; i < 4; i++) {
			icon[i].setImageBitmap(iconBmp[i]);
			// The community and match icons are disabled; their clicks only show the building
			// prompt.
			if (i == 1 || i == 2) {
				GameHelp.setDisable(icon[i], true);
			}
		}
		buttonBmp = BitmapUtil.getBitmaps(mActivity, R.drawable.btns_achievement, 1, 4, 1.0f, true);
		// Tab pair 0/3 marks "latest" as selected; onClick uses 2/1 for "all" selected.
		latestHonor.setImageBitmap(buttonBmp[0]);
		allHonor.setImageBitmap(buttonBmp[3]);
		smallIcon.setImageBitmap(iconBmp[3]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.achievement_imageView_communityIcon:
			GameHelp.basicDialog(mActivity, mActivity.getString(R.string.building_prompt));
			break;
		case R.id.achievement_imageView_matchIcon:
			GameHelp.basicDialog(mActivity, mActivity.getString(R.string.building_prompt));
			break;
		case R.id.achievement_imageView_latest:
			latestHonor.setImageBitmap(buttonBmp[0]);
			allHonor.setImageBitmap(buttonBmp[3]);
			// requestLayout only schedules a pass, so the count assigned after it is what getCount
			// reads when the grid lays out again.
			mGridView.requestLayout();
			count=userHonorCount;
			break;
		case R.id.achievement_imageView_all:
			latestHonor.setImageBitmap(buttonBmp[2]);
			allHonor.setImageBitmap(buttonBmp[1]);
			mGridView.requestLayout();
			count=allHonorCount;
			break;

		default:
			break;
		}
	}

	public View getView() {
		return mView;
	}

	/**
	 * Returns true when the message id is handled here; msg.obj must be a BytesReader for both
	 * handled ids.
	 */
	public boolean execute(Message msg) {
		boolean rtn = true;
		int[] ids;
		BytesReader reader = (BytesReader) msg.obj;
		switch (msg.what) {
		case 65831:
			userId = reader.readInt();
			moduleID = reader.readInt();
			// Counts are unsigned shorts, so each ranges from 0 to 65535.
			userHonorCount=reader.readUnsignedShort();
			allHonorCount = reader.readUnsignedShort();
			honorId=new int[allHonorCount];
			flag=new int[allHonorCount];
			honorName=new String[allHonorCount];
			honorDes=new String[allHonorCount];
			for (int i = 0; i < allHonorCount; i++) {
				honorId[i] = reader.readInt();
				flag[i] = reader.readByte();
				honorName[i]=reader.readUTF();
				honorDes[i]=reader.readUTF();
				LogWawa.i("honorId["+i+"]="+honorId[i]+";flag["+i+"]="+flag[i]+";honorName["+i+"]="+honorName[i]+";honorDes["+i+"]="+honorDes[i]);
			}
			// Goal data has its own length prefix, independent of allHonorCount.
			int totalhonorCount=reader.readUnsignedShort();
			achieveData=new int[totalhonorCount];
			for (int i = 0; i < totalhonorCount; i++) {
				achieveData[i] = reader.readInt();
				LogWawa.i("总成就="+totalhonorCount+";目标完成数据="+achieveData[i]);
			}
			LogWawa.i("成就列表：userId="+userId+";moduleID="+moduleID+";userHonorCount="+userHonorCount+";allHonorCount="+allHonorCount);
			
			// Image requests go out before the adapter is set, and the wait is cleared only after
			// the saved count is written.
			sendRequestMedia();
			setDatas();
			saveAchievementNums(userHonorCount);
			WaWaSystem.ignoreWait();
			break;
		// 发送指定多个图片请求，返回收到图片消息
		case 16711681:
			// Image ids are only logged; notifyDataSetChanged makes getView look each image up
			// again, and the null check covers images that arrive before setDatas installs the
			// adapter.
			ids = msg.getData().getIntArray("ImageIds");
			if(mGridView.getAdapter()!=null)
			((BaseAdapter) mGridView.getAdapter()).notifyDataSetChanged();
			LogWawa.i("成就图片返回"+"Remote image ids=" + Arrays.toString(ids));
			break;

		default:
			// Unknown ids report false so the caller can route them elsewhere.
			rtn = false;
			break;
		}
		return rtn;
	}
	
	private void sendRequestMedia(){
		LogWawa.i();
		// Only owned achievements get images, and a failed request for one id is logged without
		// stopping the rest.
		for (int i = 0; i < userHonorCount; i++) {
			try {
				RemoteImage.sendImageRequest(12, honorId[i], "0", moduleID, honorId[i], 5);
			} catch (Exception e) {
				LogWawa.e("erro==honorId null");
			}
		}
		
	}
	
	/**
	 * Each new list resets the tabs to "latest" and the grid to the owned count; getCount reads
	 * count during the later layout, so assigning it after setAdapter still applies.
	 */
	private void setDatas(){
		latestHonor.setImageBitmap(buttonBmp[0]);
		allHonor.setImageBitmap(buttonBmp[3]);
		latestNum.setText(""+userHonorCount);
		allNum.setText("/"+allHonorCount);
		mGridView.setAdapter(new ImageAdapter(mActivity));
		count=userHonorCount;
	}
	
	/**
	 * 图片对话框
	 * @return
	 */
	private PopupWindow buildItemWindow() {
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View buidView = inflater.inflate(R.layout.achievement_des, null);
		desTitle=(ImageView) buidView.findViewById(R.id.achievement_imageView_title);
		desContent=(TextView) buidView.findViewById(R.id.achievement_textView_content);
		goalNum=(TextView) buidView.findViewById(R.id.achievement_textView_goal_number);
		
		// The popup is one fifth of the screen width by height/3.2: on an 800×480 screen that is
		// 160×150, drawn over the prompt bitmap.
		popPrompt=BitmapUtil.decodeResource(mActivity, R.drawable.pop_achievement_promp, true);
		final PopupWindow desWindow = new PopupWindow(buidView, (int)(WaWaSystem.screenWidth / 5f),
				(int)(WaWaSystem.screenHeight / 3.2f));
		desWindow.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), popPrompt));
		desWindow.setOutsideTouchable(true);//设置触碰到面板之外时隐藏
		buidView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The listener returns false, so touches are never consumed, and an outside touch
				// also dismisses the window.
				switch (event.getAction()) {
				case MotionEvent.ACTION_OUTSIDE:
					desWindow.dismiss();
					break;
				}
				return false;
			}
		});
		return desWindow;
	}
	
	public void setData(String data){
		this.data=data;
	}
	
	private void showWindow() {
		showWindow(unitView, unitPosition, xPosition, yPosition);
	}
	
	/**
	 * The popup and its child views are built once and reused; any exception while filling them,
	 * such as a position outside an array, is logged and the window is still shown.
	 */
	public void showWindow(View view,int position,int x,int y){
		if (popupWindow == null) 
			popupWindow =buildItemWindow();
		try {
			desTitle.setImageBitmap(new BitmapFont(
					honorName[position], WaWaSystem.screenHeight / 22, false)
					.setBorder(4, mActivity.getResources().getColor(R.color.purple_dialog_text))
					.setColor(mActivity.getResources().getColor(R.color.pink_gender_text)).getBitmap());
			desContent.setText(honorDes[position].trim());
			// With data "2" and achieveData[5] = 10 this reads prefix + "2/10"; owned positions
			// then overwrite it with the completed text.
			goalNum.setText(mActivity.getResources().getString(R.string.person_honor_speed)+data+"/"+achieveData[position]);
			if(position<=userHonorCount-1)
				goalNum.setText(mActivity.getResources().getString(R.string.person_honor_complete));
		} catch (Exception e) {
			LogWawa.i(e);
		}
		// An already open popup is not moved, though its contents were refreshed above. The
		// offsets place it left-aligned near the cell, raised by the popup height less height/48
		// so it sits above the touch point.
		if (!popupWindow.isShowing()) {
			popupWindow.showAtLocation(view, Gravity.TOP
					| Gravity.LEFT, WaWaSystem.screenWidth/17+x,
					y-popupWindow.getHeight()+ WaWaSystem.screenHeight/48);
		}
	}
	
	/**
	 * 显示列表图片
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			LogWawa.i(count);
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: image view setup runs only when a new row is inflated.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.achievement_item, null);
				holder = new ViewHolder();
				holder.icon=(ImageView) convertView.findViewById(R.id.achievement_imageViw_item);
				holder.icon.setAdjustViewBounds(true);//设置该ImageView自动调整边界来保持图片的宽高比
				holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.icon.setPadding(1, 1, 1, 1);
				convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
			Bitmap bitmap=null;
			try {
				// Images are looked up by the id as a string; a failed lookup falls back to the
				// loading bitmap.
				bitmap = RemoteImage.getRemoteImage(""+honorId[position], 5);
			} catch (Exception e) {
				LogWawa.i(e);
			}
			if(bitmap==null){
				bitmap=loadingBmp;
			}
			
			// Locked positions always show noneBmp, even when a remote image exists.
			if(position>userHonorCount-1){
				bitmap=noneBmp;
			}
			holder.icon.setImageBitmap(bitmap);
			return convertView;
		}
		
		class ViewHolder {
			ImageView  icon;
		}
	}
	
	
}
