package server;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）里的一个客户端会话：
 * 按消息类型处理客户端发来的消息，回复客户端各界面读取的消息。
 * socket 会话直接写出；HTTP 会话先攒着，等下一次请求带回。
 */
class ClientSession {

	/** 上行消息类型（客户端 AllMessage / MessageSender / WaWaSystem 写入的类型） */
	static final int CONFER = 0x120000;
	static final int LOGON = 0x020101;
	static final int LOGOUT = 0x020103;
	/** 登录类型：移动游戏大厅带来的用户（LogonActivity.imediatelyLogon） */
	static final int HALL_LOGON = 21;
	static final int REGISTER = 0x03010B;
	static final int MSG_BOX_STATUS = 0x040106;
	static final int ALL_GAME_DATAS = 0x060123;
	static final int GAME_RULE = 0x060112;
	static final int RANK = 0x030101;
	static final int SEND_MSG_SYSTEM = 0x04020A;
	static final int SEND_MSG_USER = 0x04020B;

	/** 下行消息类型 */
	static final int GENERIC = 0x000000;
	static final int PROFILE = 0x020102;
	static final int LOGOUT_INFO = 0x020104;
	static final int RES_VERSIONS = 0x020109;
	static final int MAIN_MENU_INFO = 0x02010C;
	static final int ROOM_DATAS = 0x060124;
	static final int RULE = 0x060113;
	static final int RANK_DATAS = 0x030102;

	/** 客服的用户号（意见反馈发给它们） */
	static final int SERVICE_USER = 1001;
	static final int SERVICE_USER_HK = 1002;

	/** 断线后留着等重连的会话为 null（消息先攒在 pending），重连时换成新连接的 */
	private volatile OutputStream out;
	private final List<byte[]> pending = new ArrayList<byte[]>();
	int channelID;
	/** HTTP：等待的下一个上行序号 */
	int expected;
	private int sendID;
	Lobby.User user;
	/** 所在的牌桌 */
	private volatile Table table;
	private long logonTime;
	private int loginID;

	/** out 为 null 时是 HTTP 会话 */
	ClientSession(OutputStream out) {
		this.out = out;
	}

	void handle(byte[] message) {
		Lobby lobby = GameServer.lobby();
		BytesReader in = new BytesReader(message);
		int type = in.readInt3();
		GameServer.log("channel " + channelID + " <- " + Integer.toHexString(type) + " (" + message.length + " bytes)");
		switch (type) {
		case CONFER:
			confer(lobby, in);
			break;
		case LOGON:
			logon(lobby, in);
			break;
		case REGISTER:
			register(lobby, in);
			break;
		case LOGOUT:
			logout();
			break;
		case MSG_BOX_STATUS:
			break;
		case ALL_GAME_DATAS:
			if (loggedOn(type)) {
				send(lobby.roomDatas(user, in));
				// 大厅打开时，中途离开的牌局接着打
				Table parked = lobby.unpark(user);
				if (parked != null) {
					leaveTable();
					table = parked;
					parked.resume(this);
				}
			}
			break;
		case GAME_RULE:
			if (loggedOn(type)) {
				send(lobby.rule(in.readInt(), in.readShort()));
			}
			break;
		case RANK:
			if (loggedOn(type)) {
				send(lobby.rank(user, in));
			}
			break;
		case SEND_MSG_SYSTEM:
		case SEND_MSG_USER:
			if (loggedOn(type)) {
				sendMsg(lobby, type, in);
			}
			break;
		case Shop.PAGE:
		case Shop.BUY:
			if (loggedOn(type)) {
				send(Shop.answer(lobby, user, type, in));
			}
			break;
		default:
			if (!table(type, in) && !PersonInfo.handle(this, type, message) && !Charge.handle(this, type, message)
					&& !Images.handle(this, type, message) && !Bag.handle(this, type, message)
					&& !MoreGames.handle(this, type, message) && !PointCenter.handle(this, type, message)) {
				GameServer.log("not handled: " + Integer.toHexString(type));
			}
			break;
		}
	}

	/**
	 * 牌桌：0x060104 进房（0x060101 只是先到的进房通知）就和机器人同桌开局，0x070106 快速开始同样；
	 * 0x060102 离开回复通用消息 {0x060102, 0} 并让出座位；其余牌桌上的消息交给 Table。
	 * 返回是否处理了这条消息。
	 */
	private boolean table(int type, BytesReader in) {
		switch (type) {
		case Table.ENTER_GAME:
			return true;
		case Table.ENTER:
			if (loggedOn(type)) {
				int gameID = in.readInt();
				in.readInt();
				sit(gameID, in.readInt());
			}
			return true;
		case Table.QUICK_START:
			if (loggedOn(type)) {
				in.readInt();
				in.readInt();
				int gameID = in.readInt();
				int zoneID = in.readInt();
				if (table != null && table.room.zoneID == zoneID) {
					table.handle(Table.CONTINUE, in);
				} else {
					sit(gameID, zoneID);
				}
			}
			return true;
		case Table.LEAVE:
			leaveTable();
			send(generic(Table.LEAVE, 0, "", 0));
			return true;
		default:
			Table t = table;
			return t != null && t.handle(type, in);
		}
	}

	/**
	 * 坐到房间的一张新牌桌上开局；没有这个房间、余额不够或玩法没有牌桌时回复通用消息 {0x060104, 3, 说明}。
	 * 牌桌打经典、欢乐、癞子、四川和四人斗地主；双扣、掼蛋（1010、1017）坐 PartnerTable。
	 */
	private void sit(int gameID, int zoneID) {
		leaveTable();
		Lobby.Room room = GameServer.lobby().room(zoneID);
		if (room == null) {
			send(generic(Table.ENTER, 3, "没有这个房间", 0));
			return;
		}
		boolean partners = gameID == 1010 || gameID == 1017;
		if (gameID != 1001 && !partners) {
			send(generic(Table.ENTER, 3, "这个玩法暂未开放", 0));
			return;
		}
		Table t = partners ? new PartnerTable(this, GameServer.lobby(), room, gameID) : new Table(this, GameServer.lobby(), room, gameID);
		table = t;
		if (!t.deal()) {
			leaveTable();
		}
	}

	/** 离开牌桌；一局打到一半时牌桌停着等玩家回来（Lobby.park），否则关掉 */
	void leaveTable() {
		Table t = table;
		table = null;
		if (t != null && t.inHand() && user != null) {
			t.park();
			GameServer.lobby().park(user, t);
		} else if (t != null) {
			t.close();
		}
	}

	/** 确认消息：分配（或断线重连时沿用）channelID，重连时恢复登录的用户 */
	private void confer(Lobby lobby, BytesReader in) {
		in.skip(4); // 协议版本
		boolean reconnect = in.readBoolean();
		int channel = 0;
		if (reconnect) {
			int userID = in.readInt();
			String session = in.readUTF();
			in.read(); // 客户端最后收到的消息序号
			channel = in.readInt();
			Lobby.User u = lobby.find(userID);
			if (u != null && u.password.equals(session)) {
				user = u;
				logonTime = System.currentTimeMillis();
			}
		}
		channelID = channel > 0 ? channel : GameServer.newChannel();
		send(new BytesWriter(7).write(new byte[] { 0x12, 0x00, 0x00 }).writeInt(channelID).toByteArray());
		// 断线时在牌桌上：接着这张牌桌，补发断线期间攒下的消息，之后牌桌经旧会话发的消息走这条连接
		ClientSession old = reconnect ? GameServer.dropped(channelID) : null;
		if (old != null && old.user == user) {
			table = old.table;
			synchronized (old.pending) {
				for (byte[] message : old.pending) {
					send(message);
				}
				old.pending.clear();
				old.out = out;
			}
		}
	}

	/**
	 * 登录：账号是用户号；密码不对或没有这个用户时回复通用消息（登录失败）。
	 * 类型 21 是移动游戏大厅带来的用户：账号是大厅的用户信息（密码位置是接入方式），对应的用户第一次登录时建。
	 */
	private void logon(Lobby lobby, BytesReader in) {
		String account = in.readUTF();
		String password = in.readUTF();
		int loginType = in.read();
		Lobby.User u = loginType == HALL_LOGON && account != null ? lobby.hallUser(account) : null;
		try {
			u = u != null ? u : lobby.find(Integer.parseInt(account == null ? "" : account.trim()));
		} catch (NumberFormatException e) {
		}
		if (u == null) {
			send(generic(LOGON, 1, "账号不存在，请检查后重新登录", -3));
		} else if (loginType != HALL_LOGON && !u.password.equals(password)) {
			send(generic(LOGON, 1, "密码错误，请重新输入", -1));
		} else {
			GameServer.log("logon " + u.id + " type " + loginType);
			logonOK(lobby, u);
		}
	}

	/** 注册：建新用户（密码为空时失败），然后像登录一样进入 */
	private void register(Lobby lobby, BytesReader in) {
		in.skip(2);
		String password = in.readUTF();
		in.readUTF(); // IMEI
		in.readUTF(); // 手机号
		in.read(); // 语言
		String nick = in.readUTF();
		int gender = in.read();
		if (password == null || password.trim().length() == 0) {
			send(generic(REGISTER, 1, "密码不能为空，注册失败", -1));
			return;
		}
		Lobby.User u = lobby.register(password, nick, gender);
		GameServer.log("register " + u.id);
		logonOK(lobby, u);
	}

	private void logonOK(Lobby lobby, Lobby.User u) {
		user = u;
		logonTime = System.currentTimeMillis();
		loginID = lobby.nextLoginID();
		send(lobby.profile(u));
		send(new BytesWriter(5).write(new byte[] { 0x02, 0x01, 0x09 }).writeShort(0).toByteArray());
		send(Lobby.userInfo(MAIN_MENU_INFO, u));
		if (lobby.hasNews()) {
			send(lobby.news());
		}
	}

	/** 注销：回复本次登录的小结 */
	private void logout() {
		if (user == null) {
			return;
		}
		int minutes = (int) ((System.currentTimeMillis() - logonTime) / 60000);
		BytesWriter w = new BytesWriter(35);
		w.write(new byte[] { 0x02, 0x01, 0x04 });
		w.writeInt(user.id);
		w.writeByte(0); // 退出类型
		w.writeInt(user.power);
		w.writeInt(user.exp);
		w.writeInt(user.charm);
		w.writeInt(user.cash);
		w.writeInt(loginID);
		w.writeShort(minutes);
		w.writeByte(0); // 没有使用双倍经验
		w.writeInt(user.bean);
		send(w.toByteArray());
		GameServer.log("logout " + user.id + " after " + minutes + " min");
		leaveTable();
		user = null;
	}

	/** 留言：发给客服的是意见反馈，收下并回复 */
	private void sendMsg(Lobby lobby, int type, BytesReader in) {
		int target = type == SEND_MSG_SYSTEM ? in.read() : in.readInt();
		int msgType = in.read();
		String text = in.readUTF();
		if (target == SERVICE_USER || target == SERVICE_USER_HK) {
			lobby.feedback(user, msgType, text);
			send(generic(type, 0, "感谢您的反馈，我们会尽快处理。", 0));
		} else {
			send(generic(type, 1, "留言未送达", 0));
		}
	}

	/** 需要先登录的请求：未登录时回复失败 */
	boolean loggedOn(int type) {
		if (user == null) {
			send(generic(type, 1, "请先登录", 0));
			return false;
		}
		return true;
	}

	/**
	 * 通用回复 0x000000：请求类型:3，4 字节（客户端跳过），结果，文字，原因
	 */
	static byte[] generic(int reqType, int result, String text, int reason) {
		BytesWriter w = new BytesWriter(32);
		w.write(new byte[] { 0, 0, 0 });
		w.write(new byte[] { (byte) (reqType >>> 16), (byte) (reqType >>> 8), (byte) reqType });
		w.writeInt(0);
		w.writeByte(result);
		w.writeUTF(text);
		w.writeShort(reason);
		return w.toByteArray();
	}

	void send(byte[] message) {
		GameServer.log("channel " + channelID + " -> "
				+ Integer.toHexString(((message[0] & 0xFF) << 16) | ((message[1] & 0xFF) << 8) | (message[2] & 0xFF)));
		OutputStream o;
		synchronized (pending) {
			o = out;
			if (o == null) {
				pending.add(message);
				return;
			}
		}
		try {
			synchronized (o) {
				o.write(GameServer.frame(message));
				o.flush();
			}
		} catch (IOException e) {
			GameServer.log("channel " + channelID + " write failed: " + e);
		}
	}

	/** socket：发一个 length 为 0 的空帧（HTTP 会话由客户端轮询，不需要） */
	void keepAlive() {
		OutputStream o = out;
		if (o == null) {
			return;
		}
		try {
			synchronized (o) {
				o.write(new byte[] { 0, 0 });
				o.flush();
			}
		} catch (IOException e) {
		}
	}

	/** HTTP：待发的消息，每条加上通讯头；没有消息时只有一个空头 */
	byte[] takePending() {
		BytesWriter w = new BytesWriter();
		synchronized (pending) {
			for (byte[] message : pending) {
				sendID = (sendID + 1) & 0xFF;
				header(w, message.length);
				w.write(message);
			}
			if (pending.isEmpty()) {
				header(w, 0);
			}
			pending.clear();
		}
		return w.toByteArray();
	}

	private void header(BytesWriter w, int length) {
		w.writeShort(length);
		w.writeInt(channelID);
		w.writeByte(expected);
		w.writeByte(sendID);
	}

	/**
	 * 连接断开。在牌桌上时留着会话和牌桌（之后的消息先攒着）等客户端断线重连，返回 true。
	 */
	boolean closed() {
		GameServer.log("channel " + channelID + " closed");
		if (table != null && user != null) {
			out = null;
			return true;
		}
		leaveTable();
		user = null;
		return false;
	}

	/** 关闭连接；之后要发的消息先攒着（断线时在牌桌上的会话等重连时补发） */
	void close() {
		OutputStream o;
		synchronized (pending) {
			o = out;
			out = null;
		}
		if (o != null) {
			try {
				o.close();
			} catch (IOException e) {
			}
		}
	}
}
