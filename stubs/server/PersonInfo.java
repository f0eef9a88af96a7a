package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的个人资料：
 * 请求信息 22 回复用户信息 0x01011D（PersonInfoActivity.handleInfo 读的格式）；
 * 修改资料 0x010104 改 Lobby 里的昵称、性别、密码和其余资料，回复通用消息 {0x010104, 结果, 说明}。
 * 其余请求信息（成就 27、游戏信息 11 等）不在这里处理。
 */
class PersonInfo {

	/** 上行：请求信息、修改资料 */
	static final int REQUEST_INFO = 0x010101;
	static final int UPDATE_INFO = 0x010104;
	/** 下行：用户信息 */
	static final int USER_INFO = 0x01011D;
	/** 请求信息的类型：个人资料 */
	static final int INFO_PERSON = 22;

	/** 用户填的其余资料；没填过的为 null / 0 */
	static class Profile {
		int province;
		int city;
		String bloodType;
		String hobby;
		String signature;
		String mail;
		String trueName;
		String birthday;
		String introduce;
	}

	/** 每个用户的其余资料（随 Lobby 的用户一起消失） */
	private static final Map<Lobby.User, Profile> profiles = new WeakHashMap<Lobby.User, Profile>();

	/**
	 * 处理个人资料的消息（message 是整条上行消息），返回是否处理了；不是这里的消息时不读别的东西
	 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != REQUEST_INFO && type != UPDATE_INFO) {
			return false;
		}
		BytesReader in = new BytesReader(message);
		in.skip(3);
		if (type == REQUEST_INFO) {
			int userID = in.readInt();
			if (in.read() != INFO_PERSON) {
				return false;
			}
			if (session.user == null) {
				session.send(ClientSession.generic(type, 1, "请先登录", INFO_PERSON));
				return true;
			}
			Lobby.User u = GameServer.lobby().find(userID <= 0 ? session.user.id : userID);
			if (u == null) {
				session.send(ClientSession.generic(type, 1, "没有这个用户", INFO_PERSON));
			} else {
				session.send(userInfo(u));
			}
			return true;
		}
		if (session.user == null) {
			session.send(ClientSession.generic(type, 1, "请先登录", 0));
		} else {
			update(session, in);
		}
		return true;
	}

	/**
	 * 修改资料：用户号, 密码, 昵称, 性别:1, 头像:4, 观战:1, 宠物名, 宠物头像:4, 宠物状态:1, 吃法:1, 签名, 宠物游戏币:1,
	 * 省:4, 市:4, 血型, 爱好, 邮箱, 真实姓名, 生日, 简介；null / -1 为不改。只能改自己的资料。
	 */
	private static void update(ClientSession session, BytesReader in) {
		int userID = in.readInt();
		String password = in.readUTF();
		String nick = in.readUTF();
		int gender = in.readByte();
		in.skip(5); // 头像、观战
		in.readUTF(); // 宠物名
		in.skip(6); // 宠物头像、状态、吃法
		String signature = in.readUTF();
		in.skip(1); // 宠物游戏币
		int province = in.readInt();
		int city = in.readInt();
		String bloodType = in.readUTF();
		String hobby = in.readUTF();
		String mail = in.readUTF();
		String trueName = in.readUTF();
		String birthday = in.readUTF();
		String introduce = in.readUTF();
		Lobby.User u = session.user;
		if (userID != u.id) {
			session.send(ClientSession.generic(UPDATE_INFO, 1, "只能修改自己的资料", 0));
			return;
		}
		if (password != null && (password.length() < 6 || password.length() > 10)) {
			session.send(ClientSession.generic(UPDATE_INFO, 1, "密码长度应为6-10位", 0));
			return;
		}
		if (nick != null && nick.trim().length() == 0) {
			session.send(ClientSession.generic(UPDATE_INFO, 1, "昵称不能为空", 0));
			return;
		}
		synchronized (GameServer.lobby()) {
			if (password != null) {
				u.password = password;
			}
			if (nick != null) {
				u.nick = nick.trim();
			}
			if (gender == 1 || gender == 2) {
				u.gender = gender;
			}
			Profile p = profile(u);
			if (province > 0) {
				p.province = province;
			}
			if (city > 0) {
				p.city = city;
			}
			p.signature = signature != null ? signature : p.signature;
			p.bloodType = bloodType != null ? bloodType : p.bloodType;
			p.hobby = hobby != null ? hobby : p.hobby;
			p.mail = mail != null ? mail : p.mail;
			p.trueName = trueName != null ? trueName : p.trueName;
			p.birthday = birthday != null ? birthday : p.birthday;
			p.introduce = introduce != null ? introduce : p.introduce;
		}
		GameServer.log("update info " + u.id + (password != null ? " password" : "") + (nick != null ? " nick " + nick : ""));
		session.send(ClientSession.generic(UPDATE_INFO, 0, password != null ? "密码修改成功" : "资料保存成功", 0));
	}

	private static Profile profile(Lobby.User u) {
		synchronized (profiles) {
			Profile p = profiles.get(u);
			if (p == null) {
				p = new Profile();
				profiles.put(u, p);
			}
			return p;
		}
	}

	/** 用户信息 0x01011D：不知道的部分（形象、配偶、公会、手机等）为空 */
	private static byte[] userInfo(Lobby.User u) {
		Profile p = profile(u);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(u.regTime));
		BytesWriter w = new BytesWriter(256);
		w.write(new byte[] { (byte) (USER_INFO >>> 16), (byte) (USER_INFO >>> 8), (byte) USER_INFO });
		synchronized (GameServer.lobby()) {
			w.writeInt(u.id);
			w.writeUTF(u.nick);
			for (int i = 0; i < 4; i++) {
				w.writeUTF(null); // 形象文件、背景、合成、桌面
			}
			w.writeByte(u.vip);
			w.writeByte(u.gender);
			w.writeInt(p.province);
			w.writeInt(p.city);
			w.writeInt(u.cash);
			w.writeInt(u.bean);
			w.writeShort(0); // 等级
			w.writeInt(u.power);
			w.writeInt(u.exp);
			w.writeInt(0); // 幸运
			w.writeUTF(p.bloodType);
			w.writeUTF(p.hobby);
			w.writeUTF(p.signature);
			w.writeUTF(null); // 荣誉
			w.writeUTF(time); // 注册时间
			w.writeUTF(null); // 最后登录时间
			w.writeShort(1); // 斗地主一项
			w.writeInt(1001);
			w.writeShort(0);
			w.writeInt(0); // 积分
			w.writeShort(0); // 游戏等级
			w.writeUTF(null); // 称号
			w.writeInt(u.wins);
			w.writeInt(u.games);
			w.writeInt(0); // 逃跑
		}
		w.writeByte(online(u) ? 2 : 0);
		w.writeInt(0); // moduleID
		w.writeUTF(p.mail);
		w.writeInt(0); // 配偶
		w.writeUTF(null);
		w.writeInt(0); // 公会
		w.writeUTF(null);
		w.writeUTF(null); // 手机
		w.writeUTF(p.birthday);
		w.writeByte(0);
		w.writeByte(0);
		w.writeUTF(null); // 荣誉
		w.writeUTF(p.trueName);
		w.writeUTF(p.introduce);
		w.writeInt(0); // 配偶头像
		w.writeUTF(null); // 运营商
		w.writeInt(0); // 正在玩的游戏
		w.writeShort(0);
		return w.toByteArray();
	}

	private static boolean online(Lobby.User u) {
		for (ClientSession session : GameServer.loggedOn()) {
			if (session.user == u) {
				return true;
			}
		}
		return false;
	}
}
