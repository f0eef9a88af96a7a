/*
 * Picks, builds and shows the action-button row for the current phase of a card game, and turns
 * button taps into game calls. showActionList maps a state constant to an inner ActionList
 * subclass. That subclass's createButton chooses the text images, and its itemClick calls
 * GameManager or MessageSender, greys the tapped button and usually removes the row through the
 * outer clear. STATE_CURRENT is static, so all managers share it, and checkButtonState updates the
 * play-phase buttons only while that row is current.
 */
package com.galvavio.game.main.manager;

import android.content.Context;

import com.galvavio.game.BaseGameActivity;
import com.galvavio.game.objects.ChildObject;
import com.galvavio.game.test.BasePokerActivity;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.logic.GameStatus;
import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameContext;
import com.obreno.wawapak.game.lord.logic.impl.GuanDanGameManager;
import com.obreno.wawapak.game.lord.model.Poker;
import com.obreno.wawapak.game.lord.util.PokerUtil;

import java.util.ArrayList;
import java.util.List;

public class ActionListManager {
	protected Context mContext;
	protected BaseGameActivity mActivity;
	protected ActionList actionList;
	protected boolean isActionListVisible = false;
	public static final int STATE_JIAODIZHU = 0;
	public static final int STATE_QIANGDIZHU = 1;
	public static final int STATE_MINGPAI = 2;
	public static final int STATE_CHUPAI = 3;
	public static final int STATE_JINGONG = 4;
	public static final int STATE_HUANPAI = 6;
	public static final int STATE_CHOOSE = 7;

	/**
	 * -1 means no row is shown; showActionList sets it and clear resets it.
	 */
	public static int STATE_CURRENT = -1;

	public ActionListManager(BaseGameActivity activity) {
		this.mActivity = activity;
		this.mContext = activity.getBaseContext();
	}

	public void clear() {
		// Removes the row but keeps the actionList reference, which the enable/disable methods go
		// on using.
		if (actionList != null)
			actionList.clear();
		isActionListVisible = false;
		STATE_CURRENT = -1;
	}

	public void showActionList(int state) {
		// Skips showing when the game is at SEND_POKER or later and seat 0 is substituted; any row
		// already shown stays as it is.
		if (GameManager.getInstance().getGameContext() != null
				&& GameManager.getInstance().getGameContext().getGameStatus()
						.ordinal() >= GameStatus.SEND_POKER.ordinal()
				&& GameManager.getInstance().getGameContext()
						.isSubstituted(0)) {
			return;
		}
		// Clears the old row before building the new one, so this manager has at most one row on
		// screen.
		clear();
		STATE_CURRENT = state;
		switch (state) {
		case STATE_QIANGDIZHU:
			actionList = new ActionListState_qiangdizhu(mActivity);
			break;
		case STATE_JIAODIZHU:
			actionList = new ActionListState_jiaodizhu(mActivity);
			break;
		case STATE_MINGPAI:
			actionList = new ActionListState_mingpai(mActivity);
			break;
		case STATE_CHUPAI:
			actionList = new ActionListState_chupai(mActivity);
			break;
		case STATE_JINGONG:
			actionList = new ActionListState_JinGong(mActivity);
			break;
		case STATE_HUANPAI:
			actionList = new ActionListState_HuanPai(mActivity);
			break;
		case STATE_CHOOSE:
			actionList = new ActionListState_choose(mActivity);
			break;
		}
		// createButton must run first, because it builds the box that showActionList and the
		// enable/disable calls work on.
		actionList.createButton();
		actionList.showActionList();
		if (state == STATE_CHUPAI) {
			// Exceptions are swallowed, so a failure leaves the buttons in the state
			// showActionList gave them.
			try {
				GameManager.getInstance().checkSelfCanTurnPoker();
				checkButtonState();
			} catch (Exception e) {
			}
		} else
			try {
				// When tribute resist is false, button 0 starts disabled; a failing cast or lookup
				// is ignored.
				if (state == STATE_JINGONG
						&& ((GuanDanGameContext) GuanDanGameManager
								.getInstance().getGameContext())
								.isTributeResist() == false) {
					closeItemClick(new int[] { 0 });
				}
			} catch (Exception e) {
			}
		isActionListVisible = true;
	}

	public boolean isActionListVisible() {
		return isActionListVisible;
	}

	public void closeItemClick(int[] postions) {
		actionList.closeItemClick(postions);
	}

	public void openItemClick(int[] postions) {
		actionList.openItemClick(postions);
	}

	public void checkButtonState() {
		// Positions match ActionListState_chupai: 0 selfNotTurnOut, 1 prompt, 2 put down, 3 turn
		// out; 3 is enabled only while the context says self can turn out.
		if (STATE_CURRENT == STATE_CHUPAI) {
			if (GameManager.getInstance().getGameContext()
					.isSelfCanTurnPoker()) {
				openItemClick(new int[] { 3 });
			} else {
				closeItemClick(new int[] { 3 });
			}

			// 判断当前出牌次数
			if (!GameManager.getInstance().getGameContext()
					.isSelfFirstTurnPoker()) {
				// Button 0 is disabled on self's first turn.
				openItemClick(new int[] { 0 });
			} else {
				closeItemClick(new int[] { 0 });
			}

			// 判断当前是否有选中的牌
			if (GameManager.getInstance()
					.getGameContext().getSelfChoosedPoker().size() > 0) {
				// Button 2 needs at least one chosen card; button 1 is always enabled.
				openItemClick(new int[] { 2 });
			} else {
				closeItemClick(new int[] { 2 });
			}
			openItemClick(new int[] { 1 });
		}
	}

	public void turnOutPoker() {
		// Removes the row first; for lordType 4 or 98 the poker manager shows a choose list
		// instead of turning out directly.
		clear();
		if (MainActivity.lordType == 4
				|| MainActivity.lordType == 98) {
			((BasePokerActivity) mActivity).mPokerManager.showChooseList();
		} else {
			GameManager.getInstance().selfTurnOut();
		}
	}

	public void putDownPoker() {
		// Clears the chosen cards in the model, lowers all cards in the view, then refreshes the
		// buttons, which only changes anything while STATE_CURRENT is STATE_CHUPAI.
		GameManager.getInstance().putDownChoosedPoker();
		((BasePokerActivity) mActivity).mPokerManager.putDownAllPokers();
		checkButtonState();
	}

	class ActionListState_qiangdizhu extends ActionList {
		public ActionListState_qiangdizhu(BaseGameActivity activity) {
			super(activity);
		}

		@Override
		public void createButton() {
			createActionButtons(new int[] { 2, 3 });
		}

		@Override
		public void itemClick(ChildObject obj, int position, long id) {
			super.itemClick(obj, position, id);
			// Checked again here because the base method's return only leaves the base method.
			if (closePositions[position])
				return;
			switch (position) {
			case 0:
				GameManager.getInstance().sendSelfQiangDiZhu(true);
				break;
			case 1:
				GameManager.getInstance().sendSelfQiangDiZhu(false);
				break;
			}
			closeItemClick(new int[] { position });
			// The outer clear also resets STATE_CURRENT and the visible flag, not just this row.
			ActionListManager.this.clear();
		}
	}

	class ActionListState_jiaodizhu extends ActionList {
		public ActionListState_jiaodizhu(BaseGameActivity activity) {
			super(activity);
		}

		@Override
		public void createButton() {
			createActionButtons(new int[] { 0, 1 });
		}

		@Override
		public void itemClick(ChildObject obj, int position, long id) {
			super.itemClick(obj, position, id);
			if (closePositions[position])
				return;
			switch (position) {
			case 0:
				GameManager.getInstance().sendSelfJiaoPai(true);
				break;
			case 1:
				// Once getCallScoreTimes() is 2 or more, nothing is sent, yet the button is still
				// greyed and the row removed.
				if (GameManager.getInstance().getGameContext()
						.getCallScoreTimes() < 2)
					GameManager.getInstance().sendSelfJiaoPai(false);
				break;
			}
			closeItemClick(new int[] { position });
			ActionListManager.this.clear();
		}
	}

	class ActionListState_mingpai extends ActionList {
		public ActionListState_mingpai(BaseGameActivity activity) {
			super(activity);
		}

		@Override
		public void createButton() {
			createActionButtons(new int[] { 4, 5 });
		}

		@Override
		public void itemClick(ChildObject obj, int position, long id) {
			super.itemClick(obj, position, id);
			if (closePositions[position])
				return;
			// Unlike the other states, the row is removed before the choice call, so the greying
			// below only touches the detached box.
			ActionListManager.this.clear();
			switch (position) {
			case 0:
				GameManager.getInstance().selfMingPaiChoose(true);
				break;
			case 1:
				GameManager.getInstance().selfMingPaiChoose(false);
				break;
			}
			closeItemClick(new int[] { position });
		}
	}

	class ActionListState_chupai extends ActionList {
		public ActionListState_chupai(BaseGameActivity activity) {
			super(activity);
		}

		@Override
		public void createButton() {
			// lordType 98 uses image ids 0 to 3 and the others use 6 to 9; the positions and
			// handlers are the same.
			if (MainActivity.lordType == 98) {
				createActionButtons(new int[] { 0, 1, 2, 3 });
			} else {
				createActionButtons(new int[] { 6, 7, 8, 9 });
			}
		}

		@Override
		public void itemClick(ChildObject obj, int position, long id) {
			super.itemClick(obj, position, id);
			if (closePositions[position])
				return;
			switch (position) {
			case 0:
				GameManager.getInstance().selfNotTurnOut();
				break;
			case 1:
				List<Poker> selfPokers = GameManager.getInstance()
						.getGameContext().getSelftPokers();
				List<Poker> lastHand = GameManager.getInstance()
						.getGameContext().getCurrBiggestHand();
				// A non-empty current biggest hand is passed with flag false; a null or empty one
				// passes true.
				if (lastHand != null && lastHand.size() > 0) {
					System.out.println("lasthand.size=" + lastHand.size());
					GameManager.getInstance().handlePrompt(selfPokers,
							lastHand, false);
				} else {
					GameManager.getInstance().handlePrompt(selfPokers, lastHand,
							true);
				}
				break;
			case 2:
				putDownPoker();
				break;
			case 3:
				turnOutPoker();
				break;
			}
			// The prompt button stays enabled so it can be pressed again; of these branches, only
			// turnOutPoker removes the row.
			if (position != 1)
				closeItemClick(new int[] { position });
		}
	}

	class ActionListState_JinGong extends ActionList {
		public ActionListState_JinGong(BaseGameActivity activity) {
			super(activity);
		}

		@Override
		public void createButton() {
			createActionButtons(new int[] { 4, 5 });
		}

		@Override
		public void itemClick(ChildObject obj, int position, long id) {
			super.itemClick(obj, position, id);
			if (closePositions[position])
				return;
			switch (position) {
			case 0:
				((GuanDanGameContext) GameManager.getInstance()
						.getGameContext()).setNeedTribute(false);
				List<Poker> pokers = new ArrayList<Poker>();
				pokers.add(
						((GuanDanGameContext) GameManager.getInstance()
								.getGameContext()).getTributeFeedbackPoker(true));
				MessageSender
						.sendJinGong(
								2,
								PokerUtil.transformPokerToByte(pokers)[0],
								0);
				break;
			case 1:
				((GuanDanGameContext) GameManager.getInstance()
						.getGameContext()).setNeedTribute(false);
				((GuanDanGameContext) GameManager.getInstance()
						.getGameContext()).setTributeResist(false);
				MessageSender.sendJinGong(3,
						(byte) 0, 0);
				break;
			}
			closeItemClick(new int[] { position });
			ActionListManager.this.clear();
		}
	}

	class ActionListState_HuanPai extends ActionList {
		public ActionListState_HuanPai(BaseGameActivity activity) {
			super(activity);
		}

		@Override
		public void createButton() {
			createActionButtons(new int[] { 6 });
		}

		@Override
		public void itemClick(ChildObject obj, int position, long id) {
			super.itemClick(obj, position, id);
			if (closePositions[position])
				return;
			// Sends only while a feedback is pending, clearing that flag first; the row is greyed
			// and removed either way.
			if (((GuanDanGameContext) GameManager.getInstance()
					.getGameContext()).isNeedFeedBack()) {
				((GuanDanGameContext) GameManager.getInstance()
						.getGameContext()).setNeedFeedBack(false);
				List<Poker> pokers = new ArrayList<Poker>();
				pokers.add(((GuanDanGameContext) GameManager.getInstance()
						.getGameContext()).getTributeFeedbackPoker(false));
				MessageSender
						.sendJinGong(
								5,
								PokerUtil.transformPokerToByte(pokers)[0],
								((GuanDanGameContext) GameManager.getInstance()
										.getGameContext()).getFromUserID());
			}
			closeItemClick(new int[] { position });
			ActionListManager.this.clear();
		}
	}

	class ActionListState_choose extends ActionList {
		public ActionListState_choose(BaseGameActivity activity) {
			super(activity);
			// Set before createButton runs, so createActionButtons applies the T_MAX_DISTANCE
			// spacing.
			setType(T_MAX_DISTANCE);
		}

		@Override
		public void createButton() {
			// Two buttons: 0 runs selfNotTurnOut, and 1 puts the cards down and returns to the
			// play row.
			createActionButtons(new int[] { 6, 8 });
			// 判断当前出牌次数
			if (!GameManager.getInstance().getGameContext()
					.isSelfFirstTurnPoker()) {
				openItemClick(new int[] { 0 });
			} else {
				closeItemClick(new int[] { 0 });
			}
		}

		@Override
		public void itemClick(ChildObject obj, int position, long id) {
			super.itemClick(obj, position, id);
			if (closePositions[position])
				return;
			switch (position) {
			case 0:
				GameManager.getInstance().selfNotTurnOut();
				break;
			case 1:
				putDownPoker();
				// showActionList clears this row and builds the four-button play row, which is why
				// position 1 is not greyed below.
				ActionListManager.this.showActionList(ActionListManager.STATE_CHUPAI);
				break;
			}
			if (position != 1)
				closeItemClick(new int[] { position });
			// Every tap that gets past the disabled check also clears the poker manager's choose
			// list.
			GameManager.mainActivity.mPokerManager.clearChooseList();
		}
	}
}
