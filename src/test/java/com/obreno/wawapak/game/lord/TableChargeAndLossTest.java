package com.obreno.wawapak.game.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/**
 * The table's in-game recharge and connection loss against the stand-in server: the charge
 * icon and the bottom bar's charge area in the 哇币场 (a wabi room) and a player short of wabi, every
 * charge unpaid; a dropped connection that the transport reconnects, and a server that stays silent.
 */
@RunWith(RobolectricTestRunner.class)
public class TableChargeAndLossTest {
	private AppDriver ui;

	@Before
	public void toTheHall() throws Exception {
		ui = AppDriver.toTheHall();
		ui.click("btn_hall_title_right");
		ui.idle(800);
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	private void enter(int room) {
		GameServer.lobby().setSeed(7); // the robot before the player bids first and passes
		ui.pick("grid_hall_room_1", room);
		assertTrue(ui.waitFor(MainActivity.class, 5000));
	}

	/** Waits until the table shows what, once the game menu (which slides open with a deal and catches every touch) has closed. */
	private boolean waitFor(String what, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (ui.table().contains(what) && ui.menuClosed()) {
				return true;
			}
			ui.idle(200);
		}
		return false;
	}

	/** Waits for a dialog showing text, and closes it. */
	private boolean dialogShows(String text, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			if (ui.dialog() != null && AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains(text)) {
				ui.back();
				return true;
			}
			ui.idle(200);
		}
		return false;
	}

	/** The charge icon (top left) and the bottom bar's charge area ask for a quick recharge; it ends unpaid. */
	@Test
	public void theChargeIconAndTheBottomBarChargeEndUnpaid() {
		enter(2);
		assertTrue(waitFor("\"叫地主\"", 20000));
		int cash = WaWaSystem.sysUser.getIntValue(49);
		ui.touch(50, 18);
		assertTrue(dialogShows("充值失败", 10000));
		ui.touch(780, 460);
		assertTrue(dialogShows("充值失败", 10000));
		assertEquals(cash, WaWaSystem.sysUser.getIntValue(49));
	}

	/** A player short of wabi is offered the quick recharge (0x60104 result 2), which ends unpaid. */
	@Test
	public void aPlayerShortOfWabiGetsTheQuickRechargeUnpaid() {
		GameServer.lobby().setBalance(WaWaSystem.sysUser.getIntValue(0), 50, 5000);
		enter(2);
		assertTrue(dialogShows("充值失败", 10000));
	}

	/** The server drops the connection as the hand is dealt; the transport reconnects and the call reaches the table. */
	@Test
	public void aDroppedConnectionReconnectsAndTheHandGoesOn() {
		enter(3);
		long end = System.currentTimeMillis() + 20000;
		while (!ui.table().contains("\"叫地主\"") && System.currentTimeMillis() < end) {
			ui.idle(100);
		}
		GameServer.drop(0);
		end = System.currentTimeMillis() + 5000;
		while (!WaWaSystem.communication.isReconnect() && System.currentTimeMillis() < end) {
			ui.idle(50);
		}
		assertTrue(WaWaSystem.communication.isReconnect());
		assertTrue(waitFor("\"叫地主\"", 10000));
		ui.touch("\"叫地主\"");
		end = System.currentTimeMillis() + 20000;
		while (GameManager.getInstance().getGameContext().getSelftPokers().size() != 20 && System.currentTimeMillis() < end) {
			ui.idle(100);
		}
		assertEquals(20, GameManager.getInstance().getGameContext().getSelftPokers().size());
	}

	/**
	 * With the server silent (it holds the reconnecting connection) the table tells of a slow
	 * network after 30 s, of reconnecting after 60 s and that the connection is lost after 120 s; its
	 * OK leads back to the main menu. The silence is aged on the transport's last-receive time.
	 */
	@Test
	public void aSilentServerEndsAtTheMainMenu() {
		enter(3);
		assertTrue(waitFor("\"叫地主\"", 20000));
		GameServer.drop(600);
		assertTrue(silence(40, "网络较慢"));
		assertTrue(silence(70, "正在重新连接"));
		assertTrue(silence(121, "网络连接已断开"));
		ui.click("close");
		assertTrue(ui.waitFor(MainMenuActivity.class, 5000));
	}

	/** Keeps the last receive s seconds back until the table or its window shows what. */
	private boolean silence(int s, String what) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			WaWaSystem.communication.lastRecvTime = System.currentTimeMillis() - s * 1000L;
			PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (ui.table().contains(what) || window != null && window.isShowing() && AppDriver.texts(window.getContentView()).contains(what)) {
				return true;
			}
			ui.idle(200);
		}
		return false;
	}
}
