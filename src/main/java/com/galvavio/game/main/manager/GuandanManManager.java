/*
 * Builds and places the player figures for a Guandan table, where seats 0, 1, 2 and 3 are self,
 * right, top and left. addMan creates one figure per seat and registers it in manBox. Opponents
 * get a full-size figure placed from the screen size, with different layouts for three-player and
 * four-player games. Your own seat gets a half-size head over a background badge. createSmallMan
 * makes a temporary half-size figure that glides toward a neighbouring seat, changes that seat's
 * state when it arrives, and then removes itself.
 */
package com.galvavio.game.main.manager;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.main.child.GuandanManChild;
import com.galvavio.game.main.child.ManChild;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.logic.GameManager;

public class GuandanManManager extends ManManager {
	
	/*视图指针0，1，2，3分别对应自己、右、上、左的人物*/
	public GuandanManManager(BaseGameActivity mActivity) {
		super(mActivity);
	}

	/**
	 * Skin keys indexed by seat, so the seat number picks the figure's clothes; a seat outside
	 * 0..3 throws ArrayIndexOutOfBoundsException here.
	 */
	Object clothesList[] = { BitmapPaths.gd_list_man_0, BitmapPaths.gd_list_man_1, BitmapPaths.gd_list_man_2, BitmapPaths.gd_list_man_3 };//"0~3"对应顺序为自己、右、上、左

	/*添加人物，当site==0时为自己*/
	@Override
	public void addMan(final int site, boolean isLord) {
		GuandanManChild man = null;
		// 别人
		if (site > 0) {
			man = new GuandanManChild(mActivity.getBaseContext());
			man.setClothes(GlobalSkins.getInstance(mContext).getOneBitmap(clothesList[site]));
			man.setSite(site);
			man.bindActivity(mActivity);
			man.setRole(isLord);
			mActivity.addOneChild(man); 
			manBox.put(site, man);
			LogWawa.i("GameManager.getInstance().isThreePlayerGame():"+GameManager.getInstance().isThreePlayerGame());
			// In a three-player game only seats 1 and 2 get a position: seat 2 is mirrored at the
			// left edge, and seat 1 sits at the right edge, both vertically centred.
			if(GameManager.getInstance().isThreePlayerGame()){
				if (site == 2) {
					man.scale(-1, 1);
					man.setPosition((int)(-man.getWidth() * 0.9),
					 BaseGameActivity.screenHeight/2 -(int) (man.getHeigth() * 0.76));
				} else if (site == 1) {
					man.scale(1, 1);
					man.setPosition(BaseGameActivity.screenWidth
							- (int) (man.getWidth() * 0.9),
							BaseGameActivity.screenHeight/2 - (int) (man.getHeigth() * 0.76));
				} 
			}else{
				// In a four-player game, seat 3 is mirrored at the left, seat 2 is centred along
				// the top edge, and seat 1 is at the right. The left and right seats sit at 38% of
				// screen height; for example, with a height of 1000 and a figure height of 200, y
				// = 380 - 152 = 228.
				if (site == 3) {
					man.scale(-1, 1);
					man.setPosition((int)(-man.getWidth() * 0.8),
					 (int)(BaseGameActivity.screenHeight*0.38f -(int) (man.getHeigth() * 0.76)));
				} else if (site == 2) {
					man.scale(1, 1);
					man.setPosition(BaseGameActivity.screenWidth/2 - (int)(man.getWidth() *0.5), 0);
				} else if (site == 1) {
					man.scale(1, 1);
					man.setPosition(BaseGameActivity.screenWidth
							- (int) (man.getWidth() * 0.8),
							(int)(BaseGameActivity.screenHeight*0.38f - (int) (man.getHeigth() * 0.76)));
				} 
			}
			
			// Opponents are added fully transparent, so they stay hidden until something raises
			// their alpha.
			man.setAlpha(0);
		} 
		// 自己
		else {
			// For your own seat, the badge is placed at 2% of the screen width and half the
			// height, and the head is then centred on it. The badge must exist before
			// createSmallMan runs for seats 0 or 1, because those read selfHeadBg.
			selfHeadBg = new ChildObject(mActivity.getBaseContext());
			selfHeadBg.addBackground(GlobalSkins.getInstance(mActivity.getBaseContext()).getOneBitmap(BitmapPaths.game_bg_head));
			selfHeadBg.setPosition( (int)(BaseGameActivity.screenWidth* 0.02f),
					BaseGameActivity.screenHeight / 2);
			selfHeadBg.setAlpha(0);
			mActivity.addOneChild(selfHeadBg);
			GuandanManChild head = new GuandanManChild(mActivity.getBaseContext());
			head.setClothes(GlobalSkins.getInstance(mContext).getOneBitmap(clothesList[site]));
			head.setSite(site);
			head.bindActivity(mActivity);
			head.setRole(isLord);
			mActivity.addOneChild(head);
			head.scale(0.5f, 0.5f);
			manBox.put(site, head);
			head.setPosition(selfHeadBg.getPosition().x + selfHeadBg.getWidth()
					/ 2 - head.getWidth() / 2,
					selfHeadBg.getPosition().y + selfHeadBg.getHeigth() / 2
							- head.getHeigth() / 2);
			head.setAlpha(0);
			// Draws the head on layer 4, so it is stacked against the badge and the other
			// children.
			head.setLayerIndex(4);
			LogWawa.i("my head rect:"+head.getRect());
		}
		// Runs after every seat is added, whichever branch was taken.
		showNickName();
	}

	@Override
	public ManChild createSmallMan(final int site) {
		// Every small figure is half-size and never flagged as lord.
		float smallScale = 0.5f;
		final GuandanManChild man = new GuandanManChild(mActivity.getBaseContext());
		man.setClothes(GlobalSkins.getInstance(mContext).getOneBitmap(
				clothesList[site]));
		man.setSite(site);
		man.bindActivity(mActivity);
		man.setRole(false);
		mActivity.addOneChild(man);
		man.setAnimationListener(new WAnimationListener() {
			
			@Override
			public void animationStart() {
			}
			
			@Override
			public void animationEnd() {
				// When the one-second move ends, the listener waits 300 ms and calls setState(x,
				// 2) on the seat the figure travelled toward: 0→1, 1→0, 2→3, 3→2. It then turns on
				// the jump, waits one more second and removes the figure. The sleeps block
				// whatever thread delivers animationEnd.
				try {
					Thread.sleep(300);
				switch (site) {
				case 0:
					setState(1, 2);
					break;
				case 1:
					setState(0, 2);
					break;
				case 2:
					setState(3, 2);
					break;
				case 3:
					setState(2, 2);
					break;
				}
					
				man.setJump(true);
				Thread.sleep(1000);
				mActivity.removeOneChild(man);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		
		LogWawa.i("GameManager.getInstance().isThreePlayerGame():"+GameManager.getInstance().isThreePlayerGame());
		// Each branch starts the figure on its own seat and moves it for 1000 ms to the seat named
		// in the switch above. Targets are shifted by one or two absolute figure widths. For
		// example, at site 2 with a screen width of 1280 and a width of 100, the start is x = 640
		// - 50 = 590, y = 0.
		if(site == 3){
			man.scale(-smallScale,  smallScale);
			man.setPosition((int)(-man.getWidth() * 0.8),
			 (int)(BaseGameActivity.screenHeight*0.38f -(int) (man.getHeigth() * 0.76)));
			man.moveTo(man.getPosition().x, man.getPosition().y, BaseGameActivity.screenWidth/2 - (int)(man.getWidth() *0.5)-Math.abs(man.getWidth()), 0, 1000);
		}else if(site == 2){
			man.scale(smallScale, smallScale);
			man.setPosition(BaseGameActivity.screenWidth/2 - (int)(man.getWidth() *0.5), 0);
			man.moveTo(man.getPosition().x, man.getPosition().y, -(int)(man.getWidth() * 0.8)+Math.abs(man.getWidth())*2,
					(int)(BaseGameActivity.screenHeight*0.38f -(int) (man.getHeigth() * 0.76)), 1000);
		}else if(site == 1){
			man.scale(smallScale, smallScale);
			man.setPosition(BaseGameActivity.screenWidth
					- (int) (man.getWidth() * 0.8),
					(int)(BaseGameActivity.screenHeight*0.38f - (int) (man.getHeigth() * 0.76)));
			man.moveTo(man.getPosition().x, man.getPosition().y, selfHeadBg.getPosition().x + selfHeadBg.getWidth()
					/ 2 - man.getWidth() / 2+Math.abs(man.getWidth()),
					selfHeadBg.getPosition().y + selfHeadBg.getHeigth() / 2
							- man.getHeigth() / 2, 1000);
		}else if(site == 0){
			man.scale(-smallScale,  smallScale);
			man.setPosition(selfHeadBg.getPosition().x + selfHeadBg.getWidth()
					/ 2 - man.getWidth() / 2,
					selfHeadBg.getPosition().y + selfHeadBg.getHeigth() / 2
							- man.getHeigth() / 2);
			man.moveTo(man.getPosition().x, man.getPosition().y, BaseGameActivity.screenWidth
					- (int) (man.getWidth() * 0.8)-Math.abs(man.getWidth())*2,
					(int)(BaseGameActivity.screenHeight*0.38f - (int) (man.getHeigth() * 0.76)), 1000);
		}
		return man;
	}
}
