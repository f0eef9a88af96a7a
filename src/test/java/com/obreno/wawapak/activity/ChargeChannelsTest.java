/*
 * Walks the charge center's channel menus, the charge for another user and the point center,
 * checking the refusal, failure or screen each path ends on. sysUser's cash (int 49) and bean (int
 * 58) must keep the values they had before the test. Navigation goes through item, which opens a
 * first-level cell and takes its first second-level item. Dialog texts are read from the top
 * dialog's decor view. The last two tests start the signing screen directly to check the order's
 * signature.
 */
package com.obreno.wawapak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.webkit.WebView;

import com.obreno.wawapak.lephone.pay.LenovoPaySignature;
import com.obreno.wawapak.lephone.pay.LephonePayActivity;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.run.Variant;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Map;
import java.util.TreeMap;

import server.GameServer;

/**
 * The charge center's other channels, charging another user and the point center against the
 * stand-in server: every charge ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeChannelsTest {
	/** The stand-in's first-level menu: card, SMS, SMS II, CT SMS, CMCC, WAP, store, Alipay, MM, friend, HK three */
	private static final int SMS = 1, SMS_II = 2, CT_SMS = 3, CMCC = 4, WAP = 5, STORE = 6, ALIPAY = 7, MM = 8, FRIEND = 9,
			HK_THREE = 10;

	private AppDriver ui;
	private int cash;
	private int bean;

	@Before
	public void toTheHall() throws Exception {
		ui = AppDriver.toTheHall();
		// The balances taken on reaching the hall are the baseline assertUnpaid compares against.
		cash = WaWaSystem.sysUser.getIntValue(49);
		bean = WaWaSystem.sysUser.getIntValue(58);
	}

	@After
	public void stop() {
		WaWaSystem.stopCommunication();
		StandIn.stop();
	}

	private void toTheChargeCenter() {
		ui.click("btn_hall_charge");
		assertTrue(ui.waitFor(ChargeCenterActivity.class, 4000));
		ui.idle(1500);
	}

	/** The charge item of the first-level cell, from the charge center's first level. */
	private void item(int cell) {
		// The idle gives the server time to send the second-level menu before position 0, the
		// channel's first item, is picked.
		ui.pick("gv_charge_center", cell);
		ui.idle(1500);
		ui.pick("gv_charge_center", 0);
		ui.idle(500);
	}

	/** The text of the dialog on top, after ms. */
	private String shown(long ms) {
		ui.idle(ms);
		return AppDriver.texts(ui.dialog().getWindow().getDecorView());
	}

	/** Closes the dialog on top and goes back to the first level. */
	private void backToTheFirstLevel() {
		// Each back closes one dialog, and the final back leaves the second level.
		while (ui.dialog() != null) {
			ui.back();
		}
		ui.back();
		ui.idle(300);
	}

	private void assertUnpaid() {
		assertEquals(cash, WaWaSystem.sysUser.getIntValue(49));
		assertEquals(bean, WaWaSystem.sysUser.getIntValue(58));
	}

	@Test
	public void anSmsChargeSendsTheMenusTextAndTheGatewayAnswersUnpaid() {
		toTheChargeCenter();
		item(SMS);
		ui.click("ibtnYes");
		// The shadow records the last message the SmsManager sent, so its destination and text can
		// be checked without a radio.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10660000", sms.getDestinationAddress());
		// The sent text is the menu's text with the user's id appended.
		assertEquals("WWCZ130201U" + WaWaSystem.sysUser.getIntValue(0), sms.getText());
		assertTrue(shown(300).contains("短信已发送"));
		// deliverSms hands the recorded message to the server, and the server's answer brings up
		// the failure dialog.
		StandIn.deliverSms();
		assertTrue(shown(1500).contains("充值失败"));
		assertUnpaid();
	}

	@Test
	public void smsChargesNeedASimCardAndSmsIIOnlyDisablesItsCell() {
		toTheChargeCenter();
		item(SMS_II);
		// No dialog and no sent message show that picking the SMS_II cell does nothing.
		assertNull(ui.dialog());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		ui.back();
		// With the SIM marked absent, the SMS channel stops before sending and reports the missing
		// card.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		item(SMS);
		assertTrue(shown(300).contains("未检测到可用的SIM卡"));
	}

	@Test
	public void theOtherChannelsOnTheWabiTabEndUnpaidOrRefused() {
		toTheChargeCenter();
		ui.click("imageButton_WaBi");
		ui.idle(1500);
		item(CT_SMS);
		assertTrue(shown(1500).contains("充值失败"));
		backToTheFirstLevel();
		ui.pick("gv_charge_center", CMCC);
		ui.idle(1500);
		// This cell opens a second level with no items, so there is nothing to pick and back
		// returns to the first level.
		assertEquals(0, ChargeCenterActivity.menu.count);
		ui.back();
		item(WAP);
		assertTrue(ui.waitFor(WapExplorer.class, 4000));
		String page = shadowOf((WebView) ui.find("webview")).getLastLoadedUrl();
		// The web page is loaded with the user's id as a query parameter.
		assertTrue(page, page.endsWith("/wap?page=1&userid=" + WaWaSystem.sysUser.getIntValue(0)));
		ui.back();
		assertTrue(ui.waitFor(ChargeCenterActivity.class, 4000));
		backToTheFirstLevel();
		item(STORE);
		// The store channel reports that this device does not support it.
		assertTrue(shown(300).contains("当前设备不支持该充值方式"));
		backToTheFirstLevel();
		item(ALIPAY);
		ui.click("ibtnYes");
		// With no payment plugin package installed, the confirm leads to a message saying so.
		assertTrue(shown(1500).contains("未安装支付宝安全支付服务"));
		backToTheFirstLevel();
		item(MM);
		ui.click("ibtnYes");
		assertTrue(shown(1000).contains("计费服务不可用"));
		assertUnpaid();
	}

	@Test
	public void withThePluginInstalledAnAlipayPaymentEndsWithItsFailedStatus() throws Exception {
		// install makes the package manager report the plugin's package, so the payment goes ahead
		// and comes back with failed status 4000.
		Variant.install("com.alipay.android.app");
		toTheChargeCenter();
		item(ALIPAY);
		ui.click("ibtnYes");
		assertTrue(shown(1500).contains("支付失败。交易状态码:4000"));
		assertUnpaid();
	}

	@Test
	public void aChargeForAnotherUserChecksTheIdAndEndsUnpaid() {
		int friend = GameServer.lobby().addUser("123456", "好友");
		toTheChargeCenter();
		item(FRIEND);
		assertTrue(ui.dialog() instanceof HKChargeCommonDialog);
		ui.click("ibtnYes");
		// An empty id is refused on the client.
		assertTrue(shown(300).contains("蛙號錯誤"));
		ui.back();
		// Eleven digits are also refused on the client, while six unknown digits pass that check
		// and are refused by the server.
		ui.type("et_wahao", "99999999999");
		ui.click("ibtnYes");
		assertTrue(shown(300).contains("蛙號錯誤"));
		ui.back();
		ui.type("et_wahao", "999999");
		ui.click("ibtnYes");
		assertTrue(shown(1500).contains("蛙号999999不存在"));
		ui.back();
		ui.type("et_wahao", String.valueOf(friend));
		ui.click("ibtnYes");
		assertTrue(shown(1500).contains("给好友充值"));
		ui.click("ibtnYes");
		assertTrue(shown(1500).contains("充值失败"));
		// toUserID keeps the recipient's id as a string after the charge.
		assertEquals(String.valueOf(friend), ChargeCenterActivity.toUserID);
		assertUnpaid();
		backToTheFirstLevel();
		// The last cell opens the same dialog type as the charge for another user.
		item(HK_THREE);
		assertTrue(ui.dialog() instanceof HKChargeCommonDialog);
	}

	@Test
	public void aPointTopUpIsRefusedAt101AndSentAt10ThenBalanceAndDetailAreEmpty() {
		ui.start(PointCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), PointCenterActivity.class));
		ui.pick("gv_point_center", 0);
		assertTrue(ui.waitFor(PointChargeActivity.class, 4000));
		ui.type("et_point_center_charge_money", "101");
		ui.click("ibtnYes");
		// 101 is outside the 0 to 100 range, so only a toast appears and no dialog opens.
		assertEquals("单次充值金额要在0-100元之间", ShadowToast.getTextOfLatestToast());
		assertNull(ui.dialog());
		ui.type("et_point_center_charge_money", "10");
		ui.click("ibtnYes");
		// The confirmation for 10 must show 1000.
		assertTrue(shown(300).contains("1000"));
		ui.click("ibtnYes");
		assertTrue(ui.waitFor(PointChargeResultActivity.class, 4000));
		assertTrue(AppDriver.texts(ui.find("tv_pointchargeresult_info")).contains("点数充值失败"));
		ui.click("ibtn_pointchargeresult_query");
		assertTrue(ui.waitFor(PointBalanceActivity.class, 4000));
		// The result, balance and detail screens all report that nothing was charged.
		assertTrue(AppDriver.texts(ui.find("tv_point_balance_info")).contains("您当前的点数：0"));
		ui.click("ibtn_point_balance_detailquery");
		assertTrue(ui.waitFor(PointDetailActivity.class, 4000));
		ui.click("btn_point_detail_chargeinfo");
		assertTrue(shown(1500).contains("暂无记录（0）"));
	}

	/** The placeholder key is no DSA key: the order is not signed, and the code lets creating the screen fail. */
	@Test(expected = NullPointerException.class)
	public void theLenovoOrderIsNotSignedWithThePlaceholderKey() {
		ui.start(LephonePayActivity.class, new Intent(RuntimeEnvironment.getApplication(), LephonePayActivity.class));
	}

	/** With a key of the test's own (Base64 PKCS#8) the order carries a sign that its public key verifies. */
	@Test
	public void theLenovoOrderIsSignedWithTheKeyItIsGiven() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("DSA");
		gen.initialize(1024);
		KeyPair keys = gen.generateKeyPair();
		// The static key is swapped for the test's own and restored in finally, so later tests see
		// the old value even if starting the screen throws.
		String placeholder = LenovoPaySignature.PRIVATE_KEY;
		LenovoPaySignature.PRIVATE_KEY = Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP);
		try {
			ui.start(LephonePayActivity.class, new Intent(RuntimeEnvironment.getApplication(), LephonePayActivity.class));
		} finally {
			LenovoPaySignature.PRIVATE_KEY = placeholder;
		}
		Map<String, String> order = new TreeMap<String, String>();
		// paramString is read by reflection. Each pair splits at its first '=' so values may hold
		// '=', and values are URL-decoded as GBK.
		for (String pair : ((String) ReflectionHelpers.getField(ui.current(), "paramString")).split("&")) {
			order.put(pair.split("=")[0], URLDecoder.decode(pair.split("=", 2)[1], "GBK"));
		}
		// sign_type and sign are removed first because the signed text covers only the other
		// fields.
		assertEquals("DSA", order.remove("sign_type"));
		byte[] sign = Base64.decode(order.remove("sign"), Base64.DEFAULT);
		String signed = "";
		// TreeMap iterates in key order, so the rebuilt text is the fields sorted by key and
		// joined with '&'; for example, b=2 and a=1 give "a=1&b=2".
		for (Map.Entry<String, String> field : order.entrySet()) {
			signed += (signed.isEmpty() ? "" : "&") + field.getKey() + "=" + field.getValue();
		}
		// The amount must carry two decimals and be followed by another field.
		assertTrue(signed, signed.contains("payamount=2.00&"));
		Signature dsa = Signature.getInstance("DSA");
		dsa.initVerify(keys.getPublic());
		// Verifying the GBK bytes with the matching public key shows the sign was made over
		// exactly this sorted text with the swapped key.
		dsa.update(signed.getBytes("GBK"));
		assertTrue(dsa.verify(sign));
	}
}
