/*
 * Shows a ranking screen for the top hundred players and the current user's own standing. onCreate
 * builds the layout and sends three rank requests through AllMessage. Each reply reaches execute,
 * and handleRankDatas parses it. The first record of every reply fills the header with the user's
 * own rank and data. The remaining records are merged into allDatas, sorted by numeric rank and
 * drawn by the BaseAdapter. Tapping a row requests that player's profile, and a second reply code
 * opens PersonInfoActivity with the tapped node's icon id.
 */
package com.obreno.wawapak.hall;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.font.WawaTypeface;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class RankActivity extends GameActivity{
	/**
	 * Shared by the adapter, the click listener and handleRankDatas, and re-sorted by intRanking
	 * after every batch, so a ListView position is also an index into this list.
	 */
	private List<Node> allDatas = new ArrayList<Node>();
	
	private String TAG = "RankActivity";
	
	private Typeface numberTypeface;
	private int firstRankColor, firstNickNameColor, firstDataColor;
	private int secondRankColor, secondNickNameColor, secondDataColor;
	private int thirdRankColor, thirdNickNameColor, thirdDataColor;
	private int commonRankColor, commonNickNameColor, commonDataColor;
	private Drawable firstCup, secondCup, thirdCup;
	private BaseAdapter adapter;
	private Typeface typeface;
	private Resources res;
	/**
	 * Remembered on tap so the later profile reply in execute can attach this player's icon id.
	 */
	private Node selectedNode;
	private String defaultRegion;
	private View footer;
	private boolean soundPlayed = false;
	
	private int goldVipColor, silverVipColor, copperVipColor;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		
		//request the top 100 rank data in three batches
		WaWaSystem.showWait(this, getString(R.string.common_loading_data), "...");
		// The three ranges cover positions 1–100. The list is sorted after each batch, so the
		// final order does not depend on which reply arrives first.
		requestRankDatas(1, 40);
		requestRankDatas(41, 40);
		requestRankDatas(81, 20);
		
	}
	
	private void initLayout(){
		res = getResources();
		typeface = WawaTypeface.getPosterTypeface(this);
		numberTypeface = WawaTypeface.getASHTypeface(this);
		initColors();
		setContentView(R.layout.rank);
		initAdapter();
		initList();
		initStaticText();
		initStaticDrawable();
		
		initButtons();
		
		initBackground();
		
		
	}
	
	private void initList(){
		ListView lv = (ListView)findViewById(R.id.list_rank_content);
		// The footer is added before setAdapter because older ListView versions reject
		// addFooterView after an adapter is set. It is removed in handleRankDatas once enough rows
		// have loaded.
		footer = getLayoutInflater().inflate(R.layout.rank_footer, null);
		lv.addFooterView(footer);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits at position allDatas.size(), so this bound stops a footer tap
				// from reaching get(). The userId always parses, because handleRankDatas builds it
				// from readInt.
				if(position >= 0 && position < allDatas.size()){
					Node node = allDatas.get(position);
					if(node != null && node.userId != null && !node.userId.equals("")){
						selectedNode = node;
						GameHelp.personInfo(RankActivity.this, Integer.parseInt(node.userId));
					}else{
						LogWawa.e("position err.");
					}
				}
			}
		});
	}
	
	private void initBackground(){
		findViewById(R.id.btn_rank_return).setBackgroundDrawable(BitmapUtil.getDrawable(RankActivity.this, R.drawable.btn_back));
		findViewById(R.id.img_rank_title).setBackgroundDrawable(BitmapUtil.getDrawable(RankActivity.this, R.drawable.icon_rank_title));
	}
	
	private void initButtons(){
		View v = findViewById(R.id.btn_rank_return);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.scale_leave_to_right_bottom);
			}
		});
		ChangeImageButtonStyle.setButtonStateChangeListener(v);
	}

	private void initStaticDrawable() {
		// Only the first three drawables are used, as the cups for list positions 0, 1 and 2.
		Drawable[] cups = BitmapUtil.getDrawables(RankActivity.this, R.drawable.icons_rank_cup, 1, 3, 1.0f, true);
		this.firstCup = cups[0];
		this.secondCup = cups[1];
		this.thirdCup = cups[2];
	}
	
	private void initStaticText(){
		String cash = getString(R.string.rank_data_loading);
		
		// getScreenHeight returns an int, so the division truncates before the value becomes a
		// float; a 480-pixel screen gives 480 / 22 = 21, not 21.8.
		float dataSize = getScreenHeight() / 22;
		
		int titleColor = res.getColor(R.color.yellow_dialog_title);
		((TextView)findViewById(R.id.txt_rank_my_cash)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dataSize);
		((TextView)findViewById(R.id.txt_rank_my_cash)).setText(getString(R.string.rank_your_cash) + cash + "...");
		
		((TextView)findViewById(R.id.txt_rank_mine)).setTextSize(TypedValue.COMPLEX_UNIT_PX, dataSize);
		((TextView)findViewById(R.id.txt_rank_mine)).setText(
				String.format(getString(R.string.rank_your_rank), " ", " "));

		
		View includeTitle = findViewById(R.id.include_rank_title);
		TextView[] views = new TextView[]{
				(TextView)includeTitle.findViewById(R.id.txt_rank_row_a),
				(TextView)includeTitle.findViewById(R.id.txt_rank_row_b),
				(TextView)includeTitle.findViewById(R.id.txt_rank_row_c),
				(TextView)includeTitle.findViewById(R.id.txt_rank_row_d),
				(TextView)includeTitle.findViewById(R.id.txt_rank_row_e),
		};
		
		String[] titles = new String[]{
				getString(R.string.rank_ranking),
				getString(R.string.rank_nick_name),
				getString(R.string.rank_user_id),
				getString(R.string.rank_region),
				getString(R.string.rank_data),
		};
		
		// views and titles are parallel arrays, one entry per column of the header row.
		for(int i = 0; i < views.length; i++){
			views[i].setText(titles[i]);
			views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, dataSize * 1.3f);
			views[i].setTypeface(typeface);
			views[i].setTextColor(titleColor);
			views[i].setBackgroundDrawable(res.getDrawable(R.drawable.rank_title_background));
		}
		
		defaultRegion = getString(R.string.rank_region_default);
	}
	
	private void initColors(){
		firstRankColor = res.getColor(R.color.yellow_rank_text);
		firstNickNameColor = firstRankColor;
		firstDataColor = firstRankColor;
		
		secondRankColor = res.getColor(R.color.silver_rank);
		secondNickNameColor = res.getColor(R.color.pink_rank_text);
		secondDataColor = secondRankColor;
		
		thirdRankColor = res.getColor(R.color.orange_dialog_text);
		thirdNickNameColor = res.getColor(R.color.green_rank_text);
		thirdDataColor = res.getColor(R.color.brown_rank_text);
		
		commonRankColor = res.getColor(R.color.red_rank_text);
		commonNickNameColor = Color.BLACK;
		commonDataColor = Color.BLACK;
		
		// Nickname colours for vip values 1, 2 and 3, chosen in resetUnitDatas.
		goldVipColor = res.getColor(R.color.pink_vip_gold);
		silverVipColor = res.getColor(R.color.green_vip_silver);
		copperVipColor = res.getColor(R.color.brown_vip_copper);
		
	}
	
	private void initAdapter(){
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return allDatas.size();
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled convertView already carries the ViewHost tag set in buildUnit. It may
				// still show another player's data, so resetUnitDatas must overwrite every field.
				if(convertView == null){
					convertView = buildUnit();
				}
				resetUnitDatas((ViewHost)convertView.getTag(), position);
				return convertView;
			}
		};
	}
	
	protected void resetUnitDatas(ViewHost viewHost, int position) {
		if(position >= 0 && position < allDatas.size()){
			Node node = allDatas.get(position);
			
			viewHost.txt_data.setText(node.data);
			viewHost.txt_nickName.setText(node.nickName);
			viewHost.txt_userId.setText(node.userId);
			viewHost.txt_region.setText(node.region);
			viewHost.txt_data.setTextColor(commonDataColor);
			
			// The switch is on the list position, not on intRanking. The first three rows show a
			// cup and hide the rank text. Other rows show the rank text and clear the cup so a
			// recycled row does not keep one.
			switch(position){
			case 0 : 
				GameHelp.setVisiblity(viewHost.txt_ranking, false);
				viewHost.img_cup.setImageDrawable(firstCup);
				break;
			case 1 : 
				GameHelp.setVisiblity(viewHost.txt_ranking, false);
				viewHost.img_cup.setImageDrawable(secondCup);
				break;
			case 2 :
				GameHelp.setVisiblity(viewHost.txt_ranking, false);
				viewHost.img_cup.setImageDrawable(thirdCup);
				break;
			default : 
				GameHelp.setVisiblity(viewHost.txt_ranking, true);
				viewHost.txt_ranking.setText(node.ranking);
				viewHost.txt_ranking.setTextColor(commonRankColor);
				
				viewHost.img_cup.setImageDrawable(null);
			}
			
			int nickColor = commonNickNameColor;
			
			// vip 1, 2 and 3 map to gold, silver and copper colours. Any other value, including 0,
			// keeps the black common colour.
			switch(node.vip){
			case 1 : 
				nickColor = goldVipColor;
				break;
			case 2 :
				nickColor = silverVipColor;
				break;
			case 3 :
				nickColor = copperVipColor;
				break;
			}
			
			viewHost.txt_nickName.setTextColor(nickColor);
		}
	}

	protected View buildUnit() {
		
		// The same truncating division as in initStaticText. The ranking column is drawn 1.2 times
		// larger and the region column 0.85 times as large.
		float nickSize = getScreenHeight() / 22;
		float idSize = nickSize;
		
		
		
		View row = getLayoutInflater().inflate(R.layout.rank_row, null);
		ViewHost host = new ViewHost();
		
		host.txt_ranking = (TextView)row.findViewById(R.id.txt_rank_row_a);
		host.txt_nickName = (TextView)row.findViewById(R.id.txt_rank_row_b);
		host.txt_userId = (TextView)row.findViewById(R.id.txt_rank_row_c);
		host.txt_region = (TextView)row.findViewById(R.id.txt_rank_row_d);
		host.txt_data = (TextView)row.findViewById(R.id.txt_rank_row_e);
		host.img_cup = (ImageView)row.findViewById(R.id.img_rank_cup);
		
		
		host.txt_ranking.setTextSize(TypedValue.COMPLEX_UNIT_PX, nickSize * 1.2f);
		host.txt_nickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, nickSize);
		host.txt_userId.setTextSize(TypedValue.COMPLEX_UNIT_PX, idSize);
		host.txt_region.setTextSize(TypedValue.COMPLEX_UNIT_PX, idSize * 0.85f);
		host.txt_data.setTextSize(TypedValue.COMPLEX_UNIT_PX, nickSize);
		
		row.setBackgroundResource(R.drawable.rank_selector);
		host.txt_ranking.setTypeface(numberTypeface);
		
		row.setTag(host);
		return row;
	}

	/**
	 * Proportion of real-screen.
	 */
	public float getScale(){
		// Uses a 480-pixel height as the base, so a 720-pixel-high screen gives 1.5.
		return getScreenHeight() / 480f;
	}
//-----------------------------------------------------------External methods
	@Override
	public boolean execute(Message msg) {
		int name = msg.what;
		BytesReader reader = (BytesReader)msg.obj;
		Log.i(TAG, ">>execute name = " + Integer.toHexString(name));
		boolean ok = true;
		switch(name){
			// Every rank reply hides the wait dialog that onCreate shows, so the first batch to
			// arrive ends it.
			case 196866 :
				handleRankDatas(reader);
				WaWaSystem.ignoreWait();
				break;
			// The profile reply's reader is passed on unparsed for PersonInfoActivity to read. The
			// icon id is added only when a row was tapped first.
			case 65821 :
				
				Intent intent = new Intent();
				intent.putExtra("page", 1);
				intent.putExtra("reader", reader);
				if(selectedNode != null)
					intent.putExtra("iconId", selectedNode.iconId);
				intent.setClass(this, PersonInfoActivity.class);
				startActivity(intent);
				break;
			default : ok = super.execute(msg);
		}
		return ok;
	}
	
	/**
	 * Fields are read in the exact order the server writes them. Values the screen does not need
	 * are still read and discarded so the reader stays aligned. If the type byte is not 0x17, the
	 * reply is dropped and the list is left unchanged.
	 */
	private void handleRankDatas(BytesReader reader){
		int type = reader.readByte();
		if(type != 0x17) {
			Log.e(TAG, "Rank message type error!Type=" + type);
			return;
		}

		int count = reader.readUnsignedShort();
		Log.i(TAG, "Type=" + type + " count=" + count);
		List<Node> nodes = new ArrayList<Node>();
		
		for(int i = 0; i < count; i++){
			Node node = new Node();
			
			node.userId = "" + reader.readInt();
			node.nickName = reader.readUTF();
			node.iconId = reader.readInt();
			reader.readUTF();
			node.vip = reader.readByte();
			node.gender = reader.readByte();
			node.onLineType = reader.readByte();
			reader.readInt();
			node.intRanking = reader.readInt();
			node.data = "" + reader.readInt();
			reader.readUTF();
			reader.readUTF();
			reader.readByte();
			
			node.ranking = "" + node.intRanking;
			
			// The first record of every batch describes the current user, so it only updates the
			// header and is never added to the list.
			if(i == 0)
				setMyData(node);
			else
				nodes.add(node);
		}
		
		// Reward strings are skipped only to move the reader past them to the region list.
		int rewordCount = reader.readUnsignedShort();

		for(int i = 0; i < rewordCount; i++){
			reader.readUTF();
		}

		int size = reader.readUnsignedShort();
		Log.i(TAG, "Region count=" + size);
		for(int i = 0; i < size; i++){
			String region = reader.readUTF();
			// Region index 0 belongs to the user's own record, so region i goes to nodes[i-1].
			// With 41 records there are 40 nodes, and regions 1–40 fill nodes 0–39. Regions beyond
			// the node count are ignored, and a null or empty region becomes defaultRegion.
			if(i > 0 && i <= nodes.size()){ //the first index(i==0) is {my rank data} which does not have region attribute.
				Node node = nodes.get(i-1);
				node.region = region == null || region.equals("") ? defaultRegion : region;
				Log.i(TAG, node.toString());
			}
		}

		// Node.equals matches on intRanking and userId. If the batch's first node is already
		// present, the whole batch is skipped so a repeated reply does not double the rows. Only
		// that first node is checked.
		if(nodes.size() > 0 && !allDatas.contains(nodes.get(0))){
			allDatas.addAll(nodes);
		}
		Collections.sort(allDatas, sorter);
		
		adapter.notifyDataSetChanged();
		
		// Once at least 99 rows are held, the footer is removed from the list.
		if(allDatas.size() >= 99){
			if(footer != null){
				ListView lv = (ListView)findViewById(R.id.list_rank_content);
				lv.removeFooterView(footer);
			}
		}
		
		if(!soundPlayed){
			soundPlayed = true;
			
		}
		
	}
	
	/**
	 * A rank of 0 or above 100 is shown with the out-of-range message and today's date. Otherwise
	 * the header shows the rank and date, and the cash line always shows the record's data value.
	 */
	private void setMyData(Node myRankDatas) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if(myRankDatas.intRanking == 0 || myRankDatas.intRanking > 100)
			//没有进入前100
			((TextView)findViewById(R.id.txt_rank_mine)).setText(
					String.format(getString(R.string.rank_your_rank_out), sdf.format(new Date())));
		else
			((TextView)findViewById(R.id.txt_rank_mine)).setText(
					String.format(getString(R.string.rank_your_rank), myRankDatas.ranking, sdf.format(new Date())));
		((TextView)findViewById(R.id.txt_rank_my_cash)).setText(getString(R.string.rank_your_cash) + myRankDatas.data);
	}
	
	/**
	 * The payload is 16 bytes: three header bytes, the user id int, rank id 10, the byte 6, then
	 * the start index and count as shorts. A call of (41, 40) asks for positions 41–80.
	 */
	private void requestRankDatas(int beginPosition, int count) {

		BytesWriter w = new BytesWriter(25);
		w.write(new byte[]{0x03, 0x01, 0x01});

		w.writeInt(WaWaSystem.sysUser.getIntValue(0)); // user id
		
		final int REQUEST_RANK_DATA = 10;
		w.writeInt(REQUEST_RANK_DATA); // rank id
		
		final int REQUEST_DATA = 6;
		w.writeByte(REQUEST_DATA); // 6代表数据
		
		w.writeShort(beginPosition); // start index
		w.writeShort(count); // count
		byte[] data = w.toByteArray();
		AllMessage.send(data);
	}
//-----------------------------------------------------------Inner classes
	private Comparator<Node> sorter = new Comparator<Node>(){
		@Override
		public int compare(Node object1, Node object2) {
			// Sorts ascending by intRanking. Collections.sort is stable, so nodes with equal ranks
			// keep their merge order, and a node with rank 0 sorts before rank 1.
			return object1.intRanking - object2.intRanking;
		}
	};
	
	/**
	 * One parsed rank record. Numeric values are also kept as strings so they can go straight into
	 * TextViews.
	 */
	static class Node{
		int iconId;
		int gender;
		int intRanking;
		int onLineType;
		String ranking;
		String userId;
		String nickName;
		String region;
		String data;
		int vip;
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Node [ranking=").append(ranking).append(", userId=").append(userId)
					.append(", nickName=").append(nickName).append(", region=").append(region)
					.append(", data=").append(data).append(", gender=").append(gender)
					.append(", onLineType=").append(onLineType).append(", vip=").append(vip).append("]");
			return builder.toString();
		}
		@Override
		public boolean equals(Object o) {
			if(this == o)
				return true;
			if(o == null)
				return false;
			if(getClass() != o.getClass())
				return false;
			
			Node other = (Node)o;
			if(this.intRanking != other.intRanking)
				return false;
			if(this.userId == null){
				if(other.userId != null)
					return false;
			}
			else if(!userId.equals(other.userId))
				return false;
			return true;
		}
	}
	
	/**
	 * Holds a row's six child views, stored as the row's tag so recycled rows skip the
	 * findViewById calls.
	 */
	static class ViewHost{
		TextView txt_ranking;
		ImageView img_cup;
		TextView txt_userId;
		TextView txt_nickName;
		TextView txt_region;
		TextView txt_data;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same exit animation as the return button in initButtons.
		overridePendingTransition(0, R.anim.scale_leave_to_right_bottom);
	}

//----------------------------------------------------------- custom methods
	private int getScreenWidth(){
		return WaWaSystem.screenWidth;
	}
	
	private int getScreenHeight(){
		return WaWaSystem.screenHeight;
	}
}
