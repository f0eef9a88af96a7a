/*
 * Runs a SocketCommunication client against a loopback ServerSocket acting as the peer. The peer
 * reads and writes raw frames: a two-byte length, then the payload. The test checks the client's
 * first frame and how a client write is framed. It then feeds two server frames in five uneven
 * pieces, which must yield the channel id and exactly one intact dispatched message, pulled out by
 * pumping the client and idling the main looper.
 */
package com.obreno.wawapak.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obreno.wawapak.communication.AbstractCommunication;
import com.obreno.wawapak.communication.SocketCommunication;
import com.obreno.wawapak.scene.WaWaSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Socket framing (protocol.md 1.3): the confer message goes out first as length:2 + 0x120000 ...,
 * each message is length:2 + type:3 + body in both directions, the 0x120000 reply sets the channel
 * id without being dispatched, and a message that arrives in pieces is dispatched once, whole.
 */
@RunWith(RobolectricTestRunner.class)
public class FramingTest {

	@Test
	public void messageSplitAcrossReadsArrivesWhole() throws Exception {
		final List<Message> got = new ArrayList<Message>();
		WaWaSystem.mainhandler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// The looper recycles msg once handleMessage returns, so a copy is kept.
				got.add(Message.obtain(msg));
			}
		};
		// Port 0 takes any free port, and the socket is bound to loopback only.
		ServerSocket peer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		SocketCommunication client = new SocketCommunication("socket://127.0.0.1:" + peer.getLocalPort());
		client.start();
		Socket s = peer.accept();
		// Without this timeout, a frame that never comes would hang the read instead of failing
		// it.
		s.setSoTimeout(5000);
		DataInputStream in = new DataInputStream(s.getInputStream());

		byte[] confer = new byte[in.readUnsignedShort()];
		in.readFully(confer);
		assertArrayEquals(new byte[] { 0x12, 0, 0, 0, 0, 0, 3, 0 }, confer);

		// The client is given only type and body; the peer sees a length added (9 here: 3 + 4 +
		// 2).
		client.write(new BytesWriter().write(new byte[] { 0x06, 0x01, 0x12 }).writeInt(1001).writeShort(1).toByteArray());
		byte[] request = new byte[in.readUnsignedShort()];
		in.readFully(request);
		BytesReader r = new BytesReader(request);
		assertEquals(0x060112, r.readInt3());
		assertEquals(1001, r.readInt());
		assertEquals(1, r.readShort());

		// writeBytes gives each payload the length prefix the client expects.
		BytesWriter stream = new BytesWriter();
		stream.writeBytes(new BytesWriter().write(new byte[] { 0x12, 0, 0 }).writeInt(4321).toByteArray());
		stream.writeBytes(new BytesWriter().write(new byte[] { 0x06, 0x01, 0x13 }).writeInt(1001).writeShort(1)
				.writeUTF("经典斗地主").writeShort(1).writeUTF(null).writeUTF("地主先出完牌则地主胜").toByteArray());
		byte[] b = stream.toByteArray();
		OutputStream out = s.getOutputStream();
		// The first frame is 2 + 7 = 9 bytes. Cut 1 splits its length, cut 8 leaves its last byte
		// for the next piece, and cut 12 splits the second frame's type at bytes 11–13.
		int[] cuts = { 1, 8, 12, 20, b.length };
		int from = 0;
		for (int cut : cuts) {
			out.write(b, from, cut - from);
			out.flush();
			from = cut;
			Thread.sleep(50);
		}

		long end = System.currentTimeMillis() + 5000;
		while (got.isEmpty() && System.currentTimeMillis() < end) {
			// Pumps the client, then runs the handler messages it posted.
			client.handleNMessage();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		client.stop();
		s.close();
		peer.close();

		assertEquals(4321, AbstractCommunication.channelID);
		// One message only, because the 0x120000 reply is not dispatched and the split message is
		// not dispatched twice.
		assertEquals(1, got.size());
		assertEquals(0x060113, got.get(0).what);
		// After reset, the first read is 1001, so the type is not among the bytes reset returns
		// to.
		r = (BytesReader) got.get(0).obj;
		r.reset();
		assertEquals(1001, r.readInt());
		assertEquals(1, r.readShort());
		assertEquals("经典斗地主", r.readUTF());
		assertEquals(1, r.readShort());
		assertEquals(null, r.readUTF());
		assertEquals("地主先出完牌则地主胜", r.readUTF());
		assertEquals(0, r.available());
	}
}
