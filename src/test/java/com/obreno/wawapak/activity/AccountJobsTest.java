/*
 * Drives the main menu's account flows through AppDriver against the server StandIn runs. Each
 * check covers both the client's state (WaWaSystem.sysUser and the "setting" preferences) and the
 * server's lobby. Every test starts StandIn fresh and ends by stopping the communication before
 * the server. Several tests stop the communication and launch again to see what the saved userID
 * and userPwd do on the next start.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GameServer;

/** Quick start, logon, register, re-logon, version update, log out: against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	private AppDriver ui;

	@Before
	public void start() throws Exception {
		StandIn.start();
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	private SharedPreferences setting() {
		// Mode 0 is private access; the saved account lives in this same "setting" file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
	}

	private String dialogText() {
		return ((TextView) ui.find("textView")).getText().toString();
	}

	private void saveAccount(int id, String password) {
		// commit writes synchronously, so the values are stored before the next launch looks for
		// them.
		setting().edit().putInt("userID", id).putString("userPwd", password).commit();
	}

	@Test
	public void quickStartRegistersOnceThenLogsOnWithTheSavedAccount() {
		ui = AppDriver.launch();
		ui.click("imbtn_1");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		int id = WaWaSystem.sysUser.getIntValue(0);
		// The empty default makes the length check below fail when no password was saved.
		String password = setting().getString("userPwd", "");
		assertTrue(id > 0);
		assertTrue(password.length() >= 6);
		assertEquals(id, setting().getInt("userID", 0));

		// 保存了账号，主菜单自己登录（自动登录），不再点快速开始
		WaWaSystem.stopCommunication();
		ui = AppDriver.launch();
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		assertEquals(id, WaWaSystem.sysUser.getIntValue(0));
		// Expecting id + 1 for the next user added checks that the second launch registered nobody
		// in between.
		assertEquals(id + 1, GameServer.lobby().addUser("x", null));
	}

	@Test
	public void logonScreenChecksThePasswordShowsTheRefusalAndSavesTheAccount() {
		int id = GameServer.lobby().addUser("secret1", "老王");
		ui = AppDriver.launch();
		ui.click("imbtn_2");
		ui.idle(400);
		assertTrue(ui.current() instanceof LogonActivity);
		ui.type("logon_editText_count", String.valueOf(id));
		ui.type("logon_editText_passwd", "12345");
		ui.click("logon_textView_confirmHint");
		// A five-character password is refused on the client: the dialog shows label_passwd_info1
		// and no communication is opened.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_passwd_info1), dialogText());
		assertEquals(null, WaWaSystem.getCommunication());

		ui.back();
		ui.type("logon_editText_passwd", "wrong99");
		// Waiting over a second makes the next confirm count as a fresh click rather than a repeat
		// of the last one.
		ui.idle(1100);
		ui.click("logon_textView_confirmHint");
		ui.idle(2000);
		assertEquals("密码错误，请重新输入", dialogText());

		ui.back();
		ui.type("logon_editText_passwd", "secret1");
		ui.idle(1100);
		ui.click("logon_textView_confirmHint");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		// Object field 1 of sysUser holds the nickname the account was added with.
		assertEquals("老王", WaWaSystem.sysUser.getObjectValue(1));

		// With auto-logon off the launch stays on the main menu. The logon screen can then show
		// what the successful logon saved: the account in the field and as its first suggestion,
		// and the password filled in.
		setting().edit().putBoolean(GameHelp.AUTOLOGON, false).commit();
		ui = AppDriver.launch();
		ui.click("imbtn_2");
		ui.idle(400);
		AutoCompleteTextView account = (AutoCompleteTextView) ui.find("logon_editText_count");
		assertEquals(String.valueOf(id), account.getText().toString());
		assertEquals(String.valueOf(id), ((ArrayAdapter<?>) account.getAdapter()).getItem(0));
		assertEquals("secret1", ((TextView) ui.find("logon_editText_passwd")).getText().toString());
	}

	@Test
	public void registerChecksTheConfirmationThenRegistersAndLogsOn() {
		ui = AppDriver.launch();
		ui.click("imbtn_3");
		ui.idle(400);
		assertTrue(ui.current() instanceof RegisterActivity);
		ui.type("register_editText_passwd", "abcdef");
		ui.type("register_editText_confirmPasswd", "abcdeg");
		ui.click("register_imageButton_register");
		// A confirmation that differs in its last letter is refused on the client with
		// label_passwd_erro_info1.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.label_passwd_erro_info1), dialogText());

		ui.back();
		ui.type("register_editText_confirmPasswd", "abcdef");
		ui.click("register_imageButton_male");
		ui.click("register_imageButton_register");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		// Int field 30 is 1 after the male button was picked, and the saved password and
		// GameHelp.getRegister show that the registration was recorded.
		assertEquals(1, WaWaSystem.sysUser.getIntValue(30));
		assertEquals("abcdef", setting().getString("userPwd", null));
		assertEquals(1, GameHelp.getRegister(ui.current()));
	}

	@Test
	public void mainMenuRestartedOrAskedToLogOnAgainLogsOnWithTheSavedAccount() {
		int id = GameServer.lobby().addUser("secret2", null);
		ui = AppDriver.launch();
		saveAccount(id, "secret2");
		WaWaSystem.stopCommunication();
		ui.idle(300);
		// Clearing sysUser and density mimics a restarted process. Opening HallActivity directly
		// must then fall back to MainMenuActivity, which logs on with the saved account.
		WaWaSystem.sysUser = null;
		WaWaSystem.density = 0;
		ui.start(HallActivity.class, new Intent());
		ui.idle(300);
		assertTrue(ui.current() instanceof MainMenuActivity);
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		assertEquals(id, WaWaSystem.sysUser.getIntValue(0));

		WaWaSystem.stopCommunication();
		// The logonAgain extra makes the main menu log on again without any click.
		ui.start(MainMenuActivity.class, new Intent().putExtra("logonAgain", true));
		assertTrue(ui.waitFor(HallActivity.class, 8000));
	}

	@Test
	public void versionStateOneOffersTheUpdateAndStateTwoForcesIt() {
		int id = GameServer.lobby().addUser("secret3", null);
		saveAccount(id, "secret3");
		// State 1 lets the logon reach the hall and shows an update dialog that can be cancelled.
		GameServer.lobby().setClientUpdate(1, "http://127.0.0.1:1/new.apk", "新版本", "3.3.0");
		ui = AppDriver.launch();
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		ui.idle(300);
		assertTrue(ui.dialog() instanceof VersionUpdateDialog);
		assertTrue(shadowOf(ui.dialog()).isCancelable());

		ui.dialog().dismiss();
		// State 2 keeps the client on the main menu with a dialog that cannot be cancelled, and
		// the communication is closed.
		GameServer.lobby().setClientUpdate(2, "http://127.0.0.1:1/new.apk", "必须更新", "3.4.0");
		WaWaSystem.stopCommunication();
		ui = AppDriver.launch();
		ui.idle(3000);
		assertTrue(ui.current() instanceof MainMenuActivity);
		assertTrue(ui.dialog() instanceof VersionUpdateDialog);
		assertFalse(shadowOf(ui.dialog()).isCancelable());
		assertEquals(null, WaWaSystem.getCommunication());
	}

	@Test
	public void leavingTheHallLogsOutAndShowsTheSessionSummary() {
		ui = AppDriver.launch();
		ui.click("imbtn_1");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		ui.back();
		ui.idle(400);
		assertTrue(ui.dialog() instanceof CommonDialog);
		ui.click("ibtnYes");
		ui.idle(2000);
		assertTrue(ui.current() instanceof MainMenuActivity);
		String summary = dialogText();
		// Passing the summary as the message makes a failure print the text that lacked 5000 or
		// 1000.
		assertTrue(summary, summary.contains("5000") && summary.contains("1000"));
		// logonout is set once the log out has gone through.
		assertTrue(MainMenuActivity.logonout);
	}
}
