/*
 * Opens the profile from the hall portrait and checks what it shows and saves against the lobby's
 * data. Profile data arrives from the server after a screen opens, so shows, dialogWith and
 * tableMatches poll with ui.idle until a text, a dialog or the card table's dump matches. They
 * give up after five seconds (or the given ms) and return the final check. One test plays a whole
 * hand, handing it to the server through the in-game menu, to see it counted in the statistics.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.hall.RankActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.GameServer;

/**
 * The profile jobs against the stand-in server: own profile and nickname, change password, another player's profile,
 * achievements, game statistics, phone binding, zodiac and star sign.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoJobsTest {
	private AppDriver ui;
	private int uid;

	@Before
	public void toTheHall() throws Exception {
		ui = AppDriver.toTheHall();
		// uid is the account toTheHall logged on with, used to look up its nickname and password
		// on the server.
		uid = WaWaSystem.sysUser.getIntValue(0);
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	private String text(String id) {
		return ((TextView) ui.find(id)).getText().toString();
	}

	private void openOwnProfile() {
		ui.click("img_hall_portrait");
		assertTrue(ui.waitFor(PersonInfoActivity.class, 5000));
		ui.idle(500);
	}

	/** Waits until the view shows the text. */
	private boolean shows(String id, String expected) {
		long end = System.currentTimeMillis() + 5000;
		// The loop ends on a match or at the deadline, and the return checks once more, so a text
		// that arrives at the deadline still counts.
		while (!expected.equals(text(id)) && System.currentTimeMillis() < end) {
			ui.idle(100);
		}
		return expected.equals(text(id));
	}

	/** Waits for a dialog holding the word and gives its texts ("" when none comes). */
	private String dialogWith(String word) {
		long end = System.currentTimeMillis() + 5000;
		// The do-while polls at least once, and "" on timeout lets callers test the length or a
		// regex find.
		do {
			ui.idle(100);
			String texts = ui.dialog() == null ? "" : AppDriver.texts(ui.dialog().getWindow().getDecorView());
			if (texts.contains(word)) {
				return texts;
			}
		} while (System.currentTimeMillis() < end);
		return "";
	}

	/** Waits until the card table's objects match the pattern. */
	private boolean tableMatches(String regex, long ms) {
		Pattern p = Pattern.compile(regex);
		long end = System.currentTimeMillis() + ms;
		// ui.table() is rebuilt on each poll, so the pattern sees the table's current objects.
		while (!p.matcher(ui.table()).find() && System.currentTimeMillis() < end) {
			ui.idle(200);
		}
		return p.matcher(ui.table()).find();
	}

	@Test
	public void ownProfileShowsTheServersDataAndSavesTheNickname() {
		openOwnProfile();
		assertEquals(String.valueOf(uid), text("person_textView_account"));
		assertEquals(GameServer.lobby().nick(uid), text("person_editText_nickname"));
		// The wadou count shows 5000 for the account toTheHall logs on with.
		assertEquals("5000", text("person_textView_wadouNumber"));
		ui.type("person_editText_nickname", "斗地主新星");
		ui.click("person_imageButton_save");
		ui.idle(1500);
		assertEquals("斗地主新星", GameServer.lobby().nick(uid));
		assertTrue(AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains("资料保存成功"));
		// The first back closes the success dialog and the second leaves the profile.
		ui.back();
		ui.back();
		assertTrue(ui.waitFor(HallActivity.class, 3000));
		assertEquals("斗地主新星", text("txt_hall_nickname"));
	}

	@Test
	public void changedPasswordIsTheServersNewPassword() {
		openOwnProfile();
		ui.click("person_button_modifyPasswd");
		ui.type("edt_modify_password_new", "wawa1234");
		ui.type("edt_modify_password_confirm", "wawa1234");
		ui.click("modify");
		ui.idle(1500);
		assertEquals("wawa1234", GameServer.lobby().password(uid));
		assertTrue(AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains("密码修改成功"));
	}

	@Test
	public void rankRowShowsAnotherPlayersProfileWithoutTheAccountParts() {
		int other = GameServer.lobby().addUser("secret", "排行高手");
		ui.click("btn_hall_menu");
		ui.idle(300);
		ui.click("btn_hall_menu_g");
		assertTrue(ui.current() instanceof RankActivity);
		// The wait lets the rank list load from the server before its rows are rendered.
		ui.idle(2500);
		AdapterView<?> list = (AdapterView<?>) ui.find("list_rank_content");
		int row = -1;
		// Each row is rendered through the adapter and searched for the added nickname, and the
		// loop stops at the first match.
		for (int i = 0; i < list.getAdapter().getCount() && row < 0; i++) {
			if (AppDriver.texts(list.getAdapter().getView(i, null, list)).contains("排行高手")) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		ui.pick("list_rank_content", row);
		assertTrue(ui.waitFor(PersonInfoActivity.class, 5000));
		ui.idle(500);
		assertEquals(String.valueOf(other), text("person_textView_account"));
		assertEquals("排行高手", text("person_textView_mateNick"));
		// For another player, the nickname editor, the safety section and the save button are all
		// hidden.
		assertEquals(View.GONE, ui.find("person_editText_nickname").getVisibility());
		assertEquals(View.GONE, ui.find("person_linear_safety").getVisibility());
		assertEquals(View.GONE, ui.find("person_imageButton_save").getVisibility());
	}

	@Test
	public void achievementListAndDetails() {
		openOwnProfile();
		ui.click("person_imageView_achievement");
		// The total reads "/6", and the latest count is 1 right after the account was made.
		assertTrue(shows("achievement_textView_allNum", "/6"));
		assertEquals("1", text("achievement_textView_latestNum"));
		ui.click("achievement_imageView_all");
		ui.pick("achievement_myGridView", 0);
		assertEquals("注册成为哇哇斗地主的玩家", text("achievement_textView_content"));
		assertEquals("已完成", text("achievement_textView_goal_number"));
		ui.pick("achievement_myGridView", 1);
		// Item 1's progress is filled in asynchronously, so it is polled rather than read once.
		assertTrue(shows("achievement_textView_goal_number", "进度：0/1"));
		assertEquals("打完1局斗地主", text("achievement_textView_content"));
	}

	@Test
	public void statisticsCountAClassicHandUnderTheHappyMode() {
		// A 100 ms robot delay keeps the hand short.
		GameServer.lobby().setRobotDelay(100);
		openOwnProfile();
		ui.click("person_imageView_gameInfo");
		ui.click("person_imageView_happyGameIcon");
		assertTrue(shows("person_textView_playCount", "0"));
		ui.back();
		assertTrue(ui.waitFor(HallActivity.class, 3000));
		GameServer.lobby().setSeed(7); // the player's bid comes after the robot before him passes
		ui.click("btn_hall_title_right");
		ui.idle(800);
		ui.pick("grid_hall_room_1", 3);
		assertTrue(ui.waitFor(MainActivity.class, 5000));
		// once the call is open, the menu (opened by its arrow) hands the hand to the server: 托管 is its second item
		assertTrue(tableMatches("\"叫地主\"", 20000));
		// Taps the arrow at most ten times, waiting up to 600 ms after each tap, until the dump
		// shows menu_List at a position whose second coordinate is 0.
		for (int i = 0; i < 10 && !tableMatches("\\[menu_List\\] \\(-?\\d+,0\\)", 600); i++) {
			ui.touch("game_list_menu_arrows.png");
		}
		// "[1]" picks the second image of that name.
		ui.touch("game_list_menu.png[1]");
		long end = System.currentTimeMillis() + 90000;
		// The server plays the hand out, and the dialog that appears at its end is awaited for up
		// to 90 s.
		while (ui.dialog() == null && System.currentTimeMillis() < end) {
			ui.idle(300);
		}
		ui.click("leave_button");
		assertTrue(ui.waitFor(HallActivity.class, 10000));
		openOwnProfile();
		ui.click("person_imageView_gameInfo");
		ui.click("person_imageView_happyGameIcon");
		assertTrue(shows("person_textView_playCount", "1"));
		// After one hand the win rate is 100% when the win count is 1, and 0% otherwise.
		assertEquals("1".equals(text("person_textView_winCount")) ? "100%" : "0%", text("person_textView_winRate"));
		ui.click("person_imageView_laiziGameIcon");
		// The laizi mode's count stays 0, so the hand was counted only under the happy mode.
		assertTrue(shows("person_textView_playCount", "0"));
	}

	@Test
	public void aWrongCodeBindsNothingAndTheServersCodeBindsThePhone() {
		openOwnProfile();
		// The code is the digits after the label in the dialog the bind button opens.
		Pattern code = Pattern.compile("验证码：(\\d+)");
		ui.click("person_button_bindPhone");
		Matcher m = code.matcher(dialogWith("验证码："));
		assertTrue(m.find());
		ui.type("text1", "13812345678");
		// Appending 9 always makes a different code (4821 becomes 48219), so the server must
		// refuse it.
		ui.type("text2", m.group(1) + "9");
		ui.click("button1");
		assertTrue(dialogWith("验证码不正确").length() > 0);
		ui.back();
		// The refused code leaves the phone shown as unbound.
		assertEquals("未绑定", text("person_textView_phone"));
		ui.idle(1000); // the button takes one click a second
		ui.click("person_button_bindPhone");
		m = code.matcher(dialogWith("验证码："));
		assertTrue(m.find());
		ui.type("text1", "13812345678");
		ui.type("text2", m.group(1));
		ui.click("button1");
		assertTrue(dialogWith("手机绑定成功").length() > 0);
		// The bound number is masked behind +86, keeping its first three and last four digits.
		assertEquals("+86 138****5678", text("person_textView_phone"));
	}

	@Test
	public void birthdayShowsTheLunarZodiacAndTheStarSign() {
		openOwnProfile();
		ui.click("person_imageView_socialInfo");
		ui.click("person_imageView_yearDown");
		// Index current year minus 1990 selects 1990 when the year list runs down from the current
		// year at index 0.
		ui.pick("spinselect", Calendar.getInstance().get(Calendar.YEAR) - 1990);
		ui.click("person_imageView_monthDown");
		ui.pick("spinselect", 0);
		ui.click("person_imageView_dayDown");
		// Month index 0 and day index 19 give the first month and the twentieth day.
		ui.pick("spinselect", 19);
		// 1990-01-20 falls before the lunar new year: the year of the snake, not the horse
		assertTrue(shows("person_textView_animal", "蛇"));
		assertEquals("水瓶座", text("person_textView_constellation"));
	}
}
