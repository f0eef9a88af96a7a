package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One classic hand by the wire, as the client speaks it: deal, call, plays checked against the hands dealt,
 * a refused play, settlement that moves the balance in the lobby, continue and leave.
 * (The rule and prompt classes need Android's classes, hence Robolectric.)
 */
@RunWith(RobolectricTestRunner.class)
public class TableWireTest {
	private DataInputStream in;
	private OutputStream out;

	@After
	public void stop() {
		GameServer.stop();
	}

	private void send(int type, BytesWriter body) throws Exception {
		byte[] b = body.toByteArray();
		out.write(new BytesWriter().writeShort(b.length + 3).write(new byte[] { (byte) (type >> 16), (byte) (type >> 8), (byte) type })
				.write(b).toByteArray());
	}

	/** The next message of this type (others are skipped), read after its type */
	private BytesReader expect(int type) throws Exception {
		while (true) {
			byte[] m = new byte[in.readUnsignedShort()];
			in.readFully(m);
			BytesReader r = new BytesReader(m);
			if (m.length >= 3 && r.readInt3() == type) {
				return r;
			}
		}
	}

	private static List<Byte> list(byte[] b) {
		List<Byte> l = new ArrayList<Byte>();
		for (byte c : b == null ? new byte[0] : b) {
			l.add(c);
		}
		return l;
	}

	@Test
	public void classicHandByTheWire() throws Exception {
		int port = GameServer.start(0);
		Lobby lobby = GameServer.lobby();
		lobby.setSeed(7);
		lobby.setRobotDelay(0);
		int me = lobby.addUser("pw", "牌手");
		Lobby.Room room = lobby.rooms(1001, 2).get(3); // 经典场, play type 1, beans
		Socket s = new Socket("127.0.0.1", port);
		s.setSoTimeout(10000);
		in = new DataInputStream(s.getInputStream());
		out = s.getOutputStream();
		send(0x120000, new BytesWriter().writeInt(3).writeByte(0));
		send(0x020101, new BytesWriter().writeUTF("" + me).writeUTF("pw").writeByte(0));
		expect(0x020102);
		send(0x060104, new BytesWriter().writeInt(1001).writeInt(me).writeInt(room.zoneID).writeByte(0).writeUTF("").writeUTF(null));

		BytesReader r = expect(0x070101);
		assertEquals(1001, r.readInt());
		int playId = r.readInt();
		r.readUnsignedShort();
		int n = r.read();
		Map<Integer, List<Byte>> hands = new HashMap<Integer, List<Byte>>();
		Set<Byte> deck = new HashSet<Byte>();
		for (int i = 0; i < n; i++) {
			int id = r.readInt();
			r.readUTF();
			r.skip(4 + 2 + 1 + 2);
			hands.put(id, list(r.readBytes()));
			deck.addAll(hands.get(id));
			r.skip(4 + 3 + 4 + 2);
		}
		assertEquals(3, n);
		assertEquals(900002, r.readInt()); // the shuffle lets the robot before the player bid first
		r = expect(0x07010D);
		r.skip(4);
		assertEquals(900002, r.readInt());
		assertEquals(0, r.read()); // it passes
		assertEquals(me, r.readInt());
		send(0x07010D, new BytesWriter().writeInt(playId).writeInt(me).writeByte(1).writeByte(0));
		r = expect(0x07010D);
		r.skip(4 + 4 + 1);
		assertEquals(me, r.readInt()); // called: landlord, with the bottom cards
		hands.get(me).addAll(list(r.readBytes()));
		deck.addAll(hands.get(me));
		assertEquals(54, deck.size());
		assertEquals(20, hands.get(me).size());

		byte stranger = hands.get(900001).get(0);
		send(0x070103, new BytesWriter().writeInt(playId).writeInt(me).write(new byte[] { 0, 1, stranger }).writeInt(-1));
		boolean refusedChecked = false;
		int winner = 0;
		int lastPlayer = me;
		while (winner == 0) {
			r = expect(0x070103);
			r.skip(4);
			int who = r.readInt();
			byte[] cards = r.readBytes();
			int next = r.readInt();
			if (cards[0] != 0) {
				lastPlayer = who;
				for (byte c : cards) {
					assertTrue("played a card not in hand", hands.get(who).remove(Byte.valueOf(c)));
				}
			}
			if (!refusedChecked) { // a card the player does not hold is not played; the server plays for him
				assertEquals(me, who);
				assertNotEquals(stranger, cards[0]);
				refusedChecked = true;
			}
			if (hands.get(who).isEmpty()) {
				winner = who;
			} else if (next == me) { // lead any one card, otherwise pass
				byte[] play = new byte[] { lastPlayer == me ? hands.get(me).get(0) : 0 };
				send(0x070103, new BytesWriter().writeInt(playId).writeInt(me).write(new byte[] { 0, 1 }).write(play).writeInt(-1));
			}
		}

		r = expect(0x060117);
		r.skip(8);
		assertEquals(n, r.readUnsignedShort());
		int sum = 0;
		int myTotal = 0;
		int lordDelta = 0;
		for (int i = 0; i < n; i++) {
			int id = r.readInt();
			int delta = r.readInt();
			int total = r.readInt();
			r.skip(24 + 2);
			r.readUTF();
			int flag = r.readUnsignedShort();
			sum += delta;
			assertEquals(id == winner || (id != me && winner != me) ? 1 : 2, flag);
			if (id == me) {
				lordDelta = delta;
				myTotal = total;
			}
		}
		assertEquals(0, sum);
		assertEquals(5000 + lordDelta, myTotal);
		assertEquals(myTotal, lobby.find(me).bean);
		r = expect(0x070104);
		r.skip(8 + 14);
		r.readBytes();
		r.skip(2);
		int multiple = r.readUnsignedShort();
		assertEquals(2 * room.fortuneBase * room.multiple * multiple, Math.abs(lordDelta));
		assertEquals(1, lobby.bouts(lobby.find(me), room));

		send(0x070105, new BytesWriter().writeInt(1001).writeInt(me));
		r = expect(0x070101);
		r.readInt();
		assertNotEquals(playId, r.readInt());
		send(0x060102, new BytesWriter().writeInt(1001).writeInt(me).writeUTF("1001").writeByte(0));
		r = expect(0x000000);
		assertEquals(0x060102, r.readInt3());
		r.skip(4);
		assertEquals(0, r.read());
		assertEquals(1, room.online); // the hand left half way waits for the player to come back
		s.close();
	}
}
