/*
 * Manages the table's player displays: a figure per seat kept in manBox, portrait heads shown
 * before the figures, the player's own head background and VIP badge, and card-count badges for
 * the other seats. Items are added to the activity once and shown or hidden by switching alpha
 * between 0 and 255, not by removing them. The usual order is addMan for each seat (figures start
 * hidden), then addUserHeads or showWaittingContinue to show heads, then showManFigure, whose
 * animation end removes the heads and calls showMan. Click callbacks on the figures pass the
 * clicked figure's site and user id to every figure. Loops over manBox lock on the map itself.
 */
package com.galvavio.game.main.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.data.skin.BitmapPaths;
import com.galvavio.game.data.skin.GlobalSkins;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.listener.WFramePlayListener;
import com.galvavio.game.main.child.ManBody;
import com.galvavio.game.main.child.ManChild;
import com.galvavio.game.main.child.ManHead;
import com.galvavio.game.main.child.PokerCountChild;
import com.galvavio.game.main.child.UserHeadChild;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.SupportingScreenType;
import com.galvavio.game.objects.impl.ClipChild;
import com.galvavio.game.test.BasePokerActivity;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ManManager implements WClickDownListener,
		WClickUpListener {
	/**
	 * Card-count badges, created lazily by showPokerCount. Only the first two are ever created
	 * here; the third is only shown or hidden if set.
	 */
	PokerCountChild countChild_1;
	PokerCountChild countChild_2;
	PokerCountChild countChild_3;
	ChildObject selfHeadBg;
	/**
	 * The activity that owns the scene. showManFigure casts it to BasePokerActivity, so that path
	 * needs that subclass.
	 */
	BaseGameActivity mActivity;
	ClipChild vipIcon;
	/**
	 * Figures keyed by seat. Site 0 or below holds the player's own ManHead, and positive sites
	 * hold ManBody figures.
	 */
	Map<Integer, ManChild> manBox;
	List<UserHeadChild> userHeadBox;
	/**
	 * Last figure pressed, so that a release on the same figure does not refresh the info a second
	 * time.
	 */
	ChildObject clickChild = null;
	Context mContext;

	public ManManager(BaseGameActivity activity) {
		this.mActivity = activity;
		mContext = activity.getBaseContext();
		manBox = new HashMap<Integer, ManChild>();
		userHeadBox = new ArrayList<UserHeadChild>();
	}

	/**
	 * Positive sites get a ManBody placed at a screen edge. Any other site gets a ManHead centred
	 * on a new selfHeadBg, which replaces the previous one on each such call. Both start hidden
	 * (alpha 0) until showMan. A repeated site replaces the map entry, but the old figure stays in
	 * the activity.
	 */
	public void addMan(int site, boolean isLord) {
		ManChild man = null;
		if (site > 0) {
			man = new ManBody(mActivity.getBaseContext());
			man.setSite(site);
			man.bindActivity(mActivity);
			man.setRole(isLord);
			mActivity.addOneChild(man);
			manBox.put(site, man);
			LogWawa.i("GameManager.getInstance().isThreePlayerGame():"
					+ GameManager.getInstance().isThreePlayerGame());
			// Three-player layout, traced with screenHeight 720 and figure height 300: y =
			// (int)(720 × 0.46) − (int)(300 × 0.76) = 331 − 228 = 103. Site 2 is mirrored on the
			// left at x = −0.9 × width, and site 1 is on the right.
			if (GameManager.getInstance().isThreePlayerGame()) {
				if (site == 2) {
					man.scale(-1, 1);
					man.setPosition((int) (-man.getWidth() * 0.9),
							(int) (BaseGameActivity.screenHeight * 0.46f)
									- (int) (man.getHeigth() * 0.76));
				} else if (site == 1) {
					man.scale(1, 1);
					man.setPosition(
							BaseGameActivity.screenWidth
									- (int) (man.getWidth() * 0.9),
							(int) (BaseGameActivity.screenHeight * 0.46f)
									- (int) (man.getHeigth() * 0.76));
				}
			} else {
				// Four-player layout: site 3 is mirrored on the left, site 2 is centred at the top
				// (y = 0), and site 1 is on the right. The side figures use half the screen height
				// instead of 46 %.
				if (site == 3) {
					man.scale(-1, 1);
					man.setPosition((int) (-man.getWidth() * 0.9),
							(int) ((BaseGameActivity.screenHeight / 2)
									- (int) (man.getHeigth() * 0.76)));
				} else if (site == 2) {
					man.scale(1, 1);
					man.setPosition(
							(int) ((BaseGameActivity.screenWidth / 2)
									- (int) (man.getWidth() * 0.5)), 0);
				} else if (site == 1) {
					man.scale(1, 1);
					man.setPosition(
							BaseGameActivity.screenWidth
									- (int) (man.getWidth() * 0.9),
							(int) ((BaseGameActivity.screenHeight / 2)
									- (int) (man.getHeigth() * 0.76)));
				}
			}
			man.setAlpha(0);
			man.setChildChickDownListener(this);
			man.setChildChickUpListener(this);
		} else {
			// Own seat: the background's bottom edge sits at 63 % of screen height, 2 % in from
			// the left, and the background is scaled by screen width.
			selfHeadBg = new ChildObject(mActivity.getBaseContext());
			selfHeadBg.addBackground(GlobalSkins.getInstance(
					mActivity.getBaseContext()).getOneBitmap(
					BitmapPaths.game_bg_head));
			selfHeadBg
					.setSupportScreenScaleType(SupportingScreenType.DEPPENDING_WIDTH);
			selfHeadBg.setPosition((int) (BaseGameActivity.screenWidth * 0.02f),
					(int) ((BaseGameActivity.screenHeight * 0.63f) - selfHeadBg
							.getHeigth()));
			selfHeadBg.setAlpha(0);
			mActivity.addOneChild(selfHeadBg);
			man = new ManHead(mActivity.getBaseContext());
			man.setSite(site);
			man.bindActivity(mActivity);
			man.setRole(isLord);
			mActivity.addOneChild(man);
			man.scale(1, 1);
			manBox.put(site, man);
			// Centres the head inside the background, so the background must be positioned before
			// this.
			man.setPosition(
					(int) (selfHeadBg.getPosition().x + selfHeadBg.getWidth()
							/ 2 - man.getWidth() / 2),
					(int) (selfHeadBg.getPosition().y + selfHeadBg.getHeigth()
							/ 2 - man.getHeigth() / 2));
			man.setAlpha(0);
			man.setChildChickDownListener(this);
			man.setChildChickUpListener(this);
		}
		showNickName();
	}

	/** 设置当前牌局用户标记 */
	public void setCurrentPlaySite(int site) {
		// Marks exactly the figures whose site equals the argument. If no figure matches, all are
		// cleared.
		synchronized (manBox) {
			Iterator<Entry<Integer, ManChild>> iterator = manBox.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<Integer, ManChild> entry = iterator.next();
				if (entry.getValue().getSite() == site) {
					entry.getValue().setCurrentSite(true);
				} else {
					entry.getValue().setCurrentSite(false);
				}
			}
			showNickName();
		}
	}

	/**
	 * Rebuilds the portrait heads from the game context. Earlier heads are first taken off the
	 * activity, so calling this again does not stack them. If the player count cannot be read,
	 * three heads are assumed.
	 */
	public void addUserHeads() {
		for (UserHeadChild child : userHeadBox) {
			mActivity.removeOneChild(child);
		}
		userHeadBox.clear();
		int count;
		try {
			count = GameManager.getInstance().getGameContext().getPlayerCount();
		} catch (Exception e) {
			count = 3;
			e.printStackTrace();
		}
		for (int i = 0; i < count; i++) {
			final int head = GameManager.getInstance().getGameContext()
					.getPlayers()[i].getHeadImgId();
			final UserHeadChild child = new UserHeadChild(mActivity
					.getBaseContext());
			child.setVip(GameManager.getInstance().getGameContext()
					.getPlayers()[i].getVip());
			Bitmap image = RemoteImage.getRemoteImage(
					String.valueOf(head),
					RemoteImageUtil
							.getImageSize(2));
			// When the remote portrait is not ready yet, the default head bitmap is shown at once,
			// and the thread below swaps it in later.
			if (image == null) {
				image = GlobalSkins.getInstance(mContext).getOneBitmap(
						BitmapPaths.game_bg_head_boy);
			}
			child.setClothes(image);
			// Retry loading the remote head image in the background
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Polls every 2 s while the head is alive. It stops on the first successful
					// load or after 11 failed checks (about 22 s). A thrown exception is printed
					// and does not count toward that limit.
					int i = 0;
					while (child.isLife()) {
						try {
							Thread.sleep(2000);
							if (RemoteImage
									.getRemoteImage(
											String.valueOf(head),
											RemoteImageUtil
													.getImageSize(2)) != null) {
								child.setClothes(RemoteImage
										.getRemoteImage(
												String.valueOf(head),
												RemoteImageUtil
														.getImageSize(2)));
								break;
							}
							i++;
							if (i > 10) {
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			// Index 0 is the local player at the bottom-left, with its bottom edge at 63 % of the
			// height, as for selfHeadBg. The other indices go to the right (0.87 width), left
			// (0.03) or top (0.5, four-player only).
			if (GameManager.getInstance().isThreePlayerGame()) {
				if (i == 2) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.03f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else if (i == 1) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.87f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.02f),
							(int) ((BaseGameActivity.screenHeight * 0.63f) - child
									.getHeigth()));
				}
			} else {
				if (i == 3) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.03f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else if (i == 2) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.5f),
							(int) (BaseGameActivity.screenHeight * 0.02f));
				} else if (i == 1) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.87f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.02f),
							(int) ((BaseGameActivity.screenHeight * 0.63f) - child
									.getHeigth()));
				}
			}
			mActivity.addOneChild(child);
			userHeadBox.add(child);
		}
		// Heads replace figures while they are on screen. vipIcon is created only once for the
		// manager.
		hideMan();
		if (vipIcon == null) {
			addSelfVipIcon();
		}
	}

	/**
	 * Shows placeholder heads while waiting for the next round: 3 or 4 depending on game type.
	 * Card counts are hidden first.
	 */
	public void showWaittingContinue() {
		removePokerCounts();
		for (UserHeadChild child : userHeadBox) {
			mActivity.removeOneChild(child);
		}
		String head;
		userHeadBox.clear();
		int count = 3;
		if (!GameManager.getInstance().isThreePlayerGame()) {
			count = 4;
		}
		for (int i = 0; i < count; i++) {
			Bitmap image = null;
			head = String.valueOf(WaWaSystem.sysUser
					.getIntValue(31));
			// Only index 0 tries the local user's remote portrait, falling back to the default
			// head. Every other index uses the waiting placeholder bitmap.
			if (i == 0) {
				image = RemoteImage.getRemoteImage(
						head,
						RemoteImageUtil
								.getImageSize(2));
				if (image == null) {
					image = GlobalSkins.getInstance(mContext).getOneBitmap(
							BitmapPaths.game_bg_head_boy);
				}
			}
			if (image == null) {
				image = GlobalSkins.getInstance(mContext).getOneBitmap(
						BitmapPaths.game_bg_contiune_head);
			}
			final UserHeadChild child = new UserHeadChild(mActivity
					.getBaseContext());
			child.setClothes(image);
			if (GameManager.getInstance().isThreePlayerGame()) {
				if (i == 2) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.03f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else if (i == 1) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.87f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else {
					// Unlike addUserHeads, the local head's top edge sits at half the screen
					// height here.
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.02f),
							(int) ((BaseGameActivity.screenHeight / 2)));
				}
			} else {
				if (i == 3) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.03f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else if (i == 2) {
					// The four-player top head is centred horizontally by subtracting half its
					// width.
					child.setPosition(
							((int) (BaseGameActivity.screenWidth * 0.5f))
									- child.getWidth() / 2,
							(int) (BaseGameActivity.screenHeight * 0.02f));
				} else if (i == 1) {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.87f),
							(int) (BaseGameActivity.screenHeight * 0.17f));
				} else {
					child.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.02f),
							(int) ((BaseGameActivity.screenHeight / 2)));
				}
			}
			mActivity.addOneChild(child);
			userHeadBox.add(child);
		}
		hideMan();
		if (vipIcon == null) {
			addSelfVipIcon();
		}
	}

	/**
	 * vipIcon is always assigned, even when player 0 has VIP 0. The callers' null check therefore
	 * stops later attempts, and a non-VIP player never gets an icon.
	 */
	public void addSelfVipIcon() {
		vipIcon = new ClipChild(mContext);
		if (0 != GameManager.getInstance().getGameContext().getPlayers()[0]
				.getVip()) {
			// A 1 × 3 sprite sheet. VIP levels 1–3 choose the first coordinate 0–2, and any other
			// non-zero level keeps the default frame.
			vipIcon.setRowAndCol(1, 3);
			switch (GameManager.getInstance().getGameContext().getPlayers()[0]
					.getVip()) {
			case 1:
				vipIcon.setCurrentBitmapPos(0, 0);
				break;
			case 2:
				vipIcon.setCurrentBitmapPos(1, 0);
				break;
			case 3:
				vipIcon.setCurrentBitmapPos(2, 0);
				default:break;
			}
			vipIcon.addBackground(GlobalSkins.getInstance(mContext)
					.getOneBitmap(BitmapPaths.game_list_vip_icons));
			// Overlaps the bottom-right corner of selfHeadBg by 90 % of the icon's size. This
			// needs addMan to have run for the own seat first.
			vipIcon.setPosition(
					selfHeadBg.getPosition().x + selfHeadBg.getWidth()
							- (int) (vipIcon.getWidth() * 0.9f),
					selfHeadBg.getPosition().y + selfHeadBg.getHeigth()
							- (int) (vipIcon.getHeigth() * 0.9f));
			vipIcon.setAlpha(0);
			addOneChild(vipIcon);
		}
	}

	/**
	 * Starts the animation of every head, but only the head at index 0 gets an end listener. When
	 * that one finishes, all heads are removed and the figures, card counts and clock appear.
	 */
	public void showManFigure(final int lordSite) {
		LogWawa.i(lordSite);
		for (UserHeadChild child : userHeadBox) {
			if (userHeadBox.indexOf(child) == 0) {
				child.setFramePlayListener(new WFramePlayListener() {

					@Override
					public void startPlay() {
					}

					@Override
					public void endPlay() {
						for (UserHeadChild child : userHeadBox) {
							mActivity.removeOneChild(child);
						}
						userHeadBox.clear();
						showMan(lordSite);
						((BasePokerActivity) mActivity).mAnimalManager
								.clearActionAllResultObject();
						// Starts at 1 to skip the local player, whose own cards are not given a
						// count badge.
						for (int i = 1; i < GameManager.getInstance()
								.getGameContext().getPlayerCount(); i++) {
							((BasePokerActivity) mActivity).mManManager
									.showPokerCount(
											i,
											GameManager
													.getInstance()
													.getGameContext()
													.getPlayers()[i].getPokers()
													.size());
						}
						((BasePokerActivity) mActivity).clock.setAlpha(255);
					}
				});
			}
			child.start();
		}
	}

	/**
	 * Each map key is used as an index into the players array. A figure takes the lord role when
	 * that player's id equals lordSite, so the argument is compared with player ids, not with seat
	 * numbers.
	 */
	public void showMan(int lordSite) {
		if (selfHeadBg != null) {
			selfHeadBg.setAlpha(255);
		}
		if (vipIcon != null) {
			vipIcon.setAlpha(255);
		}
		LogWawa.i("lordSite=" + lordSite);
		synchronized (manBox) {
			Iterator<Entry<Integer, ManChild>> iterator = manBox.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<Integer, ManChild> entry = iterator.next();
				if (GameManager.getInstance().getGameContext().getPlayers()[entry
						.getKey().intValue()].getId() == lordSite) {
					entry.getValue().setRole(true);
				} else {
					entry.getValue().setRole(false);
				}
				entry.getValue().setAlpha(255);
				entry.getValue().setChildChickDownListener(this);
				entry.getValue().setChildChickUpListener(this);
				if (entry.getValue() instanceof ManBody) {
					// Revealed bodies move to layer 3. hideMan puts them back on layer 1.
					entry.getValue().setLayerIndex(3);
				}

			}

			showNickName();
		}
	}

	public void hideMan() {
		synchronized (manBox) {
			Iterator<Entry<Integer, ManChild>> iterator = manBox.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<Integer, ManChild> entry = iterator.next();
				entry.getValue().setAlpha(0);
				entry.getValue().hideNickName();
				entry.getValue().setChildChickDownListener(this);
				entry.getValue().setChildChickUpListener(this);
				if (entry.getValue() instanceof ManBody) {
					entry.getValue().setLayerIndex(1);
				}
			}
		}
		if (selfHeadBg != null) {
			selfHeadBg.setAlpha(0);
		}
		if (vipIcon != null) {
			vipIcon.setAlpha(0);
		}
	}

	/**
	 * The site must already be in manBox, because get would return null otherwise.
	 */
	public void setState(int site, int state) {
		manBox.get(site).setState(state);
	}

	@Override
	public void childClickDown(ChildObject childObject) {
		LogWawa.i();
		clickChild = childObject;
		showInfo(childObject);
	}

	public void addOneChild(ChildObject obj) {
		mActivity.addOneChild(obj);
	}

	/**
	 * The argument is cast to ManChild, so only figures should be passed. Every figure receives
	 * the clicked figure's site and user id, including the clicked one.
	 */
	public void showInfo(ChildObject childObject) {
		synchronized (manBox) {
			ManChild child = (ManChild) childObject;
			Iterator<Entry<Integer, ManChild>> iterator = manBox.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<Integer, ManChild> entry = iterator.next();
				ManChild manChild = entry.getValue();
				manChild.showInfo(child.getSite(), child.getUserId());
			}
		}
	}

	/**
	 * -1 for site and user id is used to clear the info on every figure.
	 */
	public void clearInfos() {
		synchronized (manBox) {
			Iterator<Entry<Integer, ManChild>> iterator = manBox.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				Entry<Integer, ManChild> entry = iterator.next();
				entry.getValue().showInfo(-1, -1);
			}
		}
	}

	@Override
	public void childClickUp(ChildObject childObject) {
		LogWawa.i();
		// A release on the figure that was pressed does nothing, because the press already showed
		// its info.
		if (clickChild != childObject) {
			clickChild = childObject;
			showInfo(childObject);
		}
	}

	public ManChild createSmallMan(int site) {
		return null;
	}

	/**
	 * Any existing badge becomes visible whenever count > 0, whichever site is given. Badges are
	 * created only for sites 1 and 2 in three-player games, and other sites or game types only
	 * affect visibility.
	 */
	public void showPokerCount(int site, int count) {
		if (countChild_1 != null && count > 0) {
			countChild_1.setAlpha(255);
		}
		if (countChild_2 != null && count > 0) {
			countChild_2.setAlpha(255);
		}
		if (countChild_3 != null && count > 0) {
			countChild_3.setAlpha(255);
		}
		if (GameManager.getInstance().isThreePlayerGame()) {
			if (site == 1) {
				if (countChild_1 == null) {
					countChild_1 = new PokerCountChild(mContext);
					countChild_1 = new PokerCountChild(mContext);
					countChild_1.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.83
									- countChild_1.getWidth()),
							(int) (BaseGameActivity.screenHeight * 0.2));
					countChild_1.setCount(count);
					addOneChild(countChild_1);
					// A badge first created with count 0 stays hidden. For example, site 1 with
					// count 0 creates countChild_1 at alpha 0, and a later call with count 17
					// shows it.
					if (count == 0) {
						countChild_1.setAlpha(0);
					}
				}
				countChild_1.setCount(count);
			} else if (site == 2) {
				if (countChild_2 == null) {
					countChild_2 = new PokerCountChild(mContext);
					countChild_2 = new PokerCountChild(mContext);
					countChild_2.setPosition(
							(int) (BaseGameActivity.screenWidth * 0.17),
							(int) (BaseGameActivity.screenHeight * 0.2));
					countChild_2.setCount(count);
					addOneChild(countChild_2);
					if (count == 0) {
						countChild_2.setAlpha(0);
					}
				}
				countChild_2.setCount(count);
			}
		}
	}

	/**
	 * Badges are only hidden, not removed, so showPokerCount reuses them in later rounds.
	 */
	public void removePokerCounts() {
		if (countChild_1 != null) {
			countChild_1.setAlpha(0);
		}
		if (countChild_2 != null) {
			countChild_2.setAlpha(0);
		}
		if (countChild_3 != null) {
			countChild_3.setAlpha(0);
		}
	}

	/**
	 * Called after every change in addMan, setCurrentPlaySite and showMan.
	 */
	public void showNickName() {
	}
}
