/*
 * Drives the card sprites of a card game on screen. It builds PokerChild objects from the game
 * context's hand, bottom cards and played cards, animates dealing and playing, lays out and fans
 * the player's hand, turns touches into card selection and plays, and opens dialogs for picking
 * replacement sets or viewing card lists. selfPokerChilds, pokerPositions and the context's
 * pokerPop flags are matched by index, and turnOutPokerMap holds the played sprites per seat, with
 * seat 0 as the local player. A deal runs addPokerChilds, then faPai, whose chain ends in push,
 * sortPokerChilds, pull and a delayed resetPokers. Much of the work runs on short-lived threads
 * with sleeps, which is why the hand list is locked in many places.
 */
package com.galvavio.game.main.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.adapter.BaseChildAdapter;
import com.galvavio.game.listener.WAnimationListener;
import com.galvavio.game.listener.WChickMoveListener;
import com.galvavio.game.listener.WClickDownListener;
import com.galvavio.game.listener.WClickUpListener;
import com.galvavio.game.listener.WItemClickListener;
import com.galvavio.game.main.child.BottomPokersChild;
import com.galvavio.game.main.child.PokerChild;
import com.galvavio.game.main.child.RectChild;
import com.galvavio.game.objects.ChildBox;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.objects.impl.ListChildBox;
import com.galvavio.game.objects.impl.SimpleTextChild;
import com.galvavio.game.objects.touchcontrol.TouchBox;
import com.galvavio.game.test.BasePokerActivity;
import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.SoundManager;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameContext;
import com.obreno.wawapak.game.lord.logic.impl.LaiziGameContext;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.model.PokerHand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the down, move and up listener on each hand card built by resetPokers and
 * sortPokerChilds, so childClickDown, clickMove and childClickUp receive the touched PokerChild.
 */
public class PokerManager implements WClickDownListener, WChickMoveListener, WClickUpListener{

	/**
	 * Unscaled card width and height. addPokerChilds takes them from every card it builds, and
	 * resetPokers only while ph is still 0; played-card and dialog layouts multiply them by
	 * smallScale.
	 */
	int pw, ph;

	/**
	 * Scale for bottom cards, played cards and dialog cards; the hand itself stays at full size.
	 */
	float smallScale = 0.5f;
	/**
	 * Duration in milliseconds of each card's move and tilt while dealing.
	 */
	private final static int TIME_FAPAI = 150;// 发牌延时
	Context mContext;
	BaseGameActivity mActivity;

	// 牌组坐标
	List<Point> pokerPositions;

	// 发牌初始坐标
	List<Point> pokerInitPostions;

	// 我的牌组
	List<PokerChild> selfPokerChilds;

	// 底牌牌组
	List<PokerChild> bottomPokers;

	/**
	 * Touch-down point and latest drag point. clickMove keeps chosen the cards whose x lies
	 * between them, and ShotOut measures the upward drag from startPoint.y.
	 */
	Point startPoint, endPoint;

	/**
	 * x distance between the first two hand cards after resetPokers; clickMove uses it as the
	 * margin when dragging leftward.
	 */
	int pokserSpace;

	

	/**
	 * Maps a seat number to the sprites shown as that seat's played cards; seat 0 is the local
	 * player. All entries are removed together when a seat plays, when the other hands are
	 * revealed, and in clearOldPokers.
	 */
	Map<Integer, List<PokerChild>> turnOutPokerMap;

	// 移动时使用的坐标序列
	int[] SelfPokersSkewArray = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -2, -2, -2, -3, -3, -2, -1, 0, 1, 2, 3, 3, 2, 2, 2, 1, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Second offset table for slide, used when the touched card is near either end of a dense
	 * hand. Both tables are read at index i - clickIndex + length / 2, so the touched card reads
	 * the middle entry. i - clickIndex runs from -(size - 1) to size - 1 and must stay within the
	 * table. Each entry times 10 times the default x scale gives the pixel shift.
	 */
	int[] SelfPokersSkewArray2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -7, -6, -5, -4, -3, -3, -2, -1, 0, 1, 2, 3, 3, 4, 5, 6, 7, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	// 底牌
	BottomPokersChild bc;

	// 底牌图标
	ChildObject bottomPokerIcon;

	/**
	 * Only empty containers are made here; sprites are created later by addPokerChilds,
	 * resetPokers and the other builders, all using the activity's base context.
	 */
	public PokerManager(BaseGameActivity activity) {
		mActivity = activity;
		mContext = activity.getBaseContext();
		pokerPositions = new ArrayList<Point>();
		pokerInitPostions = new ArrayList<Point>();
		selfPokerChilds = new ArrayList<PokerChild>();
		bottomPokers = new ArrayList<PokerChild>();
		startPoint = new Point();
		endPoint = new Point();
		turnOutPokerMap = new HashMap<Integer, List<PokerChild>>();
		// Built once here and never replaced, so showChooseList can lock on it across calls.
		chooseListChild = new ListChildBox(mContext);
		choosedReplacePokers = new ArrayList<Poker>();
		// Starting hand margin; addPokerChilds and resetPokers overwrite it.
		initPokerSpace = BaseGameActivity.screenWidth / 20;
	}

	public void addPokers() {
		addPokerChilds();
	}

	/**
	 * Stacks three face-down half-size cards at the screen's center x and 30% of its height. They
	 * are kept in bottomPokers so turnBottomPokers can remove them later.
	 */
	public void addInitBottomPokers() {
		for (int i = 0; i < 3; i++) {
			PokerChild pc = new PokerChild(mContext);
			pc.scale(smallScale, smallScale);
			pc.setValue(0, 0);
			pc.setBack(true);
			pc.setTag("poker");
			int initX = (int) (BaseGameActivity.screenWidth * 0.5 - pc.getWidth() * 0.5);
			int initY = (int) (BaseGameActivity.screenHeight * 0.3);
			pc.setPosition(initX, initY);
			bottomPokers.add(pc);
			mActivity.addOneChild(pc);
		}
	}

	/**
	 * 获取牌与牌之间水平距离
	 */
	private int getSpace(int size) {
		// Divides the room left after one card width among size - 1 gaps, so the first card starts
		// at 0 and the last ends at the right screen edge. With screenWidth 800 and pw 100, size 8
		// gives 700 / 7 = 100. getPosX only passes counts of at least needResetPokerCount, which
		// keeps size - 1 above zero.
		return (BaseGameActivity.screenWidth - pw) / (size - 1);
	}

	/**
	 * Hands larger than this are fanned by slide around the touched card instead of being selected
	 * on the first touch.
	 */
	int needMoveCount = 21;

	/**
	 * At or above this count the hand spans the whole width; smaller hands keep the spacing of a
	 * 10-card hand and are centered.
	 */
	int needResetPokerCount = 10;

	/*
	 * 根据纸牌索引和个数确定渲染坐标
	 */
	private int getPosX(int index, int count) {
		// With screenWidth 800 and pw 100, getSpace(10) is 700 / 9 = 77. A 5-card hand starts at
		// (800 - 385) / 2 = 207, so index 2 lands at 361. A 15-card hand uses getSpace(15) = 50,
		// so index 3 lands at 150.
		if (count >= needResetPokerCount) {
			return getSpace(count) * index;
		}
		return (BaseGameActivity.screenWidth - getSpace(needResetPokerCount) * count) / 2 + getSpace(needResetPokerCount) * index;
	}

	/*
	 * 发牌坐标
	 */
	public void addPokerChilds() {
		// Builds the face-down deal sprites. Each gets a start point in a stack near the center
		// (pokerInitPostions) and a target on the bottom row (pokerPositions), both at the same
		// index as the sprite in selfPokerChilds, which faPai relies on.
		LogWawa.i();
		bottomPokers.clear();
		pokerInitPostions.clear();
		pokerPositions.clear();
		List<Poker> pokers = new ArrayList<Poker>();
		pokers.addAll(getSelfPokers());
		// Shuffles the copy with a random comparator so dealt cards arrive unordered;
		// sortPokerChilds later rebuilds them in the context's order.
		Collections.sort(pokers, new RandomComparator());
		// Needs a non-empty hand, since its size is the divisor here.
		initPokerSpace = BaseGameActivity.screenWidth / pokers.size();
		int pokerIndex = 0;
		// Each card in the start stack sits 0.2% of the screen height above the one before it.
		float space = BaseGameActivity.screenHeight * 0.002f;
		if (GameManager.isHaveBottoms()) {
			addInitBottomPokers();
		}
		for (Poker p : pokers) {
			PokerChild pc = new PokerChild(mContext);
			pc.setValue(p.getPokerColor(), p.getPokerNum());
			// Later cards get higher layers, so each one draws over its left neighbour.
			pc.setLayerIndex(pokerIndex + 7);
			pc.setBack(true);
			pc.setTag("poker");
			pw = pc.getWidth();
			ph = pc.getHeigth();
			int initX = (int) (BaseGameActivity.screenWidth * 0.5 - pc.getWidth() * smallScale);
			int initY = (int) (BaseGameActivity.screenHeight * 0.3 - pokerIndex * space);
			pokerInitPostions.add(new Point(initX, initY));
			pc.setPosition(initX, initY);
			int moveUp = 0;
			// The row is raised by the bottom bar's height when the activity has one.
			if (((BasePokerActivity) mActivity).bottomBar != null) {
				moveUp = ((BasePokerActivity) mActivity).bottomBar.getHeigth();
			}
			// Example: screenWidth 800, 20 cards, initPokerSpace 800 / 20 = 40 and width 100 give
			// (800 - 760 - 100) / 20 + 40 = -3 + 40 = 37. Card i then targets x = 37 * i, and card
			// 19 ends at 703 + 100 = 803.
			int x = ((BaseGameActivity.screenWidth - initPokerSpace * (pokers.size() - 1) - pc.getWidth()) / pokers.size() + initPokerSpace) * pokerIndex;
			int y = BaseGameActivity.screenHeight - pc.getHeigth() - moveUp;
			pokerPositions.add(new Point(x, y));
			// Locked because animation callbacks and delayed threads iterate the same list.
			synchronized (selfPokerChilds) {
				selfPokerChilds.add(pc);
			}
			mActivity.addOneChild(pc);
			pokerIndex++;
		}
	}

	private List<Poker> getSelfPokers() {
		// Null when no game context exists; callers copy the result with addAll, so they need a
		// context to be present.
		return GameManager.getInstance().getGameContext() == null ? null : GameManager.getInstance().getGameContext().getSelftPokers();
	}

	// 手牌过多时，以点击的牌为中心展开附近的牌
	public void slide(PokerChild clickPoker) {
		// Moves every card of a dense hand horizontally over 200 ms, from where it is to its base
		// x in pokerPositions plus a table offset centered on the touched card; y is kept. A touch
		// in the first six cards, or an index of -1 for a card not in the list, is treated as
		// index 0 with fan center 3. A touch in the last six is treated as the last index with
		// center size - 4. With 25 cards, indexes 3, 19 and 10 take the three branches in turn.
		synchronized (selfPokerChilds) {
			if (selfPokerChilds.size() > needMoveCount) {
				int clickIndex = selfPokerChilds.indexOf(clickPoker);
				if (clickIndex < 6) {
					clickIndex = 0;
					lastClickDownPokerIndex = 3;
					for (int i = 0; i < selfPokerChilds.size(); i++) {
						PokerChild pc = selfPokerChilds.get(i);
						pc.moveTo(pc.getPosition().x, pc.getPosition().y, (int) (pokerPositions.get(i).x + SelfPokersSkewArray2[i - clickIndex
								+ SelfPokersSkewArray2.length / 2] * 10 * BaseGameActivity.getDefaultScaleX()), pc.getPosition().y, 200);
					}
				} else if (clickIndex > selfPokerChilds.size() - 7) {
					clickIndex = selfPokerChilds.size() - 1;
					lastClickDownPokerIndex = selfPokerChilds.size() - 4;
					for (int i = 0; i < selfPokerChilds.size(); i++) {
						PokerChild pc = selfPokerChilds.get(i);
						pc.moveTo(pc.getPosition().x, pc.getPosition().y, (int) (pokerPositions.get(i).x + SelfPokersSkewArray2[i - clickIndex
								+ SelfPokersSkewArray2.length / 2] * 10 * BaseGameActivity.getDefaultScaleX()), pc.getPosition().y, 200);
					}
				} else if (clickIndex >= 0) {
					for (int i = 0; i < selfPokerChilds.size(); i++) {
						PokerChild pc = selfPokerChilds.get(i);
						pc.moveTo(pc.getPosition().x, pc.getPosition().y, (int) (pokerPositions.get(i).x + SelfPokersSkewArray[i - clickIndex
								+ SelfPokersSkewArray.length / 2] * 10 * BaseGameActivity.getDefaultScaleX()), pc.getPosition().y, 200);
					}

				}
			}
		}
	}

	/*
	 * 出底牌
	 */
	public void turnBottomPokers() {
		// Swaps the face-down cards from addInitBottomPokers for sprites holding the context's
		// bottom values. They are laid out left, center and right of the screen center at 13%
		// height, start their slow turn, and are handed to removeBottomPokers on another thread.
		List<Poker> pokers = new ArrayList<Poker>();
		pokers.addAll(getBottomPokers());

		for (PokerChild pc : bottomPokers) {
			mActivity.removeOneChild(pc);
		}
		bottomPokers.clear();
		int spaceX = 0;

		for (Poker p : pokers) {
			PokerChild pc = new PokerChild(mContext);
			pc.scale(smallScale, smallScale);
			int initX = (int) (BaseGameActivity.screenWidth * 0.5 - pc.getWidth() * 0.5);
			int initY = (int) (BaseGameActivity.screenHeight * 0.13f);
			pc.setValue(p.getPokerColor(), p.getPokerNum());
			pc.setBack(true);

			// Offsets come from the position of the first equal Poker found by indexOf. Only
			// positions 0 to 2 set one, and since spaceX lives outside the loop, any later card
			// keeps the previous offset.
			switch (pokers.indexOf(p)) {
			case 0:
				spaceX = -pc.getWidth();
				break;
			case 1:
				spaceX = 0;
				break;
			case 2:
				spaceX = pc.getWidth();
				break;
			}
			pc.setPosition(initX + spaceX, initY);
			mActivity.addOneChild(pc);
			bottomPokers.add(pc);
		}

		for (PokerChild pc : bottomPokers) {
			pc.turnSlowly();
		}

		/*
		 * 3秒之后移除底牌,创建小底牌栏
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000l);
					removeBottomPokers();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Moves the bottom cards to the top-left corner at small scale. After 400 ms it removes their
	 * sprites and shows the small bottom-card bar through createBottomPokersIcon.
	 */
	public void removeBottomPokers() {
		turnOut(bottomPokers, 0, 0);
		/*
		 * 400毫秒之后移除底牌,创建小底牌栏
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(400l);
					removePokers(bottomPokers);
					createBottomPokersIcon();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/*
	 * 收回底牌，准本提牌
	 */
	public void pullBottomPokers() {
		// Raises each bottom card to 13% of the screen height over 500 ms. When that move ends,
		// its listener removes itself and pushes the card sideways by minus one width, zero or one
		// width according to its position, splitting the pile. push's final animation calls this.
		int space = 0;
		for (final PokerChild pc : bottomPokers) {
			switch (bottomPokers.indexOf(pc)) {
			case 0:
				space = -pc.getWidth();
				break;
			case 1:
				space = 0;
				break;
			case 2:
				space = pc.getWidth();
				break;
			}
			// The listener needs a final copy of this iteration's offset, because space changes on
			// the next pass.
			final int tempSpace = space;
			pc.setAnimationListener(new WAnimationListener() {
				@Override
				public void animationStart() {
				}

				@Override
				public void animationEnd() {
					pc.setAnimationListener(null);
					pc.push(pc.getPosition().x + tempSpace, pc.getPosition().y, 500);
				}
			});
			pc.moveTo(pc.getPosition().x, pc.getPosition().y, pc.getPosition().x, (int) (BaseGameActivity.screenHeight * 0.13f), 500);
		}

	}

	/**
	 * Deals the hand built by addPokerChilds, whose sprites and both point lists must exist and
	 * match in size. Only the last card is moved directly. Each card's move start tilts it, and
	 * when the tilt ends a new thread turns it face up and moves the card one index lower, so
	 * cards travel from the last index down to 0. When card 0 is done, push sorts the hand, and a
	 * second later a message goes to the system handler: code 2 when lordType is 99 or 98,
	 * otherwise 1.
	 */
	public void faPai() {
		isStart = true;
		noTooTightAndResetPoker = false;
		final int count = selfPokerChilds.size();
		for (int i = count - 1; i >= 0; i--) {
			final int temp = i - 1;
			final PokerChild p = selfPokerChilds.get(i);
			p.setPosition(pokerInitPostions.get(i).x, pokerInitPostions.get(i).y);
			p.setAnimationListener(new WAnimationListener() {

				@Override
				public void animationStart() {
					// Tilt grows with distance from the middle of the hand, and positive tilts are
					// halved. With 17 cards, card 16 (temp 15) tilts -(15 - 8) * 10 = -70, and
					// card 0 (temp -1) gets 90, halved to 45.
					int degree = -(temp - count / 2) * 10;
					if (degree > 0)
						degree /= 2;
					p.rotate(degree, degree, TIME_FAPAI);
					// The replacement listener takes this card's following animation events: it
					// plays the click sound when one starts and continues the deal when one ends.
					p.setAnimationListener(new WAnimationListener() {

						@Override
						public void animationStart() {
							SoundManager.play(SoundManager.Sound_click_sth);
						}

						@Override
						public void animationEnd() {
							p.rotate(0);
							// Runs on its own thread so the sleeps below do not block the
							// animation callback.
							new Thread(new Runnable() {

								@Override
								public void run() {
									p.stopRotate();
									p.setAnimationListener(null);
									p.rotate(0);
									p.setBack(false);
									if (temp >= 0) {
										PokerChild next = selfPokerChilds.get(temp);
										// The next card's own listener carries the chain on once
										// this move starts. The counters for seats 1 to 3 show
										// count - temp, the cards dealt so far including this one,
										// so with 17 cards the first call shows 2.
										next.moveTo(next.getPosition().x, next.getPosition().y, pokerPositions.get(temp).x, pokerPositions.get(temp).y, TIME_FAPAI);
										((BasePokerActivity) mActivity).mManManager.showPokerCount(1, count - temp);
										((BasePokerActivity) mActivity).mManManager.showPokerCount(2, count - temp);
										((BasePokerActivity) mActivity).mManManager.showPokerCount(3, count - temp);
									}

									try {
										Thread.sleep(50);
										p.rotate(0);
										Thread.sleep(50);
										p.rotate(0);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}

									// temp is -1 only for card 0, the last card to land, so the
									// end-of-deal work runs once.
									if (temp == -1) {
										try {
											push();
											Thread.sleep(1000l);
											if (MainActivity.lordType == 99 || MainActivity.lordType == 98) {
												GameManager.getInstance().getSysMessageHandler()
														.sendMessage(Message.obtain(GameManager.getInstance().getSysMessageHandler(), 2));
											} else {
												GameManager.getInstance().getSysMessageHandler()
														.sendMessage(Message.obtain(GameManager.getInstance().getSysMessageHandler(), 1));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
						}
					});
				}

				@Override
				public void animationEnd() {
				}
			});
		}
		// Starts the chain with the last card. Every pokerPositions entry shares one y, so index
		// 0's y is the row y.
		PokerChild p = selfPokerChilds.get(count - 1);
		p.moveTo(p.getPosition().x, p.getPosition().y, pokerPositions.get(count - 1).x, pokerPositions.get(0).y, TIME_FAPAI);

	}

	boolean isStart = true;

	/**
	 * Card touches count only while the game status is PLAYING_POKER or JIN_GONG and
	 * pokerClickable is set; showChooseList clears that flag while its list is open.
	 */
	private boolean isCanClickChoosePokers() {
		return GameManager.getInstance().getGameContext().getGameStatus().ordinal() == GameStatus.PLAYING_POKER.ordinal()
				|| GameManager.getInstance().getGameContext().getGameStatus().ordinal() == GameStatus.JIN_GONG.ordinal() ? pokerClickable : false;
	}

	/**
	 * Card touched down first in the current gesture; clickMove never unchooses it.
	 */
	PokerChild firstChoose;

	/**
	 * Last card touched; its sound plays only when the touch reaches a different card.
	 */
	PokerChild lastTouchPC;

	/**
	 * Time of the last selecting touch-down; childClickUp treats a release within 200 ms of it as
	 * a possible upward flick.
	 */
	long lastDownTime = 0;

	/**
	 * Hand size that resetPokers passes to getPosX.
	 */
	int initSize = 20;

	/**
	 * Index the dense-hand fan is centered on; a new touch more than two cards away from it
	 * re-fans instead of selecting.
	 */
	int lastClickDownPokerIndex = 0;

	@Override
	public void childClickDown(ChildObject childObject) {
		// In a dense hand, a touch more than two cards from the fan center re-fans the hand around
		// the touch, and isTooTight makes the move and up callbacks ignore this gesture. With 25
		// cards centered at 12, a touch at 16 re-fans and one at 13 selects. Otherwise the touch
		// point starts a drag and the card is marked chosen.
		if (isCanClickChoosePokers()) {
			if ((selfPokerChilds.size() > needMoveCount && Math.abs(selfPokerChilds.indexOf(childObject) - lastClickDownPokerIndex) > 2)) {
				slide((PokerChild) childObject);
				// slide may set its own center for touches near the ends; this overwrites it with
				// the touched index.
				lastClickDownPokerIndex = selfPokerChilds.indexOf(childObject);
				isTooTight = true;
			} else {
				isTooTight = false;
				// Start and end are the same point, so a plain tap keeps only the touched card in
				// range.
				startPoint = new Point((int) mActivity.getMotionEvent().getX(), (int) mActivity.getMotionEvent().getY());
				endPoint = new Point((int) mActivity.getMotionEvent().getX(), (int) mActivity.getMotionEvent().getY());
				if (childObject.getTag().equals("poker")) {
					isStart = true;
					if (isStart) {
						for (PokerChild child : selfPokerChilds) {
							// Clears any tilt left over from dealing before selection starts.
							child.rotate(0);
							isStart = false;
						}
					}
					((PokerChild) childObject).choose(true);
					firstChoose = (PokerChild) childObject;
				}
				if (childObject != null && childObject != lastTouchPC)
					SoundManager.play(((PokerChild) childObject).getPokerSoundId());
				lastTouchPC = (PokerChild) childObject;
				lastDownTime = System.currentTimeMillis();
			}
		}

	}

	/**
	 * Moves the local player's played cards from the hand to the screen center. It closes the
	 * choose list and finds one hand sprite for each played Poker; in the replacement modes it
	 * swaps those sprites for new ones showing the replacement values. The result is stored for
	 * seat 0, and updatePokers lays out the hand again.
	 */
	private void turnOutSelf() {
		if (chooseListChild != null)
			mActivity.removeOneDialogChild(chooseListChild);
		if (chooseListBg != null)
			mActivity.removeOneDialogChild(chooseListBg);
		List<PokerChild> chooses = new ArrayList<PokerChild>();
		List<Poker> pokers = GameManager.getInstance().getGameContext().getTurnedPoker(0);
		// Sorts the list returned by the context itself, not a copy made here.
		Collections.sort(pokers, new Poker.DescPokerComparator());

		synchronized (selfPokerChilds) {
			for (Poker p : pokers) {
				for (PokerChild pc : selfPokerChilds) {
					if (pc.getPoker().equals(p)) {
						chooses.add(pc);
						// The break right after remove stops the inner loop before it advances
						// over the changed list, and it gives duplicate values distinct sprites.
						selfPokerChilds.remove(pc);
						break;
					}
				}
			}
		}
		// lordType 4 and 98 are the values for which getTurnedOutReplaces returns a replacement
		// list.
		if (MainActivity.lordType == 4 || MainActivity.lordType == 98) {
			// This local list shadows the field of the same name, so only the local one is cleared
			// at the end of this block.
			List<Poker> choosedReplacePokers = getTurnedOutReplaces(0);
			if (choosedReplacePokers != null && choosedReplacePokers.size() > 0) {
				Collections.sort(choosedReplacePokers, new Poker.DescPokerComparator());
				for (PokerChild pc : chooses) {
					mActivity.removeOneChild(pc);
				}
				chooses.clear();
				// Free flags follow the order of the sorted replacement list, so freeTags[i]
				// belongs to the i-th replacement card.
				boolean[] freeTags = getReplacedFreeTags(0, choosedReplacePokers, pokers);
				for (int i = 0; i < choosedReplacePokers.size(); i++) {
					Poker p = choosedReplacePokers.get(i);
					PokerChild pc = new PokerChild(mContext);
					pc.setFree(freeTags[i]);
					pc.setValue(p.getPokerColor(), p.getPokerNum());
					// New sprites start at the bottom center and fly in from there.
					pc.setPosition(BaseGameActivity.screenWidth / 2, BaseGameActivity.screenHeight);
					pc.scale(smallScale, smallScale);
					chooses.add(pc);
					mActivity.addOneChild(pc);
				}
				choosedReplacePokers.clear();
			}
		}
		turnOutPokerMap.put(0, chooses);
		turnOut(chooses, (int) (BaseGameActivity.screenWidth / 2 - pw * smallScale / 2), (int) (BaseGameActivity.screenHeight / 2 - ph
				* smallScale / 2));
		// Lays out the smaller hand again.
		updatePokers();
	}

	/*
	 * 提牌提示
	 */
	public void promptTurnPokers(boolean[] pops) {
		// Lowers every raised card, then raises each card whose flag is set. pops is read by hand
		// index, so it needs at least one entry per hand card.
		putDownAllPokers();
		for (PokerChild p : selfPokerChilds) {
			if (pops[selfPokerChilds.indexOf(p)])
				p.jump();
		}
		((BasePokerActivity) mActivity).mActionListManager.checkButtonState();
	}

	/**
	 * 获取出牌
	 * 
	 * @param site
	 *            座. 0:自己
	 */
	public List<Poker> getTurnOutPokers(int site) {
		return GameManager.getInstance().getGameContext().getTurnedPoker(site);
	}

	/**
	 * 赖子牌替换牌
	 * 
	 * @param site
	 *            0:自己
	 */
	public List<Poker> getTurnedOutReplaces(int site) {
		// Takes the replacement list from a LaiziGameContext when lordType is 4 and from a
		// GuanDanGameContext when it is 98; any other lordType returns null. The cast expects the
		// current context to be of that class.
		return MainActivity.lordType == 4 ? ((LaiziGameContext) GameManager.getInstance().getGameContext()).getTurnReplaceds(site) : MainActivity.lordType == 98 ? ((GuanDanGameContext) GameManager.getInstance().getGameContext()).getTurnReplaceds(site) : null;
	}

	/*
	 * 获取明牌玩家的手牌
	 */
	public List<Poker> getMingPaiPokers() {
		// Copies the hand of the player whose cards are shown openly. Any exception is logged, and
		// whatever was copied is returned, possibly an empty list.
		List<Poker> result = new ArrayList<Poker>();
		try {
			result.addAll(GameManager.getInstance().getGameContext()
					.getPlayerPoker(GameManager.getInstance().getGameContext().getMingPaiPlayer()));
			if (MainActivity.lordType == 4) {
				Collections.sort(result, new LaiziGameContext.LaiziPokerComparator());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 赖子出牌，根据替换牌确定哪些是自由牌
	 * 
	 * @param replacedPokers
	 *            赖子替换牌
	 * @param turnedPokers
	 *            替换的牌
	 */
	public boolean[] getReplacedFreeTags(int site, List<Poker> replacedPokers, List<Poker> turnedPokers) {
		// Marks each replacement card true when an unmatched equal card remains in a copy of the
		// turned cards, and each turned card can match only once. With replacements [5, 5, 7] and
		// turned [5, 9, 9], the first 5 consumes the turned 5 while the second 5 and the 7 find
		// none, so after inverting the result is [false, true, true]. A null or empty replacement
		// list returns null.
		LogWawa.i("replacedPokers:" + replacedPokers + "  turnedPokers:" + turnedPokers);
		boolean[] result = null;
		List<Poker> tempTurned = new ArrayList<Poker>();
		tempTurned.addAll(turnedPokers);
		if (replacedPokers != null && replacedPokers.size() != 0) {
			result = new boolean[replacedPokers.size()];
			int count = result.length;
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < tempTurned.size(); j++) {
					if (replacedPokers.get(i).equals(tempTurned.get(j))) {
						result[i] = true;
						tempTurned.remove(j);
						break;
					}
				}
			}
			// Before this loop true means matched; inverting makes true mean the card has no
			// counterpart among the turned cards.
			for (int i = 0; i < count; i++) {
				result[i] = !result[i];
			}
		}
		return result;
	}

	// 座 1 以后
	private void turnOutOthers(int site) {
		// Shows another seat's played cards, which start off screen near that seat and fly to its
		// play area. In the replacement modes the faces come from the replacement list, and free
		// flags mark those not in the real played list; otherwise the real list is shown.
		List<Poker> pokers = new ArrayList<Poker>();
		if (getTurnOutPokers(site) == null || getTurnOutPokers(site).size() == 0) {
			return;
		}
		/********************************************
		 * 计算自由牌.开始**
		 *********************************************/
		boolean[] freeTags = null;
		if (MainActivity.lordType != 4 && MainActivity.lordType != 98) {
			pokers.addAll(getTurnOutPokers(site));
			Collections.sort(pokers, new Poker.DescPokerComparator());
		} else {
			pokers.addAll(getTurnedOutReplaces(site));
			Collections.sort(pokers, new Poker.DescPokerComparator());
			freeTags = getReplacedFreeTags(site, pokers, getTurnOutPokers(site));
		}
		List<PokerChild> ps = new ArrayList<PokerChild>();
		int pokerIndex = 0;
		/********************************************
		 * 计算自由牌.结束**
		 *********************************************/
		for (Poker p : pokers) {
			PokerChild pc = new PokerChild(mContext);
			if ((MainActivity.lordType == 4 || MainActivity.lordType == 98) && freeTags != null)
				pc.setFree(freeTags[pokerIndex]);
			pc.setValue(p.getPokerColor(), p.getPokerNum());
			// In three-player games seat 1 starts off the right edge and any other seat off the
			// left; with more players, seat 2 starts above the top edge.
			if (GameManager.getInstance().isThreePlayerGame()) {
				if (site == 1) {
					pc.setPosition(BaseGameActivity.screenWidth, (int) (BaseGameActivity.screenHeight * 0.3f));
				} else {
					pc.setPosition((int) (0 - BaseGameActivity.screenWidth * 0.2f), (int) (BaseGameActivity.screenHeight * 0.3f));
				}
			} else {
				if (site == 1) {
					pc.setPosition(BaseGameActivity.screenWidth, (int) (BaseGameActivity.screenHeight * 0.3f));
				} else if (site == 2) {
					pc.setPosition((int) (BaseGameActivity.screenWidth / 2 - pw * smallScale / 2), -(int) (BaseGameActivity.screenHeight * 0.2f));
				} else {
					pc.setPosition((int) (0 - BaseGameActivity.screenWidth * 0.2f), (int) (BaseGameActivity.screenHeight * 0.3f));
				}
			}
			ps.add(pc);
			mActivity.addOneChild(pc);
			pokerIndex++;
		}
		turnOutPokerMap.put(site, ps);
		// In the replacement modes the replacement list can be empty while the played list is not,
		// leaving nothing to show.
		if (ps.size() == 0)
			return;
		if (GameManager.getInstance().isThreePlayerGame()) {
			if (site == 1) {
				// Target x shifts left by half the fanned width. With a card width of 100 and 5
				// cards, 100 * 0.5 * 0.4 * 5 / 2 = 50, giving 0.74 * 800 - 50 = 542 on an
				// 800-pixel screen.
				turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.74f - ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2), (int) (BaseGameActivity.screenHeight * 0.26f));
			} else {
				turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.22f + ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2), (int) (BaseGameActivity.screenHeight * 0.26f));
			}
		} else {
			if (site == 1) {
				turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.74f - ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2), (int) (BaseGameActivity.screenHeight * 0.26f));
			} else if (site == 2) {
				turnOut(ps, (int) (BaseGameActivity.screenWidth / 2 - pw * smallScale / 2), (int) (BaseGameActivity.screenHeight * 0.2f));
			} else {
				turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.22f + ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2), (int) (BaseGameActivity.screenHeight * 0.26f));
			}
		}

		((BasePokerActivity) mActivity).mManManager.showPokerCount(site,
				GameManager.getInstance().getGameContext().getPlayers()[site].getPokers().size());
	}

	/**
	 * 出牌
	 * 
	 * @param site
	 *            0:自己
	 */
	public void turnOut(int site) {
		/*
		 * 删除已经有的本轮的牌
		 */
		if ((getTurnOutPokers(site) != null && getTurnOutPokers(site).size() > 0)
				|| (getTurnedOutReplaces(site) != null && getTurnedOutReplaces(site).size() > 0)) {
			// Any seat with something to show starts a new display, so every seat's shown cards
			// are removed first, not only this seat's.
			Iterator<Map.Entry<Integer, List<PokerChild>>> iterator = turnOutPokerMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, List<PokerChild>> entry = iterator.next();
				removePokers(entry.getValue());
			}
			turnOutPokerMap.clear();
		}
		// Seat 0 reuses its hand sprites; other seats get new sprites.
		switch (site) {
		case 0:
			turnOutSelf();
			break;
		default:
			turnOutOthers(site);
			break;
		}
	}

	/**
	 * 删除某一家的出牌
	 * 
	 * @param site
	 *            座
	 */
	public void removeTurnedPokers(int site) {
		// Removes the sprites but leaves the map entry, which goes away at the next full clear.
		if (turnOutPokerMap.get(site) != null)
			removePokers(turnOutPokerMap.get(site));
	}

	// 移动扑克到出牌位置
	private void turnOut(List<PokerChild> ps, int toX, int toY) {
		// Scales each card and moves it to (toX, toY) in 200 ms. When it arrives, it is pushed
		// sideways by (index - size / 2) times 40% of its width. With 4 cards of width 50 the
		// offsets are -40, -20, 0 and 20, so even-sized groups lean left.
		int pokerIndex = 0;
		for (final PokerChild pc : ps) {
			final int tempIndext = pokerIndex;
			pc.setAnimationListener(new WAnimationListener() {
				@Override
				public void animationStart() {
				}

				@Override
				public void animationEnd() {
					pc.setAnimationListener(null);
					pc.push(pc.getPosition().x + (tempIndext - ps.size() / 2) * (int) (pc.getWidth() * 0.4f), pc.getPosition().y, 200);
				}
			});
			pc.scale(smallScale, smallScale);
			pc.moveTo(pc.getPosition().x, pc.getPosition().y, toX, toY, 200);
			pokerIndex++;
		}
	}

	/**
	 * 亮出其他玩家剩余的牌
	 */
	public void turnOutAllOthersRemainPoker() {
		// Clears every shown play and lays out each other seat's remaining hand, sorted high to
		// low, in that seat's play area. Empty hands are skipped, and each seat has its own try
		// block, so one failing seat does not stop the rest.
		Iterator<Map.Entry<Integer, List<PokerChild>>> iterator = turnOutPokerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, List<PokerChild>> entry = iterator.next();
			removePokers(entry.getValue());
		}
		turnOutPokerMap.clear();
		int count = GameManager.getInstance().getGameContext().getPlayerCount();
		LogWawa.i("count:" + count);

		for (int site = 1; site < count; site++) {
			try {
				List<Poker> pokers = new ArrayList<Poker>();
				pokers.addAll(GameManager.getInstance().getGameContext().getPlayerPoker(site));
				LogWawa.i("site :" + site + " pokers:" + pokers);
				if (pokers == null || pokers.size() == 0)
					continue;
				Collections.sort(pokers, new Poker.DescPokerComparator());
				List<PokerChild> ps = new ArrayList<PokerChild>();
				for (Poker p : pokers) {
					PokerChild pc = new PokerChild(mContext);
					pc.setValue(p.getPokerColor(), p.getPokerNum());
					if (GameManager.getInstance().isThreePlayerGame()) {
						if (site == 1) {
							pc.setPosition(BaseGameActivity.screenWidth, (int) (BaseGameActivity.screenHeight * 0.3f));
						} else {
							pc.setPosition((int) (0 - BaseGameActivity.screenWidth * 0.2f), (int) (BaseGameActivity.screenHeight * 0.3f));
						}
					} else {
						if (site == 1) {
							pc.setPosition(BaseGameActivity.screenWidth, (int) (BaseGameActivity.screenHeight * 0.3f));
						} else if (site == 2) {
							pc.setPosition((int) (BaseGameActivity.screenWidth / 2 - pw * smallScale / 2), -(int) (BaseGameActivity.screenHeight * 0.2f));
						} else {
							pc.setPosition((int) (0 - BaseGameActivity.screenWidth * 0.2f), (int) (BaseGameActivity.screenHeight * 0.3f));
						}
					}
					ps.add(pc);
					mActivity.addOneChild(pc);
				}
				turnOutPokerMap.put(site, ps);
				if (ps.size() == 0)
					continue;
				int moveX = 0;
				// In three-player games a hand of more than 9 cards moves 22% of the screen width
				// further toward its own side: seat 1 to the right, the other seat to the left.
				if (ps.size() > 9) {
					moveX = (int) (BaseGameActivity.screenWidth * 0.22f);
				}
				if (GameManager.getInstance().isThreePlayerGame()) {
					if (site == 1) {
						turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.74f - ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2) + moveX,
								(int) (BaseGameActivity.screenHeight * 0.26f));
					} else {
						turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.22f + ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2) - moveX,
								(int) (BaseGameActivity.screenHeight * 0.26f));
					}
				} else {
					if (site == 1) {
						turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.74f - ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2),
								(int) (BaseGameActivity.screenHeight * 0.26f));
					} else if (site == 2) {
						turnOut(ps, (int) (BaseGameActivity.screenWidth / 2 - pw * smallScale / 2), (int) (BaseGameActivity.screenHeight * 0.2f));
					} else {
						turnOut(ps, (int) (BaseGameActivity.screenWidth * 0.22f + ps.get(0).getWidth() * smallScale * .4f * ps.size() / 2),
								(int) (BaseGameActivity.screenHeight * 0.26f));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 清除所有出牌、手牌和底牌栏
	 */
	public void clearOldPokers() {
		// Removes all played, hand and bottom-bar sprites, ready for a new deal.
		Iterator<Map.Entry<Integer, List<PokerChild>>> iterator = turnOutPokerMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, List<PokerChild>> entry = iterator.next();
			removePokers(entry.getValue());
		}
		turnOutPokerMap.clear();
		synchronized (selfPokerChilds) {
			for (PokerChild p : selfPokerChilds) {
				mActivity.removeOneChild(p);
			}
			selfPokerChilds.clear();
		}
		clearBottonPokersChild();
	}

	/**
	 * Removal happens on a new thread that reads the list later, so the list must stay unchanged
	 * until then; callers here clear only the map that held it.
	 */
	public void removePokers(final List<PokerChild> ps) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (PokerChild pc : ps) {
					mActivity.removeOneChild(pc);
				}
			}
		}).start();

	}

	/**
	 * Set when the last touch-down only re-fanned a dense hand; clickMove and childClickUp then do
	 * nothing.
	 */
	boolean isTooTight = false;

	/**
	 * Margin used by addPokerChilds' target x and by clickMove as the left slack of a rightward
	 * drag.
	 */
	int initPokerSpace;

	/*
	 * 更新手牌位置
	 */
	public void updatePokers() {
		// resetPokers fully rebuilds hands of 11 to 20 cards. Other hands are repositioned in
		// place with getPosX; a hand over 21 is then fanned around its middle and rebuilt, and a
		// smaller one is rebuilt only on the first call after faPai. So 15 cards go straight to
		// resetPokers, while 8 cards move in place.
		if (selfPokerChilds.size() > needResetPokerCount && selfPokerChilds.size() < needMoveCount) {
			resetPokers();
		} else {
			pokerPositions.clear();
			// Lowers raised cards first, because the loop below gives every card the row's y.
			putDownAllPokers();
			int pokerIndex = 0;
			synchronized (selfPokerChilds) {
				for (PokerChild pc : selfPokerChilds) {
					int moveUp = 0;
					if (((BasePokerActivity) mActivity).bottomBar != null)
						moveUp = ((BasePokerActivity) mActivity).bottomBar.getHeigth();
					int x = getPosX(pokerIndex, selfPokerChilds.size());
					int y = BaseGameActivity.screenHeight - pc.getHeigth() - moveUp;
					pokerPositions.add(new Point(x, y));
					pc.setPosition(x, y);
					pokerIndex++;
				}
			}

			if (selfPokerChilds.size() > needMoveCount) {
				lastClickDownPokerIndex = selfPokerChilds.size() / 2;
				slide(selfPokerChilds.get(selfPokerChilds.size() / 2));
				resetPokers();
			} else {
				if (!noTooTightAndResetPoker) {
					noTooTightAndResetPoker = true;
					resetPokers();
				}
			}
		}
	}

	// 调用.整理扑克
	public void resetPokers() {

		// Discards every hand sprite and builds fresh ones from the context's hand in its order,
		// with touch listeners, row positions and layers. For lordType 4 during play, cards whose
		// number equals getLaizi also get the free flag. Any exception, such as a missing context,
		// is logged and leaves the hand as far as it got.
		try {
			LogWawa.i();
			// When the local seat holds the lord seat the margin is narrower: on an 800-pixel
			// screen 40 rather than 47.
			if (GameManager.getInstance().getGameContext().getLordSite() == 0) {
				initPokerSpace = BaseGameActivity.screenWidth / 20;
			} else {
				initPokerSpace = BaseGameActivity.screenWidth / 17;
			}

			pokerPositions.clear();
			// initSize must match the list built below, because getPosX spaces cards by it.
			initSize = getSelfPokers().size();
			synchronized (selfPokerChilds) {
				for (PokerChild p : selfPokerChilds) {
					mActivity.removeOneChild(p);
				}
				selfPokerChilds.clear();
				List<Poker> pokers = new ArrayList<Poker>();
				pokers.addAll(getSelfPokers());

				int pokerIndex = 0;
				for (Poker p : pokers) {
					PokerChild pc = new PokerChild(mContext);
					if (MainActivity.lordType == 4
							&& GameManager.getInstance().getGameContext().getGameStatus().ordinal() == GameStatus.PLAYING_POKER.ordinal()
							&& p.getPokerNum() == GameManager.getInstance().getGameContext().getLaizi()) {
						pc.setFree(true);
					}
					pc.setValue(p.getPokerColor(), p.getPokerNum());
					int moveUp = 0;
					if (((BasePokerActivity) mActivity).bottomBar != null)
						moveUp = ((BasePokerActivity) mActivity).bottomBar.getHeigth();
					int x = getPosX(pokerIndex, initSize);
					int y = BaseGameActivity.screenHeight - pc.getHeigth() - moveUp;
					pokerPositions.add(new Point(x, y));
					pc.setPosition(x, y);
					pc.setChildChickDownListener(this);
					pc.setChildChickUpListener(this);
					pc.setClickMoveListener(this);
					pc.setTag("poker");
					// Keeps the first measured size; later rebuilds do not remeasure.
					if (ph == 0) {
						pw = pc.getWidth();
						ph = pc.getHeigth();
					}
					pc.setLayerIndex(pokerIndex + 7);
					selfPokerChilds.add(pc);
					pokerIndex++;
				}

				// Sprites are added to the activity only once the whole list is built, still under
				// the lock.
				for (PokerChild p : selfPokerChilds) {
					mActivity.addOneChild(p);
				}
			}

			// A dense hand is fanned again around its middle, since the rebuild put every card at
			// its base x.
			if (selfPokerChilds.size() > needMoveCount) {
				lastClickDownPokerIndex = selfPokerChilds.size() / 2;
				slide(selfPokerChilds.get(selfPokerChilds.size() / 2));
			}

			// Needs two cards; with fewer, pokserSpace keeps its previous value.
			if (selfPokerChilds.size() >= 2)
				pokserSpace = Math.abs(selfPokerChilds.get(1).getPosition().x - selfPokerChilds.get(0).getPosition().x);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cleared by faPai; the small-hand branch of updatePokers sets it and runs resetPokers once.
	 */
	boolean noTooTightAndResetPoker = false;

	/**
	 * jump toggles a card's raised state, so calling it only on raised cards lowers them.
	 */
	public void putDownAllPokers() {
		for (PokerChild p : selfPokerChilds) {
			if (p.isUp()) {
				p.jump();
			}
		}
	}

	/*
	 * 抽牌动画
	 */
	public void push() {
		// Slides every hand card to the screen center over 500 ms. Only the last card gets a
		// listener, whose end rebuilds the hand in context order at that spot, spreads it out with
		// pull and brings in the bottom cards.
		synchronized (selfPokerChilds) {
			int pokerIndex = 0;
			for (PokerChild p : selfPokerChilds) {
				if (pokerIndex == selfPokerChilds.size() - 1) {
					p.setAnimationListener(new WAnimationListener() {
						@Override
						public void animationStart() {
						}

						@Override
						public void animationEnd() {
							sortPokerChilds(BaseGameActivity.screenWidth / 2 - p.getWidth() / 2, p.getPosition().y);
							pull();
							pullBottomPokers();
						}
					});
				}
				p.push(BaseGameActivity.screenWidth / 2 - p.getWidth() / 2, p.getPosition().y, 500);
				pokerIndex++;
			}
		}
	}

	/**
	 * Replaces the shuffled deal sprites with listener-carrying sprites in the context's order,
	 * all at (x, y). pull then spreads them using the pokerPositions from addPokerChilds, which
	 * must hold the same card count.
	 */
	public void sortPokerChilds(int x, int y) {
		synchronized (selfPokerChilds) {
			for (PokerChild p : selfPokerChilds) {
				mActivity.removeOneChild(p);
			}
			selfPokerChilds.clear();

			List<Poker> pokers = new ArrayList<Poker>();
			pokers.addAll(getSelfPokers());

			int pokerIndex = 0;
			for (Poker p : pokers) {
				PokerChild pc = new PokerChild(mContext);
				pc.setValue(p.getPokerColor(), p.getPokerNum());
				pc.setPosition(x, y);
				pc.setChildChickDownListener(this);
				pc.setChildChickUpListener(this);
				pc.setClickMoveListener(this);
				pc.setTag("poker");
				pc.setLayerIndex(pokerIndex + 7);
				selfPokerChilds.add(pc);
				pokerIndex++;
			}

			for (PokerChild p : selfPokerChilds) {
				mActivity.addOneChild(p);
			}
		}
	}

	/**
	 * Spreads the hand from its pile to pokerPositions over 500 ms, read by index, so the list
	 * needs an entry per card. 800 ms later a background thread runs resetPokers for the final
	 * layout and spacing.
	 */
	public void pull() {
		int pokerIndex = 0;
		synchronized (selfPokerChilds) {
			for (PokerChild p : selfPokerChilds) {
				if (pokerIndex == selfPokerChilds.size() - 1) {
					// Clears the last card's listener so its arrival triggers nothing.
					p.setAnimationListener(null);
				}
				p.push(pokerPositions.get(pokerIndex).x, pokerPositions.get(pokerIndex).y, 500);
				pokerIndex++;
			}
		}

		/*
		 * 800毫秒之后整理手牌
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(800l);
					resetPokers();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Cleared while the replacement list is open, so hand touches wait for a choice.
	 */
	public boolean pokerClickable = true;

	@Override
	public void childClickUp(ChildObject childObject) {
		// Does nothing after a re-fan gesture. ShotOut runs only for releases within 200 ms of the
		// touch-down, and if it plays the cards, selection handling is skipped.
		if (isCanClickChoosePokers()) {
			if (!isTooTight) {
				if (System.currentTimeMillis() - lastDownTime >= 200 || !ShotOut()) {
					// The context's flags are reset and rebuilt from the sprites. Each chosen card
					// toggles its raised state and loses its chosen mark, and each raised card
					// sets the flag at its hand index.
					GameManager.getInstance().getGameContext().resetPokerPop();

					boolean[] pokerPop = GameManager.getInstance().getGameContext().getPokerPop();
					// 取消所有手牌焦点
					for (PokerChild p : selfPokerChilds) {
						if (p.isChoose()) {
							p.jump();
							p.choose(false);
						}
						if (p.isUp()) {
							pokerPop[selfPokerChilds.indexOf(p)] = true;
						}
					}
					// The manager then adjusts the selection and checks whether the raised cards
					// can be played. promptTurnPokers redraws the raised cards from the flags it
					// leaves.
					GameManager.getInstance().handleChoosePokersPrompt();
					// 当前轮询到自己出牌==校验所有的牌是否合法
					GameManager.getInstance().checkSelfCanTurnPoker();
					promptTurnPokers(GameManager.getInstance().getGameContext().getPokerPop());

					((BasePokerActivity) mActivity).mActionListManager.checkButtonState();
					if (childObject != null && childObject != lastTouchPC)
						SoundManager.play(((PokerChild) childObject).getPokerSoundId());
					lastTouchPC = (PokerChild) childObject;

					GameManager.mainActivity.mAnimalManager.showOperateTip(0);
				}
			}
		}
	}

	/*
	 * 重新记录已提起的牌
	 */
	public void retryCheckUpPokers() {
		// Adds flags for raised cards without clearing the others first.
		boolean[] pokerPop = GameManager.getInstance().getGameContext().getPokerPop();
		for (PokerChild p : selfPokerChilds) {
			if (p.isUp()) {
				pokerPop[selfPokerChilds.indexOf(p)] = true;
			}
		}
	}

	/**
	 * 向上滑动时直接出牌
	 */
	private boolean ShotOut() {
		// An upward drag of more than 50 scaled pixels plays the selected cards, but only when
		// ActionListManager.STATE_CURRENT is 3 and the context says the player can play. A
		// touch-down at y 400 and a release at 330 with scale 1 gives -70, past -50.
		boolean shotOut = false;
		if (mActivity.getMotionEvent().getY() - startPoint.y < -50 * BaseGameActivity.getScaleYBase480()
				&& ActionListManager.STATE_CURRENT == 3
				&& GameManager.getInstance().getGameContext().isSelfCanTurnPoker()) {
			LogWawa.i();
			((BasePokerActivity) mActivity).mActionListManager.turnOutPoker();
			for (PokerChild p : selfPokerChilds) {
				p.choose(false);
			}
			shotOut = true;
		}
		return shotOut;
	}

	@Override
	public void clickMove(ChildObject childObj) {
		// The touched card is chosen, then every chosen card outside the dragged x range is
		// unchosen, except firstChoose. A rightward drag keeps x from startPoint.x -
		// initPokerSpace to endPoint.x, and a leftward one from endPoint.x - pokserSpace to
		// startPoint.x. So start 200, end 350 and initPokerSpace 40 keep x from 160 to 350.
		if (isCanClickChoosePokers()) {
			if (!isTooTight) {
				Object tag = childObj.getTag();
				endPoint = new Point((int) mActivity.getMotionEvent().getX(), (int) mActivity.getMotionEvent().getY());
				if (tag != null && tag == "poker") {
					((PokerChild) childObj).choose(true);
				}
				for (PokerChild p : selfPokerChilds) {
					if (p.isChoose()) {
						if (startPoint.x <= endPoint.x) {
							if ((p.getPosition().x >= startPoint.x - initPokerSpace && p.getPosition().x <= endPoint.x) || p.equals(firstChoose)) {
								continue;
							}
							p.choose(false);
						} else {
							if ((p.getPosition().x >= endPoint.x - pokserSpace && p.getPosition().x <= startPoint.x) || p.equals(firstChoose)) {
								continue;
							}
							p.choose(false);
						}
					}
				}

				if (childObj != null && childObj != lastTouchPC)
					SoundManager.play(((PokerChild) childObj).getPokerSoundId());
				lastTouchPC = (PokerChild) childObj;
			}
		}
	}

	/**
	 * Drops chosen marks only; raised cards stay raised.
	 */
	public void cancleChoose() {
		for (PokerChild child : selfPokerChilds) {
			child.choose(false);
		}
	}

	/**
	 * Closes the replacement list, re-enables hand touches and gives a LaiziGameContext an empty
	 * choose list.
	 */
	public void clearChooseList() {
		if (chooseListChild != null)
			mActivity.removeOneDialogChild(chooseListChild);
		if (chooseListBg != null) {
			mActivity.removeOneDialogChild(chooseListBg);
		}
		pokerClickable = true;
		if (GameManager.getInstance().getGameContext() instanceof LaiziGameContext)
			((LaiziGameContext) GameManager.getInstance().getGameContext()).setChooseList(new ArrayList<List<Poker>>());
	}

	/**
	 * 展示选择替换牌组
	 */
	ListChildBox chooseListChild;

	/**
	 * Filled with the set picked in the choose list; turnOutSelf reads a local list of the same
	 * name instead.
	 */
	List<Poker> choosedReplacePokers;

	/**
	 * Background drawn 20 scaled pixels outside the list on each side, rebuilt each time the list
	 * opens.
	 */
	RectChild chooseListBg;

	/**
	 * Runs on a new thread while holding chooseListChild. With fewer than two candidate sets no
	 * list is shown: a hand is built from the first set, or from the player's own chosen cards
	 * when there is none, and played at once. Otherwise the sets appear in a list and hand touches
	 * are disabled. The first pick builds the hand from that index in the parallel type and
	 * big-card lists.
	 */
	public void showChooseList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (chooseListChild) {
					if (chooseListChild != null)
						mActivity.removeOneDialogChild(chooseListChild);
					if (chooseListBg != null)
						mActivity.removeOneDialogChild(chooseListBg);
					final List<List<Poker>> allList = GameManager.getInstance().getGameContext().getChooseLists();
					if (allList == null || allList.size() < 2) {
						List<Integer> typeList = null;
						if (GameManager.getInstance().getGameContext() instanceof LaiziGameContext) {
							typeList = ((LaiziGameContext) GameManager.getInstance().getGameContext()).getTypeList();
						}

						List<Poker> bigPokerList = null;
						if (GameManager.getInstance().getGameContext() instanceof LaiziGameContext) {
							bigPokerList = ((LaiziGameContext) GameManager.getInstance().getGameContext()).getBigPokers();
						}

						PokerHand hand = new PokerHand();
						// The LaiziGameContext type and big-poker lists hold entries in the same order
						// as allList; other contexts (GuanDan) have none.
						hand.big = bigPokerList == null ? null : bigPokerList.get(0);
						// Type 0 is used when the context has no type list.
						hand.type = typeList == null ? 0 : typeList.get(0);
						hand.choose = (GameManager.getInstance().getGameContext().getSelfChoosedPoker());
						if (allList == null || allList.size() == 0)
							hand.replace = (GameManager.getInstance().getGameContext().getSelfChoosedPoker());
						else
							hand.replace = (allList.get(0));
						LogWawa.i(hand);
						GameManager.getInstance().getGameContext().setPrepareToTurnOut(hand);
						GameManager.getInstance().selfTurnOut();
						return;
					}
					chooseListChild.setScroll(false);
					// Placed at 16% of the screen height, with its x depending on the size of the
					// first set.
					chooseListChild.setPosition((int) (BaseGameActivity.screenWidth / 2 - ((allList.get(0).size() - 1) * pw * smallScale - pw
							* smallScale) / 2), (int) (BaseGameActivity.screenHeight * 0.16f));
					chooseListChild.setAdapter(new PokerListAdapter(allList, mContext, smallScale));
					chooseListChild.getCount();
					// A list taller than the screen becomes scrollable and moves to the top.
					if (chooseListChild.getRect().bottom > BaseGameActivity.screenHeight) {
						chooseListChild.setScroll(true);
						chooseListChild.setPosition((int) (BaseGameActivity.screenWidth / 2 - ((allList.get(0).size() - 1) * pw * smallScale - pw
								* smallScale) / 2), 0);
					}
					GameManager.mainActivity.mActionListManager.showActionList(7);
					pokerClickable = false;
					chooseListChild.setItemClickListener(new WItemClickListener() {

						@Override
						public void itemClick(ChildObject child, int position, long id) {
							List<Integer> typeList = null;
							if (GameManager.getInstance().getGameContext() instanceof LaiziGameContext) {
								typeList = ((LaiziGameContext) GameManager.getInstance().getGameContext()).getTypeList();
							}

							List<Poker> bigPokerList = null;
							if (GameManager.getInstance().getGameContext() instanceof LaiziGameContext) {
								bigPokerList = ((LaiziGameContext) GameManager.getInstance().getGameContext()).getBigPokers();
							}
							// Re-enables hand touches as soon as a set is picked.
							pokerClickable = true;
							LogWawa.i("choose replaced pokers:" + chooseListChild.getItem(position));
							choosedReplacePokers.clear();
							choosedReplacePokers.addAll((List<Poker>) chooseListChild.getItem(position));
							PokerHand hand = new PokerHand();
							hand.big = bigPokerList == null ? null : bigPokerList.get(position);
							hand.type = typeList == null ? 0 : typeList.get(position);
							hand.choose = (GameManager.getInstance().getGameContext().getSelfChoosedPoker());
							hand.replace = ((List<Poker>) chooseListChild.getItem(position));
							GameManager.getInstance().getGameContext().setPrepareToTurnOut(hand);
							GameManager.getInstance().selfTurnOut();
							// Removing the listener makes later taps on the list do nothing.
							chooseListChild.setItemClickListener(null);
						}
					});

					chooseListBg = new RectChild(mContext);
					Rect r = chooseListChild.getRect();
					chooseListBg.setRect(new RectF(r.left - 20 * BaseGameActivity.getScaleXBase800(), r.top - 20
							* BaseGameActivity.getScaleYBase480(), r.right + 20 * BaseGameActivity.getScaleXBase800(), r.bottom + 20
							* BaseGameActivity.getScaleYBase480()));
					mActivity.addOneDialogChild(chooseListBg);
					mActivity.addOneDialogChild(chooseListChild);
				}
			}
		}).start();
	}

	/**
	 * Serves the candidate sets to the ListChildBox, one ItemPokerList row per set; item ids are
	 * always 0.
	 */
	public class PokerListAdapter extends BaseChildAdapter {
		List<List<Poker>> allList;

		Context mContext;
		float smallScale = 0.5f;

		public PokerListAdapter(List<List<Poker>> allList, Context context, float smallScale) {
			this.allList = allList;
			this.mContext = context;
			this.smallScale = smallScale;
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public ChildObject getChildObject(int position) {
			ItemPokerList item = new ItemPokerList(mContext);
			item.setPokerList(allList.get(position));
			return item;
		}

		/**
		 * One row of half-size cards, each placed 40% of a card width after the previous one. The
		 * last card adds its full width, so getWidth returns the row width once addChilds has run:
		 * 3 cards 50 wide give 20 + 20 + 50 = 90.
		 */
		class ItemPokerList extends ChildBox {
			List<Poker> pokers;

			int x = 0;
			int y = 0;

			public ItemPokerList(Context context) {
				super(context);
			}

			public void setPokerList(List<Poker> pokers) {
				// Sorting happens on the list held in allList, so getItem later returns the set in
				// the displayed order.
				Collections.sort(pokers, new Poker.DescPokerComparator());
				this.pokers = pokers;
			}

			@Override
			public void addChilds() {
				int index = 0;
				for (Poker p : pokers) {
					PokerChild pc = new PokerChild(mContext);
					pc.scale(PokerListAdapter.this.smallScale, PokerListAdapter.this.smallScale);
					pc.setValue(p.getPokerColor(), p.getPokerNum());
					pc.setPosition(x, y);
					addOneChild(pc);
					if (++index == pokers.size()) {
						LogWawa.i("pokers.indexOf(p) == pokers.size() - 1");
						x += pc.getWidth();
						continue;
					}
					x += (int) (pc.getWidth() * 0.4f);
				}
			}

			@Override
			public void wakeUp() {
				super.wakeUp();
			}

			@Override
			public int getWidth() {
				return x;
			}
		}
	}

	/**
	 * Creates the bottom-card bar at most once; clearBottonPokersChild resets bc so the next round
	 * can create it again.
	 */
	public void showBottomPokers() {
		if (bc == null) {
			bc = new BottomPokersChild(mContext);
			bc.setPokers(getBottomPokers());
			bc.setPosition((int) (BaseGameActivity.screenWidth * 0.05f), (int) (BaseGameActivity.screenHeight * 0.01f));
			mActivity.addOneChild(bc);
		}
	}

	public void clearBottonPokersChild() {
		if (bc != null) {
			mActivity.removeOneChild(bc);
			bc = null;
		}
		// Hides the icon by alpha only; it stays a child.
		if (bottomPokerIcon != null)
			bottomPokerIcon.setAlpha(0);
	}

	private List<Poker> getBottomPokers() {
		// Null when no context exists.
		return GameManager.getInstance().getGameContext() == null ? null : GameManager.getInstance().getGameContext().getBottomPokers();
	}

	/**
	 * 显示底牌栏
	 */
	public void createBottomPokersIcon() {
		showBottomPokers();
	}

	/**
	 * Records every dialog sprite from showPokerWindow and showPokerWindow2 so clearDialog can
	 * remove them all. It is a synchronized list because it is filled and cleared on different
	 * threads, and clearDialog also locks it while iterating, as a synchronized list requires.
	 */
	final List<ChildObject> dialogChildBoxs = Collections.synchronizedList(new ArrayList<ChildObject>());

	/**
	 * 展示扑克牌窗口
	 * 
	 * @param title
	 *            标题
	 */
	public void showPokerWindow(final List<Poker> pokers, final Bitmap title) {
		// Builds a modal card window on a new thread. A full-screen TouchBox at layer 200 closes
		// everything on tap, a nine-patch box at layer 201 holds the cards at layer 202 in rows of
		// up to 20, and an optional title sits on the top edge.
		LogWawa.i(title);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Poker> tempPokers = new ArrayList<Poker>();
				tempPokers.addAll(pokers);
				TouchBox scene = new TouchBox(mContext);
				scene.setVisible(true);
				dialogChildBoxs.add(scene);
				scene.setLayerIndex(200);
				mActivity.addOneDialogChild(scene);
				ChildObject store = new ChildObject(mActivity.getBaseContext());
				dialogChildBoxs.add(store);
				// Rounds up: 23 cards give 2 lines, and an empty list gives 0.
				int lines = tempPokers.size() / 20;
				if (tempPokers.size() % 20 > 0) {
					lines++;
				}
				store.setLayerIndex(201);
				store.addBackgroundRes(R.drawable.game_bg_mingpai_box);
				// Width fits the overlapped row plus 40 pixels; with pw 100 and 10 cards it is 9 *
				// 20 + 50 + 40 = 270. A multi-line window takes the 20-card width, and fewer than
				// 3 cards take the 3-card width.
				int w = (int) ((tempPokers.size() - 1) * pw * smallScale * .4 + pw * smallScale + 40);
				if (lines > 1) {
					w = (int) (pw * 20 * smallScale * .4 + pw * smallScale + 40);
				}
				if (tempPokers.size() < 3) {
					w = (int) (pw * 3 * smallScale * .4 + pw * smallScale + 40);
				}
				// An empty list still gets one row's height.
				if (lines < 1) {
					store.setBondaryOfNinePatch(w, (int) (ph * smallScale * 1 + 40));
				} else {
					store.setBondaryOfNinePatch(w, (int) (ph * smallScale * lines + 40));
				}
				store.setPosition(BaseGameActivity.screenWidth / 2 - store.getWidth() / 2,
						BaseGameActivity.screenHeight / 2 - store.getHeigth() / 2);
				mActivity.addOneDialogChild(store);
				if (title != null) {
					ChildObject titleChild = new ChildObject(mContext);
					titleChild.addBackground(title);
					titleChild.setPosition(store.getPosition().x + store.getWidth() / 2 - titleChild.getWidth() / 2, store.getPosition().y
							- (int) (titleChild.getHeigth() * 0.9f));
					mActivity.addOneDialogChild(titleChild);
					dialogChildBoxs.add(titleChild);
				}
				int xPos = store.getPosition().x + 20;
				int yPos = store.getPosition().y + 15;
				int lineIndex = 0;
				for (Poker p : tempPokers) {
					PokerChild pc = new PokerChild(mContext);
					pc.setValue(p.getPokerColor(), p.getPokerNum());
					pc.scale(smallScale, smallScale);
					pc.setPosition(xPos, yPos);
					pc.setLayerIndex(202);
					dialogChildBoxs.add(pc);
					mActivity.addOneDialogChild(pc);
					xPos += pc.getWidth() * 0.4f;
					// Wraps to the next row when two more card widths would pass the box's inner
					// right edge, but never beyond the last counted line.
					if (pc.getWidth() * 2 + xPos > store.getPosition().x + 20 + w && lineIndex < lines - 1) {
						lineIndex++;
						xPos = store.getPosition().x + 20;
						yPos = store.getPosition().y + 15 + (int) (ph * smallScale * lineIndex);
					}
				}
				scene.setChildChickDownListener(new WClickDownListener() {

					@Override
					public void childClickDown(ChildObject childObject) {
						clearDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * 展示扑克牌窗口(新版窗口样式)
	 * 
	 * @param title
	 *            标题
	 */
	public void showPokerWindow2(final List<Poker> pokers, final Bitmap title) {
		// Works like showPokerWindow, but the box always has the 20-card width plus 100 scaled
		// pixels and is at least two rows tall. It adds a close button in the top-right corner and
		// shows a text line when the list is empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Poker> tempPokers = new ArrayList<Poker>();
				tempPokers.addAll(pokers);
				TouchBox scene = new TouchBox(mContext);
				scene.setVisible(true);
				dialogChildBoxs.add(scene);
				scene.setLayerIndex(200);
				mActivity.addOneDialogChild(scene);
				ChildObject store = new ChildObject(mActivity.getBaseContext());
				dialogChildBoxs.add(store);
				int lines = tempPokers.size() / 20;
				if (tempPokers.size() % 20 > 0) {
					lines++;
				}
				store.setLayerIndex(201);
				store.add9PatchRes(R.drawable.frame_prompt, true);
				int w = (int) (pw * 20 * smallScale * .4 + pw * smallScale + 100 * BaseGameActivity.getScaleYBase480());
				int h = (int) (ph * smallScale * lines + 110 * BaseGameActivity.getScaleYBase480());
				if (lines <= 1) {
					h = (int) (ph * smallScale * 2 + 110 * BaseGameActivity.getScaleYBase480());
				}
				store.setBondaryOfNinePatch(w, h);
				store.setPosition(BaseGameActivity.screenWidth / 2 - store.getWidth() / 2,
						BaseGameActivity.screenHeight / 2 - store.getHeigth() / 2);
				mActivity.addOneDialogChild(store);
				if (title != null) {
					ChildObject titleChild = new ChildObject(mContext);
					titleChild.addBackground(title);
					titleChild.setPosition(store.getPosition().x, store.getPosition().y - (int) (titleChild.getHeigth() * 0.3f));
					mActivity.addOneDialogChild(titleChild);
					dialogChildBoxs.add(titleChild);
				}
				ChildObject close = new ChildObject(mContext);
				close.addBackgroundRes(R.drawable.btn_close);
				close.setPosition(store.getPosition().x + store.getWidth() - close.getWidth() * 1,
						store.getPosition().y + (int) (close.getHeigth() * 0));
				close.setChildChickDownListener(new WClickDownListener() {
					@Override
					public void childClickDown(ChildObject childObject) {
						clearDialog();
					}
				});
				close.setLayerIndex(203);
				mActivity.addOneDialogChild(close);
				dialogChildBoxs.add(close);
				int xPos = (int) (store.getPosition().x + 50 * BaseGameActivity.getScaleYBase480());
				int yPos = (int) (store.getPosition().y + 70 * BaseGameActivity.getScaleYBase480());
				int lineIndex = 0;
				if (tempPokers.size() == 0) {
					SimpleTextChild txtNoPoker = new SimpleTextChild(mContext);
					txtNoPoker.setText(mContext.getString(R.string.no_poker_turn_out));
					txtNoPoker.getPaint().setTextSize(28 * BaseGameActivity.getScaleYBase480());
					txtNoPoker.getPaint().setColor(Color.WHITE);
					txtNoPoker.setPosition(txtNoPoker.getHeigth() + xPos, (int) (yPos + 20 * BaseGameActivity.getScaleYBase480()));
					txtNoPoker.setLayerIndex(202);
					dialogChildBoxs.add(txtNoPoker);
					mActivity.addOneDialogChild(txtNoPoker);
				}
				for (Poker p : tempPokers) {
					PokerChild pc = new PokerChild(mContext);
					pc.setValue(p.getPokerColor(), p.getPokerNum());
					pc.scale(smallScale, smallScale);
					pc.setPosition(xPos, yPos);
					pc.setLayerIndex(202);
					dialogChildBoxs.add(pc);
					mActivity.addOneDialogChild(pc);
					xPos += pc.getWidth() * 0.4f;
					if (pc.getWidth() * 2 + xPos > store.getPosition().x + 20 * BaseGameActivity.getScaleYBase480() + w && lineIndex < lines - 1) {
						lineIndex++;
						xPos = (int) (store.getPosition().x + 50 * BaseGameActivity.getScaleYBase480());
						yPos = (int) (store.getPosition().y + 70 * BaseGameActivity.getScaleYBase480() + (int) (ph * smallScale * lineIndex));
					}
				}
				scene.setChildChickDownListener(new WClickDownListener() {

					@Override
					public void childClickDown(ChildObject childObject) {
						clearDialog();
					}
				});
			}
		}).start();
	}

	/**
	 * Removes every recorded dialog sprite on a new thread and empties the record.
	 */
	public void clearDialog() {
		LogWawa.i();
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (dialogChildBoxs) {
					for (ChildObject child : dialogChildBoxs) {
						mActivity.removeOneDialogChild(child);
					}
					dialogChildBoxs.clear();
				}
			}
		}).start();

	}

	/**
	 * Returns a random value from -4 to 4, since truncating (r - 0.5) * 10 toward zero maps [-5,
	 * 5) onto that range; addPokerChilds uses it to scramble the deal order.
	 */
	class RandomComparator implements Comparator<Poker> {

		@Override
		public int compare(Poker object1, Poker object2) {
			return (int) ((Math.random() - 0.5) * 10);
		}

	}

}
