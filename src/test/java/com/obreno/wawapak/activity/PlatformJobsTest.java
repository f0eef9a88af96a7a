/*
 * Starts the launcher or main menu under different Variant platform, region and SIM settings, then
 * follows the logo, logon, find-password and subscription flows against the server StandIn runs.
 * Dialogs are matched by a view id resolved from its name and by text, and sent messages are read
 * from the SmsManager shadow; both are polled for up to 10 s. defaults resets the variant, the
 * launcher's static GH_ fields, the communication and the server after each test.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.VideoView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.run.Variant;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import server.GameServer;

/** The jobs of other platforms and regions: logo variants, launch with credentials, find password, HK operator, 91/LeDou. */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
	private AppDriver ui;

	@After
	public void defaults() {
		// use(null, null) returns to the default platform and region.
		Variant.use(null, null);
		LaunchActivity.GH_USER_INFO = null;
		LaunchActivity.GH_NETWORK_TYPE = null;
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** The launcher started by another app with these extras, no user left from an earlier start. */
	private void launchWith(Intent intent) {
		// newProcess gives a driver with no user left from an earlier start, so the intent's
		// extras alone decide the logon.
		ui = AppDriver.newProcess();
		ui.start(LaunchActivity.class, intent);
	}

	/** Waits up to 10 s for a dialog on top showing the view idName and text. */
	private String dialogWith(String idName, String text) {
		for (int i = 0; i < 100; i++) {
			ui.idle(100);
			// getIdentifier turns the id name into the app's resource id, and the dialog must both
			// hold that view and show the text.
			if (ui.dialog() != null && ui.dialog().findViewById(ui.current().getResources().getIdentifier(idName, "id", ui.current().getPackageName())) != null
					&& AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains(text)) {
				return AppDriver.texts(ui.dialog().getWindow().getDecorView());
			}
		}
		// Reaching here means 100 polls of 100 ms found no such dialog.
		throw new AssertionError("no dialog with " + idName + " showing " + text);
	}

	/** Waits up to 10 s for the SMS the app sends. */
	private ShadowSmsManager.TextSmsParams sms() {
		// Polls until the shadow records a sent message, then returns it, or null after 10 s.
		for (int i = 0; i < 100 && shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() == null; i++) {
			ui.idle(100);
		}
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The launcher as the platform and region have it, and whether the menu is up 300 ms later. */
	private Activity launch(String platform, String region, boolean menuAtOnce) {
		Variant.use(platform, region);
		ui = new AppDriver(System.out);
		Activity launch = ui.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		ui.idle(300);
		// The message names the variant, so a failure shows which one launched the wrong way.
		assertEquals(platform + "/" + region, menuAtOnce, ui.current() instanceof MainMenuActivity);
		return launch;
	}

	private static int logoResId(Activity launch) {
		// The logo's background bitmap is traced through its shadow back to the drawable resource
		// it was decoded from.
		return shadowOf(((BitmapDrawable) launch.findViewById(R.id.img_launch_logo).getBackground()).getBitmap()).getCreatedFromResId();
	}

	@Test
	public void logoAndItsDelayFollowThePlatformAndRegion() {
		Activity launch = launch("OL", null, true);
		// The first two variants show no logo view and reach the menu within 300 ms, and the first
		// also passes "start" as the layout extra.
		assertNull(launch.findViewById(R.id.img_launch_logo));
		assertEquals("start", ui.current().getIntent().getStringExtra("layout"));

		assertNull(launch("SJJYZ", null, true).findViewById(R.id.img_launch_logo));

		// This variant shows loading_icon and still reaches the menu at once.
		assertEquals(R.drawable.loading_icon, logoResId(launch("KUYU", null, true)));

		launch = launch("CTOL", null, false);
		// 0xff000000 is opaque black. This variant keeps its logo past 300 ms and shows the menu
		// within the next 4.5 s.
		assertEquals(0xff000000, ((ColorDrawable) launch.findViewById(R.id.bg).getBackground()).getColor());
		assertEquals(R.drawable.loading_tianyi_icon, logoResId(launch));
		ui.idle(4500);
		assertTrue(ui.current() instanceof MainMenuActivity);

		launch = launch(null, "hk", false);
		// The "hk" region plays a video from a resource instead of showing the image logo.
		assertNull(launch.findViewById(R.id.img_launch_logo));
		VideoView video = (VideoView) launch.findViewById(R.id.logo_videoView);
		assertEquals("android.resource://" + launch.getPackageName() + "/2131099648", shadowOf(video).getVideoPath());
		ui.idle(4500);
		assertTrue(ui.current() instanceof MainMenuActivity);
	}

	@Test
	public void anotherAppsAccountOrGameHallUserIsLoggedOnToTheHall() throws Exception {
		StandIn.start();
		int id = GameServer.lobby().addUser("secret7", null);
		// The caller's account and password extras log that account on.
		launchWith(new Intent(Intent.ACTION_MAIN).putExtra("moreGame_account", id).putExtra("moreGame_passwd", "secret7"));
		assertTrue(ui.waitFor(HallActivity.class, 12000));
		assertEquals(id, WaWaSystem.sysUser.getIntValue(0));

		launchWith(new Intent(Intent.ACTION_MAIN).putExtra("GH_USER_INFO", "gh-user-1").putExtra("GH_NETWORK_TYPE", "cmnet"));
		assertTrue(ui.waitFor(HallActivity.class, 12000));
		// 大厅用户信息登录（类型 21）的是它对应的新用户，不是上面保存的账号
		assertTrue(WaWaSystem.sysUser.getIntValue(0) > id);
	}

	@Test
	public void findPasswordSendsTheSmsOnCnWithoutASimSaysSo() throws Exception {
		StandIn.start();
		ui = AppDriver.launch();
		ui.click("imbtn_4");
		// The tips dialog must appear before its yes button sends the message.
		dialogWith("ibtnYes", text(R.string.findpass_tips));
		ui.click("ibtnYes");
		ShadowSmsManager.TextSmsParams sms = sms();
		assertEquals("13000000000", sms.getDestinationAddress());
		// The text is "CA*" followed by the communication's channelID.
		assertEquals("CA*" + AbstractCommunication.channelID, sms.getText());
		dialogWith("textView", text(R.string.ID_ChargeTask_19));

		ui.back();
		// sim("none") takes the SIM away, and the test then waits 3 s before clicking again.
		Variant.sim("none");
		ui.idle(3000);
		ui.click("imbtn_4");
		dialogWith("ibtnYes", text(R.string.findpass_tips));
		ui.click("ibtnYes");
		dialogWith("textView", text(R.string.sim_card_state_erro));
	}

	@Test
	public void onHkFindPasswordAsksThePortalSendsItsSmsAndTheMessageCloses() throws Exception {
		StandIn.start();
		Variant.use(null, "hk");
		Variant.sim("45400");
		// Clears the recorded message so sms() waits for the one this test sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		ui = AppDriver.launch();
		ui.click("imbtn_4");
		// In this region the button sends the request without the tips dialog.
		ShadowSmsManager.TextSmsParams sms = sms();
		assertEquals("85250000000", sms.getDestinationAddress());
		assertEquals("GETPWD", sms.getText());
		dialogWith("textView", text(R.string.send_message_success_tip));
		// 消息框在界面线程上（在别的线程上，画出后它的按钮一点就抛 CalledFromWrongThreadException）
		assertSame(Looper.getMainLooper(), ui.dialog().getWindow().getDecorView().getHandler().getLooper());
		ui.click("ibtnYes");
		assertNull(ui.dialog());
	}

	@Test
	public void hkOperatorRegistersSubscribesAndLogsOnThroughThePortal() throws Exception {
		StandIn.start();
		Variant.use(null, "hk");
		Variant.sim("45400");
		ui = AppDriver.launch();
		ui.click("imbtn_3");
		// The welcome text is kept so the new account's id can be checked once the hall is
		// reached.
		String welcome = dialogWith("dialog_register_logon", "歡迎加入");
		ui.click("dialog_register_logon");
		dialogWith("match", "訂閱");
		ui.click("match");
		dialogWith("match", "訂閱成功");
		ui.click("match");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		int id = WaWaSystem.sysUser.getIntValue(0);
		// The welcome dialog showed the same id the hall logged on with.
		assertTrue(welcome, welcome.contains("蛙號：" + id));

		// 已订阅：立即进入的对话框登录，门户回 1.0，直接进大厅
		WaWaSystem.stopCommunication();
		ui = AppDriver.launch();
		ui.click("imbtn_1");
		// Quick start on the second launch shows the saved id instead of registering again.
		assertTrue(dialogWith("dialog_register_logon", "蛙號：").contains(String.valueOf(id)));
		ui.click("dialog_register_logon");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		assertEquals(id, WaWaSystem.sysUser.getIntValue(0));
	}

	@Test
	public void hkLogonScreenShowsThePortalsRefusal() throws Exception {
		StandIn.start();
		Variant.use(null, "hk");
		Variant.sim("45400");
		int id = GameServer.lobby().addUser("secret+8", null);
		ui = AppDriver.launch();
		ui.click("imbtn_2");
		ui.idle(400);
		// In this region the find-password image is visible on the logon screen.
		assertEquals(View.VISIBLE, ui.find("logon_imageView_findPasswd").getVisibility());
		ui.type("logon_editText_count", String.valueOf(id));
		ui.type("logon_editText_passwd", "wrong88");
		ui.click("logon_textView_confirmHint");
		dialogWith("match", "帳號或密碼錯誤");
		ui.click("match");
		// Closing the refusal leaves the logon screen open for another try.
		assertTrue(ui.current() instanceof LogonActivity);
		// the right password, plus sign and all, gets past the check to the subscription (a confirm within 1 s of the last one counts as a double click)
		ui.type("logon_editText_passwd", "secret+8");
		ui.idle(1100);
		ui.click("logon_textView_confirmHint");
		dialogWith("match", "訂閱");
	}

	@Test
	public void on91AndLeDouTheSdkButtonSignsInToTheHall() throws Exception {
		StandIn.start();
		Variant.use("91sdk", null);
		ui = AppDriver.launch();
		// This variant hides quick start and offers its own sign-in button.
		assertEquals(View.GONE, ui.find("imbtn_1").getVisibility());
		ui.click("ibtn_91");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		int id = WaWaSystem.sysUser.getIntValue(0);

		Variant.use("LeDou", null);
		ui = AppDriver.launch();
		ui.idle(1000);
		// The second variant stays on the main menu until the button is clicked.
		assertTrue(ui.current() instanceof MainMenuActivity);
		ui.click("ibtn_91");
		assertTrue(ui.waitFor(HallActivity.class, 8000));
		// Both variants sign in to the same account.
		assertEquals(id, WaWaSystem.sysUser.getIntValue(0));
	}
}
