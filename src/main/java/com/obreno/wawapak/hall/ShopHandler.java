/*
 * Runs the shop's network side. The constructor requests the first page of each tab, execute
 * routes replies by message code, and the handlers fill ShopActivity's shared maps. Item pages are
 * stored under a key of tab × 100 plus the portrait sub-tab; each item triggers an image request,
 * and a runnable refills missing images from the cache every five seconds. sendPurchaseRequest
 * records the price and tab that handlePurchaseResult later shows, so each purchase reply is read
 * against the last request made.
 */
package com.obreno.wawapak.hall;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obreno.wawapak.AllMessage;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商店的服务器部分：请求各页商品（0x110401，回复 0x110402），解析成 ShopActivity 的数据表，
 * 请求商品图片，发出购买请求（GameHelp.sendBuyEquipment，回复 0x110404）并显示结果。
 * 商店类型与主标签一致：0 道具，1 头像，2 VIP。
 */
public class ShopHandler {
	private static final String TAG = "ShopHandler";

	private Handler mHandler;

	private ShopActivity shopActivity;

	// 最近一次购买的价格和所属标签，购买成功界面要用
	private int purchasePrice;

	private int purchaseTab;

	public ShopHandler(Handler handler, ShopActivity activity) {
		mHandler = handler;
		shopActivity = activity;
		// 头像三个子页和道具都先请求第一页（换标签不加载，上拉才加载下一页）；VIP 标签只在香港版显示
		for (int sub = ShopActivity.SUB_TAB_MALE; sub <= ShopActivity.SUB_TAB_OTHER; sub++) {
			loadDatas(ShopActivity.TAB_PORTRAIT, sub, 1);
		}
		loadDatas(ShopActivity.TAB_PROPERTY, 0, 1);
		if (WaWaSystem.getRegion().equals("hk")) {
			loadDatas(ShopActivity.TAB_VIP, 0, 1);
		}
	}

	/**
	 * 请求一页商品。
	 * @param tab 主标签（商店类型）
	 * @param subTab 头像的子页（男、女、其他），其他标签为 0
	 * @param from 从第几个商品开始（从 1 起）
	 */
	public void loadDatas(int tab, int subTab, int from) {
		Log.i(TAG, "loadDatas tab=" + tab + " subTab=" + subTab + " from=" + from);
		// The buffer holds nine bytes: three for the command, one each for tab and sub-tab, two
		// for the start index and two for the page size.
		BytesWriter out = new BytesWriter(9);
		out.write(new byte[]{0x11, 0x04, 0x01});
		out.writeByte(tab);
		out.writeByte(subTab);
		out.writeShort(from);
		out.writeShort(ShopActivity.maxItemsCount);
		AllMessage.send(out.toByteArray());
	}

	public void sendPurchaseRequest(Map<Integer, Object> dataMap) {
		// The map must hold boxed integers under these keys and a numeric price string, or the
		// casts and parseInt throw.
		int id = (Integer) dataMap.get(ShopActivity.ITEM_ID);
		purchaseTab = (Integer) dataMap.get(ShopActivity.STORE_TYPE);
		// 与商品格子里显示的价格一致：VIP 等级 1 按会员价
		String price = (String) (shopActivity.getVipLevel() == 1 ? dataMap.get(ShopActivity.PRICE_VIP_NUMBER)
				: dataMap.get(ShopActivity.PRICE_NUMBER));
		purchasePrice = Integer.parseInt(price);
		GameHelp.sendBuyEquipment(purchaseTab, id, purchasePrice, GameHelp.GETEQUIP_Buy,
				WaWaSystem.sysUser.getIntValue(0), 1, null);
	}

	public boolean execute(Message msg) {
		BytesReader reader = (BytesReader) msg.obj;
		switch (msg.what) {
		case AllMessage.RespStoreEquipment:
			handleItemDatas(reader);
			return true;
		case AllMessage.equipBuyRes:
			handlePurchaseResult(reader);
			return true;
		case AllMessage.receiveRemoteImage:
			shopActivity.updateItemImages(msg.getData().getIntArray("ImageIds"));
			shopActivity.updateAdapter();
			return true;
		default:
			// Unhandled messages have their reader rewound before WaWaSystem sees them, so it
			// reads from the start.
			if (reader != null) {
				reader.reset();
			}
			return WaWaSystem.execute(msg.what, reader);
		}
	}

	/**
	 * 0x110402：byte 商店类型, byte 子页, u16 n, n × [int 商品id, UTF 名称, UTF 介绍, UTF 期限, int 价格]。
	 * 不足一页说明这一页已全部加载。
	 */
	private void handleItemDatas(BytesReader reader) {
		int tab = reader.read();
		int subTab = reader.read();
		int count = reader.readUnsignedShort();
		// The key is tab × 100, plus the sub-tab only for portraits, so each portrait sub-page
		// gets its own list while other tabs always use sub-tab 0 in the key; currentKey below is
		// built with the same formula.
		int key = tab * 100 + (tab == ShopActivity.TAB_PORTRAIT ? subTab : 0);
		Log.i(TAG, "receive " + count + " items, key=" + key);

		Map<Integer, List<Integer>> idMap = shopActivity.getIdMap();
		List<Integer> ids = idMap.get(key);
		if (ids == null) {
			ids = new ArrayList<Integer>();
			idMap.put(key, ids);
		}
		boolean isVip = tab == ShopActivity.TAB_VIP;
		for (int i = 0; i < count; i++) {
			int id = reader.readInt();
			String name = reader.readUTF();
			String describe = reader.readUTF();
			String deadTime = reader.readUTF();
			int price = reader.readInt();

			Map<Integer, Object> datas = new HashMap<Integer, Object>();
			datas.put(ShopActivity.ITEM_ID, id);
			datas.put(ShopActivity.STORE_TYPE, tab);
			datas.put(ShopActivity.ITEM_NAME, name);
			datas.put(ShopActivity.ITEM_DESCRIBE, describe);
			datas.put(ShopActivity.DEAD_TIME, deadTime);
			datas.put(ShopActivity.PRICE_NUMBER, String.valueOf(price));
			datas.put(ShopActivity.PRICE_VIP_NUMBER, String.valueOf((int) (price * shopActivity.getDiscount())));
			shopActivity.getAllDatas().put(id, datas);
			// Each item's data map is replaced on reload, but an id is listed only once, so a
			// repeated page does not duplicate entries.
			if (!ids.contains(id)) {
				ids.add(id);
			}
			ShopActivity.isVIP.put(id, isVip);
			requestImage(tab, id);
		}
		// A short page, with fewer than maxItemsCount items, marks the list complete; a full page
		// leaves it open for another request.
		shopActivity.finishLoadedMap.put(key,
				count < ShopActivity.maxItemsCount ? ShopActivity.STATE_RECEIVED : ShopActivity.STATE_REQUESTED);
		WaWaSystem.ignoreWait();

		int currentKey = shopActivity.currentTitleTab * 100
				+ (shopActivity.currentTitleTab == ShopActivity.TAB_PORTRAIT ? shopActivity.currentSubTab : 0);
		if (key == currentKey) {
			shopActivity.flashItemImages();
		}
		// The flag keeps a single checker running at a time, and the checker clears it when it
		// stops.
		if (!shopActivity.imageUpdating) {
			shopActivity.imageUpdating = true;
			mHandler.postDelayed(imageChecker, 5000L);
		}
	}

	private void requestImage(int tab, int id) {
		int type;
		if (tab == ShopActivity.TAB_PORTRAIT) {
			type = RemoteImage.RemoteImgType_Head;
		} else if (tab == ShopActivity.TAB_VIP) {
			type = RemoteImage.RemoteImgType_Vip;
		} else {
			type = RemoteImage.RemoteImgType_Prop;
		}
		// 图片尺寸按 VIP 与否取，与 ShopActivity.resetItemImages 取图时一致
		shopActivity.isVIPSize = tab == ShopActivity.TAB_VIP;
		RemoteImage.sendImageRequest(type, id, shopActivity.getImageSize());
	}

	/**
	 * 0x110404：先取出商品id、动作、结果、余额和说明，再交给 AllMessage.handleEquipBuyRes 更新余额，
	 * 它返回的失败提示在这里显示。
	 */
	private void handlePurchaseResult(BytesReader reader) {
		// Bare reads skip fields to keep the offsets aligned: a byte, then the id, the action, the
		// result byte, an unused int, the balance and a text.
		reader.read();
		int equipId = reader.readInt();
		int action = reader.read();
		int result = reader.readByte();
		reader.readInt();
		int cash = reader.readInt();
		String desc = reader.readUTF();
		// The reader is rewound so that handleEquipBuyRes parses the whole reply again from the
		// start.
		reader.reset();
		String info = AllMessage.handleEquipBuyRes(shopActivity, reader);
		WaWaSystem.ignoreWait();
		// Replies with action 3 stop after the balance update and show nothing.
		if (action == 3) {
			return;
		}
		if (result == 0) {
			shopActivity.showPurchaseSucess(purchaseTab, equipId, purchasePrice, cash);
			if (purchaseTab == ShopActivity.TAB_PORTRAIT) {
				shopActivity.updateUserPortrait(equipId);
			}
		} else if (info != null) {
			GameHelp.basicDialog(shopActivity, info);
		} else if (desc != null && desc.length() > 0) {
			GameHelp.basicDialog(shopActivity, desc);
		}
	}

	/**
	 * 保险图片更新：图片回复的通知可能在别的界面时到达，每 5 秒从缓存补一次，直到商品图片齐全。
	 */
	private Runnable imageChecker = new Runnable() {
		@Override
		public void run() {
			List<Integer> missing = new ArrayList<Integer>();
			for (Map.Entry<Integer, Map<Integer, Object>> entry : shopActivity.getAllDatas().entrySet()) {
				if (entry.getValue().get(ShopActivity.ITEM_IMAGE) == null) {
					missing.add(entry.getKey());
				}
			}
			// Stops when every stored item has an image or the activity is closing, and clears the
			// flag so the next page can start the checker again.
			if (missing.size() == 0 || shopActivity.isFinishing()) {
				shopActivity.imageUpdating = false;
				return;
			}
			int[] ids = new int[missing.size()];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = missing.get(i);
			}
			shopActivity.updateItemImages(ids);
			shopActivity.updateAdapter();
			// Reposts itself, so the check repeats every five seconds while images are missing.
			mHandler.postDelayed(this, 5000L);
		}
	};
}
