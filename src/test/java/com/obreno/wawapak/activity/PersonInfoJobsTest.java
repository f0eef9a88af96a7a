package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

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

import server.GameServer;

/** The profile jobs against the stand-in server: own profile and nickname, change password, another player's profile. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoJobsTest {
	private AppDriver ui;
	private int uid;

	@Before
	public void toTheHall() throws Exception {
		ui = AppDriver.toTheHall();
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

	@Test
	public void ownProfileShowsTheServersDataAndSavesTheNickname() {
		openOwnProfile();
		assertEquals(String.valueOf(uid), text("person_textView_account"));
		assertEquals(GameServer.lobby().nick(uid), text("person_editText_nickname"));
		assertEquals("5000", text("person_textView_wadouNumber"));
		ui.type("person_editText_nickname", "斗地主新星");
		ui.click("person_imageButton_save");
		ui.idle(1500);
		assertEquals("斗地主新星", GameServer.lobby().nick(uid));
		assertTrue(AppDriver.texts(ui.dialog().getWindow().getDecorView()).contains("资料保存成功"));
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
		ui.idle(2500);
		AdapterView<?> list = (AdapterView<?>) ui.find("list_rank_content");
		int row = -1;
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
		assertEquals(View.GONE, ui.find("person_editText_nickname").getVisibility());
		assertEquals(View.GONE, ui.find("person_linear_safety").getVisibility());
		assertEquals(View.GONE, ui.find("person_imageButton_save").getVisibility());
	}
}
