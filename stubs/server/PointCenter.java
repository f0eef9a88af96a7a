package server;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器和移动的点数计费无法取得）的点数专区。这里不受理付款，所以谁的点数都是 0，也没有记录：
 * <ul>
 * <li>0x640201 点数充值（int 用户号, int 点数, UTF 移动用户号）：回复 0x640202（u16 1 失败, UTF 说明, int 余额 0）。</li>
 * <li>0x640205 余额查询（int 用户号, UTF 移动用户号）：回复 0x640206（u16 0, UTF 说明, UTF 有效期, UTF 赠送点数, int 点数 0）。</li>
 * <li>0x640207 明细查询（int 用户号, byte 查询类型, byte 计费类型, UTF 月份, byte 范围, UTF 移动用户号）：
 * 回复 0x640208（u8 查询类型, u16 0, UTF 说明, u16 0 条记录）。</li>
 * </ul>
 */
class PointCenter {

	/** 上行：点数充值、余额查询、明细查询 */
	static final int CHARGE = 0x640201;
	static final int BALANCE = 0x640205;
	static final int DETAIL = 0x640207;

	static final String UNPAID = "点数充值失败：本服务器不受理付款，点数没有变化。";

	/**
	 * 处理点数专区的消息（message 是整条上行消息），返回是否处理了
	 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != CHARGE && type != BALANCE && type != DETAIL) {
			return false;
		}
		if (!session.loggedOn(type)) {
			return true;
		}
		BytesReader in = new BytesReader(message);
		in.skip(3);
		in.readInt();
		BytesWriter w = new BytesWriter(64);
		if (type == CHARGE) {
			GameServer.log("point charge of " + in.readInt() + " by user " + session.user.id + " refused: unpaid");
			w.write(new byte[] { 0x64, 0x02, 0x02 }).writeShort(1).writeUTF(UNPAID).writeInt(0);
		} else if (type == BALANCE) {
			w.write(new byte[] { 0x64, 0x02, 0x06 }).writeShort(0).writeUTF("查询成功").writeUTF("").writeUTF("0").writeInt(0);
		} else {
			w.write(new byte[] { 0x64, 0x02, 0x08 }).writeByte(in.read()).writeShort(0).writeUTF("查询成功").writeShort(0);
		}
		session.send(w.toByteArray());
		return true;
	}
}
