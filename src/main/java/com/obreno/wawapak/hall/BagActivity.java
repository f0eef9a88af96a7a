/*
 * Shows the player's bag as a grid of item cells filled from server replies. onCreate builds the
 * layout, shows a wait dialog and sends two list requests, one for props (type 3) and one for VIP
 * items (type 5). Each list reply reaches execute, which parses the records into allDatas (keyed
 * by userEquipId) and allIDs (grid order), asks for one remote image per item and starts
 * updateItemImages, which polls every 5 seconds until every node has its image. The adapter reads
 * only allIDs and allDatas, and the use button, shown only on stored VIP items, sends a use
 * request whose text reply is shown in a dialog.
 */
package com.obreno.wawapak.hall;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.font.BitmapFont;
import com.obreno.wawapak.font.FontPainter;
import com.obreno.wawapak.game.lord.util.BitmapUtil;
import com.obreno.wawapak.game.lord.util.ChangeImageButtonStyle;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 背包。
 * */
public class BagActivity extends GameActivity {

	/**
	 * One bag entry as parsed by handleItemDatas; the no-argument constructor leaves count at 1
	 * and status at STATUS_STORING until the parser overwrites them.
	 */
	static class Node{
		static final int TYPE_PROPERTY	= 3; // 道具
		static final int TYPE_VIP		= 5; // 会员
		
		/**
		 * A node with this equipType shows its count in the cell; any other equipType shows its
		 * end time instead.
		 */
		static final int EQUIPTYPE_INNER_GAME = 61; //游戏内置。
		
		static final int STATUS_USING	= 1; // 使用中
		static final int STATUS_STORING	= 2; // 寄存中
		
		String name;
		BitmapDrawable image;
		int equipId;
		int userEquipId;
		int type;
		int count = 1;
		int status = STATUS_STORING;
		int equipType;
		String expireTime;
		String endTime;
		int expire;
		int expireUnit;
		
		Node(){}
		
		Node(String name, int equipId,int type){
			this.name = name;
			this.equipId = equipId;
			this.type = type;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("Node [name=").append(name).append(", type=").append(type).append(", count=")
					.append(count).append(", equipId=").append(equipId).append(", endTime=")
					.append(endTime).append(", expireTime=").append(expireTime).append(", expire=")
					.append(expire).append(", expireUnit=").append(expireUnit).append(", status=")
					.append(status).append("]\n");
					
			
			return builder.toString();
		}
		
	}
	
	/**
	 * Views of one grid cell, kept as the cell's tag so a recycled cell can be refilled without
	 * further lookups.
	 */
	class ViewHost{
		ImageView img_item_image;
		TextView txt_item_name;
		ImageButton btn_item_use;
		TextView   txt_item_count;
		TextView txt_item_deadTime;
	}
	
	/**
	 * allIDs keeps arrival order for the grid while allDatas resolves each id to its node; an id
	 * that arrives twice is added to allIDs twice but keeps only the later node in the map, so
	 * both cells show that node.
	 */
	private Map<Integer, Node> allDatas = new HashMap<Integer, Node>();
	private List<Integer> allIDs = new ArrayList<Integer>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The use label bitmap must exist before any cell is built, since buildItemView puts it on
		// every use button.
		initStaticBitmap();
		initLayout();
		// The wait dialog is dismissed in execute when a list or use reply arrives.
		WaWaSystem.showWait(this, getString(R.string.common_loading_data) , "...");
		
		// 个人信息
		initPersonalInfo();
		initSystemButtons();
		requestDatas(Node.TYPE_PROPERTY);
		requestDatas(Node.TYPE_VIP);
	}
	
	private BitmapDrawable img_useItem;
	private void initStaticBitmap(){
		Resources res = getResources();
		
		// Both operands are ints, so the quotient is truncated before widening: a height of 480
		// over a resource value of 25 gives 19, not 19.2.
		float textSize = getScreenHeight() / res.getInteger(R.integer.scale_room_limination);
		
		// The bitmap is rendered only once per activity instance and then shared by all use
		// buttons.
		if (img_useItem == null){
			int orange = res.getColor(R.color.orange_dialog_text),
			brown  = res.getColor(R.color.brown_dialog_title);
			Bitmap tmp = new BitmapFont(res.getString(R.string.bag_use), textSize*1.1f ,false).setBorder(brown)
					.setColor(orange)
					.getBitmap();
			img_useItem = new BitmapDrawable(res, tmp);
		}
	}
	
	private void initPersonalInfo(){
		String str_ender =  getString(R.string.hall_limination_end_wabi);
		
		TextView txt_wabi = (TextView)findViewById(R.id.txt_hall_money_type);
		txt_wabi.setText((WaWaSystem.sysUser.getIntValue(49) + str_ender));
		
	}
	
	private void initLayout(){
		setContentView(R.layout.bag);
		initGrid();
		
		initBackground();
		
	}
	
	private void initBackground(){
		findViewById(R.id.btn_hall_return).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.btn_back));
		findViewById(R.id.btn_hall_charge).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.btn_charge));
		findViewById(R.id.btn_hall_menu).setBackgroundDrawable(BitmapUtil.getDrawable(this, R.drawable.icon_help));
	}
	
	/**
	 * Charge and help buttons are disabled for two seconds after a click by setClickDelay; return
	 * finishes with the same exit animation as the back key.
	 */
	private void initSystemButtons(){
		findViewById(R.id.btn_hall_charge).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setClickDelay(v);
				GameHelp.showCharge();
				
			}
		});
		
		//返回。
		findViewById(R.id.btn_hall_return).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.scale_leave_to_right_bottom);
			}
		});
		
		findViewById(R.id.btn_hall_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i(TAG, "show help dialog.");
				setClickDelay(v);
				String str = getString(R.string.bag_help_content);
				GameHelp.getCommonHelp(BagActivity.this, str);
			}
		});
	}
	
	/**
	 * True while updateItemImages is still rescheduling itself, so a second list reply does not
	 * start a second polling chain.
	 */
	protected boolean imageUpdating;
	
	private BaseAdapter adapter;
	private void initGrid(){
		adapter = new BaseAdapter(){

			@Override
			public int getCount() {
				return allIDs.size();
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
				
				// Only a cell with no recycled view is inflated; a recycled view already carries
				// its ViewHost tag.
				if (convertView == null){
					convertView = buildItemView(position);
				}
				
				ViewHost holder =  (ViewHost) convertView.getTag();
				
				//更新信息。
				resetItemData(position, holder);
				
				
				return convertView;
			}
			
			
			
		};
	
		GridView grid_item = (GridView) this.findViewById(R.id.grid_bag_content);
		grid_item.setAdapter(adapter);
		
	}
	
	
	private View buildItemView(int position){
		Resources res  = getResources();		
		// 初始化单个item的view。
		View view = getLayoutInflater().inflate(R.layout.bag_item, null);
		
		// Sizes come from screen height: at 480 the background is 129 px high (480 × 0.27 = 129.6,
		// truncated) and the image is 100 px square (480 × 0.21 = 100.8).
		view.findViewById(R.id.view_bag_background).getLayoutParams().height = (int)(getScreenHeight() * 0.27f);
		
		final ViewHost holder = new ViewHost();
		
		holder.img_item_image = (ImageView) view.findViewById(R.id.img_bag_image);
		holder.btn_item_use	  = (ImageButton) view.findViewById(R.id.btn_bag_use);
		
		holder.txt_item_count = (TextView) view.findViewById(R.id.txt_bag_count);
		holder.txt_item_deadTime = (TextView) view.findViewById(R.id.txt_bag_deadtime);
		holder.txt_item_name  = (TextView) view.findViewById(R.id.txt_bag_name);
		view.setTag(holder);
	
		// Integer division again, so text size is a whole number of pixels before the 1.1 factor
		// on the deadline text.
		float textSize = 
				getScreenHeight() / res.getInteger(R.integer.scale_bag_text);
		
		holder.txt_item_count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.txt_item_deadTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize*1.1f);
		holder.txt_item_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		int image_width  = (int)(getScreenHeight() * 0.21f);
		int image_height = (int)(getScreenHeight() * 0.21f);
		
		holder.img_item_image.getLayoutParams().height = (int) (image_height);
		holder.img_item_image.getLayoutParams().width = (int) image_width;
	
		holder.btn_item_use.setImageDrawable(img_useItem);
		ChangeImageButtonStyle.setButtonStateChangeListener(holder.btn_item_use);
		FontPainter.setIndent(holder.txt_item_name.getPaint(), 0xAAFFFFFF);
		// The node comes from the button tag, which resetItemData sets only when it shows the
		// button, so every visible button carries a node.
		holder.btn_item_use.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setClickDelay(v);
				GameHelp.basicDialog(WaWaSystem.getActivity(), getString(R.string.bag_use_prompt));
				
				Node node = (Node)v.getTag();
				requestUseItem(node);
				
				
			}
		});
	
		return view;
	}
	
	/**
	 * Positions outside allIDs and ids with no node are skipped, leaving whatever a recycled cell
	 * showed before.
	 */
	private void resetItemData(int position, ViewHost holder){
		if (position >= 0 && position < allIDs.size()){
			
			Node node = allDatas.get(allIDs.get(position));
			
			if (node != null){
				holder.img_item_image.setImageDrawable(node.image);
				holder.txt_item_name.setText(node.name);
				
				if (node.type == Node.TYPE_VIP && node.status == Node.STATUS_STORING){
					changeVisibility(holder.btn_item_use, true);
					
					holder.btn_item_use.setTag(node);
				}else{
					changeVisibility(holder.btn_item_use, false);
				}
				
				if (node.equipType == Node.EQUIPTYPE_INNER_GAME){
					holder.txt_item_count.setText(getString(R.string.bag_count, node.count));
					changeVisibility(holder.txt_item_count, true);
					changeVisibility(holder.txt_item_deadTime, false);
				}else{
					holder.txt_item_deadTime.setText(getString(R.string.bag_deadtime, node.endTime));
					changeVisibility(holder.txt_item_count, false);
					changeVisibility(holder.txt_item_deadTime, true);
				}
				
				// Runs after the count and deadline branch so that VIP cells always end with both
				// texts hidden.
				if (node.type == Node.TYPE_VIP){
					changeVisibility(holder.txt_item_deadTime, false);
					changeVisibility(holder.txt_item_count, false);
					
				}
				
			}
		}
	}
	
	/**
	 * Hidden views use GONE so they give up their space; setVisibility is called only when the
	 * state actually changes, and a null view is ignored.
	 */
	private void changeVisibility(View v, boolean toVisibile){
		if (v != null){
			if (toVisibile){
				if (v.getVisibility() != View.VISIBLE){
					v.setVisibility(View.VISIBLE);
				}
				
			}else{
				if (v.getVisibility() == View.VISIBLE){
					v.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Disables the view at once and re-enables it 2000 ms later, dropping repeated taps in that
	 * window.
	 */
	private void setClickDelay(final View v){
		if (v != null){
			v.setEnabled(false);
			v.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 2*1000l);
		}
	}
	
	/**
	 * Scale factor against a 480-pixel-high screen, e.g. 1.5 at a height of 720.
	 */
	public float getScale() {
		return getScreenHeight() / 480f;
	}
	
	private int getScreenWidth() {
		return WaWaSystem.screenWidth;
	}

	private int getScreenHeight() {
		return WaWaSystem.screenHeight;
	}
	
	/**
	 * msg.obj is taken to be a BytesReader positioned at the payload; the two codes handled here
	 * both close the wait dialog, and every other code goes to the superclass.
	 */
	@Override
	public boolean execute(Message msg) {
		int name = msg.what;
		
		BytesReader reader = (BytesReader) msg.obj;
		Log.i(TAG, ">>execute name = " + Integer.toHexString(name));
		boolean result = false;
		
		switch (name) {
		case 1115906:
			handleItemDatas(reader);
			WaWaSystem.ignoreWait();
			result = true;
			break;
			
		case 1115908:
			handleItemUseResult(reader);
			WaWaSystem.ignoreWait();
			result = true;
			break;
		default:
			result = super.execute(msg);
			break;
		}
		
		return result;
	}
	
	private String TAG = "BagActivity";
	/**
	 * Each pass refreshes the grid so images fetched so far appear, and reposts itself on mHandler
	 * after 5000 ms until resetAllItemImage reports that every node has an image.
	 */
	private Runnable updateItemImages = new Runnable() {
		
		@Override
		public void run() {
			
			imageUpdating = true;
			
			boolean hasAllImage = resetAllItemImage();
			Log.i(TAG, "All image get over=" + hasAllImage);
			
			if (hasAllImage == false){
				mHandler.postDelayed(this, 1000l * 5);
			}else{
				imageUpdating = false;
			}
			adapter.notifyDataSetChanged();
			
		}
	};
	/**
	 * The payload must be read in exactly this order: unsigned short list type, one skipped byte,
	 * unsigned short item count, then per item int userEquipId, int equipId, unsigned short
	 * equipType, UTF name, byte status, skipped byte, unsigned short expire, byte expireUnit, two
	 * UTF strings and int count. Entries are appended and never cleared, so each reply adds to the
	 * grid.
	 */
	private void handleItemDatas(BytesReader reader){
		Log.i(TAG, "handle equipment datas.");
		
		int type = reader.readUnsignedShort();
	
		reader.readByte();
		int count = reader.readUnsignedShort();
		
		Log.i(TAG, "receive " + count + " items' data.");
	
		for(int i = 0 ; i < count; i++){
			Node node = new Node();
			node.type = type;
			
			 node.userEquipId = reader.readInt(); //用户装备id
			 node.equipId = reader.readInt();	   //装备id
		     node.equipType = reader.readUnsignedShort(); //装备种类
		     node.name = reader.readUTF();	   // 装备名
		     
		     node.status = reader.readByte();  //  装备目前使用状态
		   
		     reader.readByte();
		     node.expire = reader.readUnsignedShort(); // 过期时间
		    
		     node.expireUnit = reader.readByte();
		     
		     node.expireTime = reader.readUTF();
		     node.endTime = reader.readUTF();
		     
		     node.count = reader.readInt();		   // 道具数量
		     
		     Log.i(TAG, node.toString());
			
		     allDatas.put(node.userEquipId, node);
		     allIDs.add(node.userEquipId);
		     
		     // Any list type other than 3 is sent as a VIP image request.
		     if (type == 3){	// 3	 道具
		    	 	requestPropertyImage(node.equipId);
		     }else{				// 5 : 会员
		    	 	requestVipImage(node.equipId);
		     }
		}
		adapter.notifyDataSetChanged();
		// Starts the polling chain only if none is running; the first pass runs synchronously on
		// the current thread.
		if (imageUpdating == false){
			updateItemImages.run();
		}
		
	}
	
	/**
	 * A leading unsigned short is skipped; the UTF text that follows is shown to the user as is.
	 */
	private void handleItemUseResult(BytesReader reader){
		reader.readUnsignedShort();
	
		String str = reader.readUTF();
		GameHelp.basicDialog(this, str);
		
	}
	
	private void requestDatas(int type){
		// Room for 20 bytes, one more than is written: 3 header bytes, four shorts (8) and two
		// ints (8).
		BytesWriter writer = new BytesWriter(1*10 + 2*5);
		writer.write(new byte[]{0x11, 0x07, 0x01});
		// 请求类型
		writer.writeShort(type);
		// 地区
		writer.writeShort(WaWaSystem.getRegion().equals("")?1:2);
	
		//寄存、购买、使用、绑定、补时
		writer.writeShort(1);
		writer.writeShort(999);
	
		writer.writeInt(0);
		writer.writeInt(0);
		
		AllMessage.send(writer.toByteArray());
		
	}
	
	/**
	 * Image category 5 is used for props and 4 for VIP items, both at the size tier from
	 * getImageSize.
	 */
	private void requestPropertyImage(int id){
		RemoteImage.sendImageRequest(5, id, this.getImageSize());
	}
	
	private void requestVipImage(int id){
		RemoteImage.sendImageRequest(4, id, this.getImageSize());
	}
	
	/**
	 * Buffer capacity is an estimate of twice the name length plus 40. Fields go out in a fixed
	 * order that the receiver has to parse; the region flag is written as a byte here, whereas
	 * requestDatas writes it as a short.
	 */
	private void requestUseItem(Node node){
		BytesWriter writer = new BytesWriter(node.name.length()*2+40);
		writer.write(new byte[]{0x11, 0x07, 0x03});
		// 道具类型。
		writer.writeShort(node.type);
		// 道具id。
		writer.writeInt(node.equipId);
		// 装备类型
		writer.writeShort(node.equipType);
		// 道具名字
		writer.writeUTF(node.name);
		// 地区
		writer.writeByte(WaWaSystem.getRegion().equals("")?1:2);
		// 选择
		writer.writeShort(1);
		// 装备时用户id
		writer.writeInt(WaWaSystem.sysUser.getIntValue(0));
		// 第二个用户
		writer.writeUTF(null);
		// 选择用户
		writer.writeShort(1);
		// 用户装备id
		writer.writeInt(node.userEquipId);
		writer.writeUTF(null);
		writer.writeByte(WaWaSystem.getRegion().equals("")?1:2);
		
		AllMessage.send(writer.toByteArray());
		
	}
	
	/**
	 * For each node still without an image, looks up a cached bitmap by equipId and size tier and
	 * keeps it on the node; returns true only when every node has an image, and true for an empty
	 * bag.
	 */
	private boolean resetAllItemImage(){
		boolean result = true;
		
		if (allDatas.size() == 0){
			result = true;
		}else{
			
			Resources res = getResources();
			
			Iterator<Map.Entry<Integer, Node>> it = allDatas.entrySet().iterator();
			while(it.hasNext()){
				
				Map.Entry<Integer, Node> entry = (Map.Entry<Integer, Node>)it.next();
				Node node = entry.getValue();
				
				int image_id = node.equipId;
				Drawable resource = node.image;
				
				if (resource == null){	// 没有这个图片。
					Bitmap bitmap = RemoteImage.getRemoteImage(String.valueOf(image_id), getImageSize());
					
					if (bitmap != null){	// 已经拿到了图片.
						resource = new BitmapDrawable(res, bitmap);
						node.image = (BitmapDrawable) resource;
						
						Log.i(TAG, "Got remote image id=" + image_id);
						result &= true;
					}else{
						result = false;
					}
				}
				
			}
		}
		
		return result;
	}
	
	// 根据屏幕高度选择图片尺寸档位。
	public int getImageSize(){ 
		// Heights above 400 give tier 4, 301 to 400 give tier 3 and anything lower tier 2, so 480
		// maps to 4, 320 to 3 and 240 to 2.
		int screenHeight = getScreenHeight(); 
        int targetSize = 2;
        if(screenHeight > 400){
            targetSize = 4;                                   
        }else if(screenHeight > 300){
            targetSize = 3;                           
        }else{
            targetSize = 2;       
        }
        return targetSize;
    }
	
	/**
	 * Same exit animation as the return button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.scale_leave_to_right_bottom);
	}
}
