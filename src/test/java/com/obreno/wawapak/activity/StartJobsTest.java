/*
 * Drives the app from the launcher entry under Robolectric: the logo screen giving way to the main
 * menu, the one-time shortcut request with the notification, exit confirmation restoring screen
 * brightness, and the pages of the help dialog. Each test builds its own AppDriver, and the shared
 * Application is inspected through Robolectric shadows to count broadcasts, look up the
 * notification under id 9999 and read which activity was started.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.run.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/** Launch, shortcut and notification, exit, help: from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Scans every broadcast the shadow application has recorded in this test and counts only those
	 * with the launcher install-shortcut action, so other broadcasts never change the result.
	 */
	private int shortcutRequests() {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void launcherShowsTheLogoThenTheMainMenu() {
		AppDriver ui = new AppDriver(System.out);
		ui.start(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		assertNotNull(ui.current().findViewById(R.id.img_launch_logo));
		// After 4000 ms the logo activity must still be on top and after 600 ms more (4600 in all)
		// the main menu must be, so the switch has to fall between those two points.
		ui.idle(4000);
		assertTrue(ui.current() instanceof LaunchActivity);
		ui.idle(600);
		assertTrue(ui.current() instanceof MainMenuActivity);
		for (String id : new String[]{"imbtn_1", "imbtn_2", "imbtn_3", "imbtn_4"}) {
			assertEquals(View.VISIBLE, ui.find(id).getVisibility());
		}
	}

	@Test
	public void firstLaunchAsksForTheShortcutOnceAndPostsTheNotification() {
		AppDriver ui = AppDriver.launch();
		assertEquals(1, shortcutRequests());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(9999));
		// A second launch must not broadcast again, so the count stays at 1.
		AppDriver.launch();
		assertEquals(1, shortcutRequests());

		// Clearing the queue means the next started intent can only come from ShortCutActivity,
		// which must return to the main menu with REORDER_TO_FRONT so an existing instance is
		// brought forward.
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(ShortCutActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		Intent back = shadowOf(app).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
		assertTrue(ui.current() instanceof MainMenuActivity);
	}

	@Test
	public void confirmingExitRestoresBrightnessAndCancelsTheNotification() {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		AppDriver ui = AppDriver.launch();
		// Brightness is 120 before launch and 30 while the app runs; the check at the end expects
		// 120, so exiting must put back the value from before launch rather than keep the current
		// one.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 30);
		ui.back();
		ui.idle(400);
		assertTrue(ui.dialog() instanceof CommonDialog);
		SecurityManager before = System.getSecurityManager();
		// If the Yes button reaches System.exit, the throwing checkExit keeps the test JVM alive
		// and the message must carry status 0; the empty checkPermission lets every other check
		// pass, including the reset in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			ui.find("ibtnYes").performClick();
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(120, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(9999));
		assertTrue(ui.current().isFinishing());
	}

	@Test
	public void helpShowsEachOfItsFivePages() {
		AppDriver ui = AppDriver.launch();
		ui.click("imbtn_help");
		assertTrue(ui.dialog() instanceof HelpDialog);
		TextView page = (TextView) ui.find("tv_help_info_in");
		assertTrue(page.getText().toString().contains(app.getString(R.string.content_intro_Help)));
		// Each row pairs a tab button id with text its page must contain; for the empty row
		// contains("") is always true, so the second assertion below requires that page to show no
		// text at all.
		String[][] tabs = {
				{"btn_new_player", app.getString(R.string.content_newPlayer_Help_16_content)},
				{"btn_about_us", app.getString(R.string.content_about1) + app.getString(R.string.version_name)},
				{"btn_declaration", app.getString(R.string.content_agree_Help)},
				{"btn_operation_notice", ""},
				{"btn_game_introduce", app.getString(R.string.content_intro_Help)}};
		for (String[] tab : tabs) {
			ui.click(tab[0]);
			ui.idle(600);
			assertTrue(tab[0], page.getText().toString().contains(tab[1]));
			assertFalse(tab[0], tab[1].length() == 0 && page.getText().length() > 0);
		}
	}
}
