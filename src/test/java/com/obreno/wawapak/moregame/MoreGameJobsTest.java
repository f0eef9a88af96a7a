/*
 * Tests the more-games flow. Before each test, DownloadController's singleton is cleared through
 * reflection, then the app reaches the hall and opens the more-games screen. One detail-window
 * button drives every step; what a tap does depends on the AppBean's state. reaches polls that
 * state, then allows the tap delay. Downloads land in external storage. Intents leaving the app
 * are read from ui.outside, and StandIn's MoreGames records each download's start offset and
 * serves the whole file.
 */
package com.obreno.wawapak.moregame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.game.lord.util.RemoteImageUtil;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.run.Variant;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import server.MoreGames;

/**
 * More games against the stand-in server: the list with its icon, the detail window, a download that resumes where
 * it broke off, the install step and the other app opened with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGameJobsTest {
	private static final String PACKAGE = "com.obreno.wawachess";
	private AppDriver ui;
	private AppBean game;

	@Before
	public void toTheMoreGames() throws Exception {
		// a new process: no download left over from an earlier test
		Field instance = DownloadController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Setting the static field to null makes the next getInstance build a new controller.
		instance.set(null, null);
		ui = AppDriver.toTheHall();
		assertEquals(View.VISIBLE, ui.find("btn_hall_moreGame").getVisibility());
		ui.click("btn_hall_moreGame");
		assertTrue(ui.waitFor(MoreGameActivity.class, 8000));
	}

	@After
	public void stop() {
		// Stops the controller's download before the server goes away.
		DownloadController.getInstance().stop();
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	/** Opens the game's detail window and taps its download button: the game is queued and its download starts. */
	private void download() {
		ui.pick("more_gridView_content", 0);
		assertTrue(ui.dialog() instanceof MoreGameDetailWindow);
		ui.click("more_imageView_detail_load");
		// The game just queued sits at the head of the controller's download list.
		game = DownloadController.getInstance().getDownLoadList().getHead();
	}

	/** Waits until the game is in the state; the detail window takes a tap only 1.5 s after the last one. */
	private boolean reaches(int state) {
		// Up to 300 × 100 ms, about 30 s. It returns whether the state was reached, so callers
		// assert it.
		for (int i = 0; i < 300 && game.getState() != state; i++) {
			ui.idle(100);
		}
		ui.idle(1600);
		return game.getState() == state;
	}

	private File file() {
		// For example, com.obreno.wawachess1.0.apk in external storage.
		return new File(Environment.getExternalStorageDirectory(), PACKAGE + "1.0.apk");
	}

	@Test
	public void listsTheGameWithItsIconThenInstallsAndOpensIt() throws Exception {
		AdapterView<?> grid = (AdapterView<?>) ui.find("more_gridView_content");
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(AppDriver.texts(grid.getAdapter().getView(0, null, grid)).contains("哇哇象棋"));
		// Waits for icon 5001 at the size given by getImageSize(2). assertSame then checks that
		// the view shows that cached bitmap itself.
		for (int i = 0; i < 100 && RemoteImage.getRemoteImage("5001", RemoteImageUtil.getImageSize(2)) == null; i++) {
			ui.idle(100);
		}
		ImageView icon = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.more_imageView_icon);
		assertSame(RemoteImage.getRemoteImage("5001", RemoteImageUtil.getImageSize(2)), ((BitmapDrawable) icon.getDrawable()).getBitmap());

		download();
		assertTrue(AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains("1234人安装"));
		assertTrue(reaches(3));
		ui.click("more_imageView_detail_load");
		// The last intent sent out of the app is the install request for the downloaded file.
		Intent install = ui.outside.get(ui.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(file().getPath(), install.getData().getPath());

		// the system installs the file
		Variant.install(PACKAGE);
		ComponentName main = new ComponentName(PACKAGE, PACKAGE + ".MainActivity");
		ui.current().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PACKAGE)));
		assertTrue(reaches(6));

		Activity moreGames = ui.current();
		int account = WaWaSystem.sysUser.getIntValue(0);
		String password = "" + WaWaSystem.sysUser.getObjectValue(7);
		ui.click("more_imageView_detail_load");
		ui.idle(500);
		// Confirms leaving; the open intent carries the account and password, and the more-games
		// activity finishes.
		ui.click("ibtnYes");
		Intent open = ui.outside.get(ui.outside.size() - 1);
		assertEquals(main, open.getComponent());
		assertEquals(account, open.getIntExtra("moreGame_account", 0));
		assertEquals(password, open.getStringExtra("moreGame_passwd"));
		assertTrue(moreGames.isFinishing());
	}

	@Test
	public void aDownloadResumesWhereItBrokeOff() throws Exception {
		download();
		assertTrue(reaches(1));
		// A tap in state 1 breaks the download off. The saved position then equals the partial
		// file's length and lies strictly between zero and the full size.
		ui.click("more_imageView_detail_load");
		assertTrue(reaches(5));
		int lastPos = MoreGameActivity.getLastPos(game.getGameUrl(), ui.current());
		assertTrue(lastPos > 0 && lastPos < MoreGames.file().length);
		assertEquals(lastPos, file().length());

		ui.click("more_imageView_detail_load");
		assertTrue(reaches(3));
		List<Integer> starts = MoreGames.starts();
		// The last request started at the saved position, and the finished file matches the
		// server's bytes exactly.
		assertEquals(lastPos, (int) starts.get(starts.size() - 1));
		assertArrayEquals(MoreGames.file(), Files.readAllBytes(file().toPath()));
	}
}
