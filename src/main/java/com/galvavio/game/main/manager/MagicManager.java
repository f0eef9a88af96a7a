/*
 * Shows emoji animations over players' seats and offers two picker panels for sending them. Each
 * panel is made of a backdrop, a box and one icon per image. All of them are tracked in childBoxs
 * so that clearDialog can remove the whole panel. A pick is turned from its panel position into a
 * network index and sent through GameManager.sendPropRequest. An incoming network index is mapped
 * back to a panel position before the animation plays at a seat. lastSendTime is shared by both
 * panels and limits sends to one every 5 seconds. chooseObject records which child received the
 * last press.
 */
package com.galvavio.game.main.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.AnimationSingleChild;
import com.galvavio.game.objects.touchcontrol.TouchBox;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.logic.GameManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MagicManager {

	Context mContext;
	BaseGameActivity mActivity;
	/**
	 * The position in this array is the logical emoji id used by both panels and by magicIndexs.
	 */
	public static final String[] magicPaths = {
		BitmapPaths.game_face_tixing,
		BitmapPaths.game_face_kaixin,
		BitmapPaths.game_face_fennu,
		BitmapPaths.game_face_baohan,
		BitmapPaths.game_face_bishi,
		BitmapPaths.game_face_bugeili,
		BitmapPaths.game_face_daku,
		BitmapPaths.game_face_deyi,
		BitmapPaths.game_face_gandong,
		BitmapPaths.game_face_jiong,
		BitmapPaths.game_face_shayan,
		BitmapPaths.game_face_shuizhaole };
	ChildObject chooseObject ;
	/**
	 * Maps each logical id 0..11 to the index used on the network; getMagicLogicIndex searches it
	 * in reverse.
	 */
	private final Map<Integer,Integer> magicIndexs = new HashMap<Integer, Integer>();
	
	public MagicManager(BaseGameActivity mActivity) {
		this.mActivity = mActivity;
		mContext = mActivity.getBaseContext();
		// There is one entry per magicPaths element. The values are distinct, so a reverse lookup
		// finds at most one key.
		magicIndexs.put(0, 1004);
		magicIndexs.put(1, 654);
		magicIndexs.put(2, 65);
		magicIndexs.put(3, 1000);
		magicIndexs.put(4, 651);
		magicIndexs.put(5, 1001);
		magicIndexs.put(6, 1005);
		magicIndexs.put(7, 655);
		magicIndexs.put(8, 1002);
		magicIndexs.put(9, 656);
		magicIndexs.put(10, 0);
		magicIndexs.put(11,1003);
	}
	/**
	 * 显示表情动画
	 * @param site
	 * @param netIndex
	 */
	public void showMagic(int site, int netIndex) {
		LogWawa.i("netIndex:"+netIndex);
		int  logicId = getMagicLogicIndex(netIndex);
		LogWawa.i("logicId:"+logicId);
		// An unknown network index yields -1, and any id outside the array is ignored without
		// showing anything.
		if(logicId>=0&&logicId<=magicPaths.length-1){
			showMagic(site, magicPaths[logicId]);
		}
		
	}
	/**
	 * 显示表情动画
	 * @param site
	 * @param path
	 */
	private void showMagic(int site,final String path) {
		LogWawa.i("site:"+site+" paths:"+path); 
		final  AnimationSingleChild child = new AnimationSingleChild(mContext);
		Bitmap bitmap = GlobalSkins.getInstance(mContext).getOneBitmap(path);
		child.addBackground(bitmap);
		// Images wider than 2.16 times their height are split into three frames, and the rest into
		// two. For example, 300×100 (ratio 3) gives 3 frames and 200×100 gives 2.
		if((1.0*bitmap.getWidth()/bitmap.getHeight())>2.16){
			child.setRowAndCol(1, 3);
			child.setPlayBoundary(0, 3, 0, 0);
		}else{
			child.setRowAndCol(1, 2);
			child.setPlayBoundary(0, 2, 0, 0);
		}
		// The animation is centred on a point per seat: the screen centre for yourself, and 30% of
		// the height for the others. In a three-player game, seat 2 sits at 25% of the width; in a
		// four-player game, seat 2 is at 50% and seat 3 at 25%. A site not listed keeps its
		// default position.
		if(GameManager.getInstance().isThreePlayerGame()){
			switch (site) {
			case 0:
				child.setPosition((int)(BaseGameActivity.screenWidth*0.5 - (child.getWidth()/2)),(int) (BaseGameActivity.screenHeight*0.5 - (child.getHeigth()/2)));
				break; 
			case 1:
				child.setPosition((int) (BaseGameActivity.screenWidth*0.75 - (child.getWidth()/2)),(int) (BaseGameActivity.screenHeight*0.3 - (child.getHeigth()/2)));
				break;
			case 2:
				
				child.setPosition((int)(BaseGameActivity.screenWidth*0.25 - (child.getWidth()/2)),(int) (BaseGameActivity.screenHeight*0.3 - (child.getHeigth()/2)));
				break;
			}
		}else{
			switch (site) {
			case 0:
				child.setPosition((int)(BaseGameActivity.screenWidth*0.5 - (child.getWidth()/2)),(int) (BaseGameActivity.screenHeight*0.5 - (child.getHeigth()/2)));
				break; 
			case 1:
				child.setPosition((int) (BaseGameActivity.screenWidth*0.75 - (child.getWidth()/2)),(int) (BaseGameActivity.screenHeight*0.3 - (child.getHeigth()/2)));
				break;
			case 2:
				child.setPosition((int)(BaseGameActivity.screenWidth*0.5 - (child.getWidth()/2)),(int) (BaseGameActivity.screenHeight*0.3 - (child.getHeigth()/2)));
				break;
			case 3:
				child.setPosition((int)(BaseGameActivity.screenWidth*0.25 - (child.getWidth()/2)),(int) (BaseGameActivity.screenHeight*0.3 - (child.getHeigth()/2)));
				break;
			}
		}
		mActivity.addOneDialogChild(child);
		child.start();
		// A separate thread removes the animation after 2 seconds, so the caller does not block.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					mActivity.removeOneDialogChild(child);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Zero means nothing has been sent yet, and the first check only records the time.
	 */
	long lastSendTime = 0 ;
	/**
	 * 显示表情面板
	 */
	public void showMagicStore() {
		// A second open within 5000 ms shows a toast and returns without building the panel;
		// otherwise the timestamp is refreshed.
		if(lastSendTime==0){
			lastSendTime = System.currentTimeMillis();
		}else{
			if(System.currentTimeMillis()-lastSendTime<5000){
				Toast.makeText(mContext, "您发表情过于频繁！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		lastSendTime = System.currentTimeMillis();
		final TouchBox bg = new TouchBox(mContext);
		bg.setVisible(true);
		// The backdrop (layer 200), box (201) and icons (202) are stacked in that order, and each
		// one is recorded for clearDialog.
		childBoxs.add(bg);
		bg.setLayerIndex(200);
		mActivity.addOneDialogChild(bg);

		final ChildObject store = new ChildObject(mActivity.getBaseContext());
		childBoxs.add(store);
		store.setLayerIndex(201);
		store.addBackgroundRes(R.drawable.game_bg_mingpai_box);
		// The box is 80% by 60% of the screen and centred.
		store.setBondaryOfNinePatch((int) (BaseGameActivity.screenWidth * 0.8),(int) (BaseGameActivity.screenHeight * 0.6));
		store.setPosition(BaseGameActivity.screenWidth / 2 - store.getWidth()/2, BaseGameActivity.screenHeight / 2 - store.getHeigth()/2);
		mActivity.addOneDialogChild(store);

		int xPos = store.getPosition().x;
		int yPos = store.getPosition().y;
		
		// Icons are laid out left to right from the box's top-left corner.
		for(int i=0;i<magicPaths.length;i++){
			final int magicId = i;
			String path = magicPaths[i];
			final AnimationSingleChild child = new AnimationSingleChild(mContext);
			Bitmap bitmap = GlobalSkins.getInstance(mContext).getOneBitmap(path);
			child.addBackground(bitmap);
			if((1.0*bitmap.getWidth()/bitmap.getHeight())>2.16){
				child.setRowAndCol(1, 3);
				child.setPlayBoundary(0, 3, 0, 0);
			}else{
				child.setRowAndCol(1, 2);
				child.setPlayBoundary(0, 2, 0, 0);
			}
			child.scale(0.8f, 0.8f);
			child.setPosition(xPos,yPos);
			child.setLayerIndex(202);
			childBoxs.add(child);
			mActivity.addOneDialogChild(child);

			child.setChildChickDownListener(new WClickDownListener() {
				@Override
				public void childClickDown(ChildObject childObject) {
					chooseObject = childObject;
				}
			});

			child.setChildChickUpListener(new WClickUpListener() {
				@Override
				public void childClickUp(ChildObject childObject) {
					// Tapping an icon closes the panel and sends its network index. This panel
					// does not check the 5-second limit again here.
					clearDialog();
					GameManager.getInstance().sendPropRequest(getMagicNetIndex(magicId));
				}
			});

			// The row wraps when the next icon would pass the box's right edge; the next icon then
			// starts at the box's left edge, one icon height lower.
			xPos += child.getWidth();
			if (xPos + child.getWidth()*0.8f > store.getPosition().x + store.getWidth()) {
				xPos = store.getPosition().x;
				yPos += child.getHeigth();
			}
		}

		bg.setChildChickDownListener(new WClickDownListener() {
			@Override
			public void childClickDown(ChildObject childObject) {
				chooseObject = childObject;
			}
		});

		bg.setChildChickUpListener(new WClickUpListener() {
			@Override
			public void childClickUp(ChildObject childObject) {
				// The panel closes only if the same backdrop got both the press and the release. A
				// press that starts on an icon leaves chooseObject pointing at that icon.
				if (chooseObject == childObject) { 
					clearDialog();
				}
			}
		});
	}

	/**
	 * Holds every child of the open panel or panels until clearDialog empties it.
	 */
	final List<ChildObject> childBoxs = new ArrayList<ChildObject>();

	/**
	 * 显示表情面板2
	 */
	public void showMagicStore2() {
		TouchBox bg = new TouchBox(mContext);
		bg.setVisible(true);
		childBoxs.add(bg);
		bg.setLayerIndex(200);
		mActivity.addOneDialogChild(bg);

		final ChildObject store = new ChildObject(mActivity.getBaseContext());
		childBoxs.add(store);
		store.setLayerIndex(201);
		store.addBackgroundRes(R.drawable.game_bg_mingpai_box);
		store.setBondaryOfNinePatch((int) (BaseGameActivity.screenWidth * 0.83),(int) (BaseGameActivity.screenHeight * 0.65));
		store.setPosition(BaseGameActivity.screenWidth / 2 - store.getWidth()/2, BaseGameActivity.screenHeight / 2 - store.getHeigth()/2);
		mActivity.addOneDialogChild(store);

		int lines = 2;
		
		// lineSize is the number of columns, rounded up. With 12 images over 2 rows, that gives 6
		// columns.
		int lineSize = magicPaths.length/lines;
		if((1.0f*magicPaths.length/lines)>lineSize){
			lineSize = lineSize+1;
		}
		// With a box width of 1000, each cell is 970 / 6 ≈ 161.7 px wide. Cell height is the box
		// height minus 30, divided by 2.
		float itemWith = (1.0f*(store.getWidth()-30)) /lineSize ;//每个表情占用宽度，左右各留15像素
		float itemHeight =1.0f*(store.getHeigth()-30)/lines;
		
		
		for(int i=0;i<magicPaths.length;i++){
			final int magicId = i;
			String path = magicPaths[i];
			final AnimationSingleChild child = new AnimationSingleChild(mContext);
			Bitmap bitmap = GlobalSkins.getInstance(mContext).getOneBitmap(path);
			child.addBackground(bitmap);
			if((1.0*bitmap.getWidth()/bitmap.getHeight())>2.16){
				child.setRowAndCol(1, 3);
				child.setPlayBoundary(0, 3, 0, 0);
			}else{
				child.setRowAndCol(1, 2);
				child.setPlayBoundary(0, 2, 0, 0);
			}
			child.scale(0.8f, 0.8f);
			// Icon i goes to column i % lineSize and row i / lineSize, centred in its cell. For
			// example, i = 7 lands in column 1, row 1.
			child.setPosition((int)(store.getPosition().x+15+(i%lineSize)*itemWith + (itemWith -child.getWidth())/2f), (int)( store.getPosition().y+15+(i/lineSize)*itemHeight+ (itemHeight -child.getHeigth())/2f));
			child.setLayerIndex(202);
			childBoxs.add(child);
			mActivity.addOneDialogChild(child);

			child.setChildChickDownListener(new WClickDownListener() {
				@Override
				public void childClickDown(ChildObject childObject) {
					chooseObject = childObject;
				}
			});

			child.setChildChickUpListener(new WClickUpListener() {
				@Override
				public void childClickUp(ChildObject childObject) {
					// The panel closes before the 5-second check, so a throttled tap still
					// dismisses it, shows the toast and sends nothing.
					clearDialog();
					if(lastSendTime==0){
						lastSendTime = System.currentTimeMillis();
					}else{
						if(System.currentTimeMillis()-lastSendTime<5000){
							Toast.makeText(mContext, "您发表情过于频繁！", Toast.LENGTH_SHORT).show();
							return ;
						}
					}
					lastSendTime = System.currentTimeMillis();
					GameManager.getInstance().sendPropRequest(getMagicNetIndex(magicId));
				} 
			});
		}

		bg.setChildChickDownListener(new WClickDownListener() {
			@Override
			public void childClickDown(ChildObject childObject) {
				chooseObject = childObject;
			}
		});

		bg.setChildChickUpListener(new WClickUpListener() {
			@Override
			public void childClickUp(ChildObject childObject) {
				if (chooseObject == childObject) {
					clearDialog();
				}
			}
		});
	}

	public void clearDialog() {
		LogWawa.i();
		// The list is copied and then emptied, so any panel opened afterwards is not swept up by
		// this removal. The removal itself runs on a new thread.
		final List<ChildObject> toRemove = new ArrayList<ChildObject>(childBoxs);
		childBoxs.clear();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (ChildObject child : toRemove) {
					mActivity.removeOneDialogChild(child);
				}
			}
		}).start();
	}  
	
	private int getMagicNetIndex(int logicIndex){
		// Unboxes the mapped value; an id outside 0..11 gives null here and throws
		// NullPointerException.
		return magicIndexs.get(logicIndex);
	}
	private int getMagicLogicIndex(int netIndex){
		Iterator<Map.Entry<Integer, Integer>> iterator = magicIndexs.entrySet().iterator();
		while(iterator.hasNext()){
			Map.Entry<Integer, Integer> entry = (Map.Entry<Integer, Integer>) iterator.next();
			// Comparing an Integer with an int unboxes the Integer, so this is a numeric
			// comparison, not a reference comparison.
			if(entry.getValue()==netIndex){
				return entry.getKey();
			}
		}
		// -1 means the network index has no emoji, and showMagic skips it.
		return -1;
	}
	
}
