/*
 * Feeds hand-built generic replies to AllMessage.execute on the launched main menu and checks what
 * each one does. A reply to 0x03010B with result 2 leaves no dialog, a result-1 reply to 0x020101
 * shows its text and closes the open communication, and a reply to request 0 shows a CommonDialog.
 */
package com.obreno.wawapak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obreno.wawapak.activity.CommonDialog;
import com.obreno.wawapak.run.AppDriver;
import com.obreno.wawapak.run.StandIn;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The generic reply (type 0) as the main menu handles it: which request it answers decides the action. */
@RunWith(RobolectricTestRunner.class)
public class GenericReplyTest {

	private static BytesReader generic(int reqType, int result, String text, int reason) {
		// Writes three zero bytes, then the request type as three big-endian bytes (0x03010B gives
		// 03 01 0B, and bits above 24 are dropped), then an int 0, the result byte, the text and
		// the reason short.
		byte[] b = new BytesWriter().write(new byte[]{0, 0, 0})
				.write(new byte[]{(byte) (reqType >> 16), (byte) (reqType >> 8), (byte) reqType})
				.writeInt(0).writeByte(result).writeUTF(text).writeShort(reason).toByteArray();
		BytesReader r = new BytesReader(b);
		// Consumes the leading three-byte field, so the reader handed to execute starts at the
		// request type, where mark is taken.
		r.readInt3();
		r.mark();
		return r;
	}

	@Test
	public void replyBranchesOnTheRequestItAnswers() throws Exception {
		StandIn.start();
		AppDriver ui = AppDriver.launch();
		WaWaSystem.showWait(ui.current(), null, null);
		assertTrue(AllMessage.execute(ui.current(), 0, generic(0x03010B, 2, "已注册", 0)));
		ui.idle(400);
		assertNull(ui.dialog());
		// an achievement's progress that comes after the profile screen has closed is dropped
		assertTrue(AllMessage.execute(ui.current(), 0, generic(0x010101, 0, "1", 31)));

		WaWaSystem.openCommunication();
		AllMessage.execute(ui.current(), 0, generic(0x020101, 1, "密码错误", -1));
		ui.idle(400);
		assertEquals("密码错误", ((TextView) ui.find("textView")).getText().toString());
		assertNull(WaWaSystem.getCommunication());
		ui.back();

		AllMessage.execute(ui.current(), 0, generic(0, 1, "断开", 0));
		ui.idle(400);
		assertTrue(ui.dialog() instanceof CommonDialog);
		// With the request type and the reason both 0, the dialog text must contain "(0)".
		assertTrue(((TextView) ui.find("textView")).getText().toString().contains("(0)"));
		StandIn.stop();
	}
}
