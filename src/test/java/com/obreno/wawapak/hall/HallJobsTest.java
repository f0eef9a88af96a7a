/*
 * Tests the hall's functions. Each test starts in the hall through AppDriver.toTheHall and ends by
 * stopping communication and then StandIn. Views are found and clicked by their id names, and the
 * looper is idled for fixed times while server replies arrive. The outcome is read from adapters,
 * dialogs, GameHelp's static settings and GameServer's lobby.
 */
package com.obreno.wawapak.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SeekBar;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.SettingDialog;
import com.obreno.wawapak.item.Node;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.NewsBox;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.GameServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The hall's jobs against the stand-in server: rooms, rules, room explanation, settings, feedback, treasure, rank, notices. */
@RunWith(RobolectricTestRunner.class)
public class HallJobsTest {
	private AppDriver ui;

	@Before
	public void toTheHall() throws Exception {
		ui = AppDriver.toTheHall();
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** The threads running one of the hall's own runnables, such as its once-a-second money refresh. */
	private static Set<Thread> hallThreads() {
		// Picks out each thread with a stack frame in a nested or anonymous class of HallActivity,
		// because that is how a running hall Runnable appears in the stack text.
		Set<Thread> threads = new HashSet<Thread>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (Arrays.toString(t.getValue()).contains(HallActivity.class.getName() + "$")) {
				threads.add(t.getKey());
			}
		}
		return threads;
	}

	@Test
	public void leavingTheHallEndsItsMoneyRefresh() {
		Set<Thread> before = hallThreads();
		ui.current().finish();
		ui.idle(1500);
		// Strictly fewer threads after 1.5 s means at least one hall thread ended. A once-a-second
		// loop gets at least one turn in that time to notice the finish.
		assertTrue(before.size() > hallThreads().size());
	}

	private Node room(int position) {
		// Reads the Node from the adapter rather than a view, so the assertions check data, not
		// layout.
		return (Node) ((AdapterView<?>) ui.find("grid_hall_room_1")).getAdapter().getItem(position);
	}

	private void menu(String item) {
		// Idles 300 ms so the popup menu exists before its item is clicked, then 800 ms so the
		// dialog or activity the item opens is shown.
		ui.click("btn_hall_menu");
		ui.idle(300);
		ui.click(item);
		ui.idle(800);
	}

	@Test
	public void roomsOfEachTabAndFlippingPages() {
		assertEquals("新手场", room(0).getTitle());
		assertEquals(4, room(0).getPlayType());
		assertEquals(2000, room(1).getLimination());
		// Switching tabs reloads the grid. Play type 4 marks the first tab's rooms and 2 the
		// second's; going back restores 4.
		ui.click("btn_hall_title_right");
		ui.idle(800);
		assertEquals(2, room(0).getPlayType());
		assertEquals("经典场", room(3).getTitle());
		assertEquals(1, room(3).getPlayType());
		ui.click("btn_hall_title_left");
		ui.idle(800);
		assertEquals(4, room(0).getPlayType());
	}

	@Test
	public void rulesAndRoomExplanationShowTheServersText() {
		ui.click("btn_hall_information");
		ui.idle(1500);
		assertTrue(AppDriver.texts(ui.find("txt_hall_rule_content")).contains("癞子"));
		ui.back();
		// performClick on the found view rather than ui.click.
		ui.find("btn_hall_room_introduce").performClick();
		ui.idle(300);
		String text = AppDriver.texts(ui.find("txt_hall_explaination_content"));
		assertTrue(text, text.contains("底注100哇豆"));
	}

	@Test
	public void settingsAreSavedAndReadBack() {
		menu("btn_hall_menu_h");
		assertTrue(ui.dialog() instanceof SettingDialog);
		((SeekBar) ui.find("setting_progress_music")).setProgress(65);
		SeekBar light = (SeekBar) ui.find("setting_progress_lighting");
		light.setProgress(40);
		// setProgress does not call onStopTrackingTouch, so the listener is called directly.
		// Progress 40 yields a brightness of 0.4, i.e. progress over 100.
		shadowOf(light).getOnSeekBarChangeListener().onStopTrackingTouch(light);
		assertEquals(0.4f, ui.current().getWindow().getAttributes().screenBrightness, 0.001f);
		ViewGroup grid = (ViewGroup) ui.find("setting_gridView");
		// The auto-logon row is found by its label among the grid's children. One click on its
		// chooser is expected to leave the setting false.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View row = grid.getChildAt(i);
			if (AppDriver.texts(row).contains("自动登录")) {
				row.findViewById(R.id.setting_button_chose).performClick();
			}
		}
		ui.click("setting_button_close");
		// Reloading from storage into GameHelp's static fields checks what closing the dialog
		// saved, not the values held in memory.
		GameHelp.loadSetting(ui.current());
		assertEquals(65, GameHelp.musicVolume);
		assertFalse(GameHelp.autoLogon);
	}

	@Test
	public void feedbackIsSentAndTheDialogCloses() {
		menu("btn_hall_menu_d");
		ui.type("feedback_editView_description", "出牌太慢");
		ui.click("feedback_imageButton_send");
		ui.idle(1500);
		// The server keeps the text with an "Adr:" prefix; index 0 is the first feedback this
		// lobby received.
		assertTrue(GameServer.lobby().feedbacks().get(0).contains("Adr:出牌太慢"));
		// Passes if no dialog is shown or the shown one no longer holds the typed text.
		assertTrue(ui.dialog() == null || !AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains("出牌太慢"));
	}

	@Test
	public void treasureShowsEachRoomsProgress() {
		menu("btn_hall_menu_f");
		assertTrue(ui.current() instanceof TreasureActivity);
		String text = AppDriver.texts(ui.current().getWindow().getDecorView());
		assertTrue(text, text.contains("新手场") && text.contains("初级场"));
	}

	@Test
	public void rankShowsTheServersRows() {
		// The user is added before the menu opens, so the rank request made on opening already
		// includes it. 2.5 s is allowed for the rows.
		GameServer.lobby().addUser("secret", "排行高手");
		menu("btn_hall_menu_g");
		assertTrue(ui.current() instanceof RankActivity);
		ui.idle(2500);
		String text = AppDriver.texts(ui.find("list_rank_content"));
		assertTrue(text, text.contains("排行高手"));
	}

	@Test
	public void pushedPlacardAndBroadcastReachThePlayer() {
		ui.click("view_hall_shadow");
		ui.idle(300);
		String welcome = AppDriver.texts(ui.dialog().getWindow().getDecorView());
		// Field 0 of sysUser is the user id that the welcome dialog must show.
		assertTrue(welcome, welcome.contains(String.valueOf(WaWaSystem.sysUser.getIntValue(0))));
		ui.click("btn_hall_newer_close");
		GameServer.pushPlacard("停机公告", "今晚十点维护");
		ui.idle(3000);
		assertTrue(AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains("今晚十点维护"));
		GameServer.pushBroadcast("蛙友100002 打开宝箱得到100哇豆");
		ui.idle(1500);
		Object[] news = NewsBox.getInstance().getOneRandomNews();
		// Index 2 of the returned entry holds the broadcast text; with a single broadcast, the
		// random pick can only be this one.
		assertEquals("蛙友100002 打开宝箱得到100哇豆", news[2]);
	}
}
