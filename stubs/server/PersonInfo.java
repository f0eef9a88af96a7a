package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

/**
 * 游戏服务器替身（真正的游戏服务器无法取得）的个人资料：
 * 请求信息 22 回复用户信息 0x01011D（PersonInfoActivity.handleInfo 读的格式）；
 * 修改资料 0x010104 改 Lobby 里的昵称、性别、密码和其余资料，回复通用消息 {0x010104, 结果, 说明}。
 * 游戏信息 11 由 GameStats、成就 27 和成就进度 31 由 Honours 回复。
 * 绑定手机：请求信息 32 发一个验证码（替身不发短信，验证码写在回复 {0x010101, 0, 说明, 32} 的说明里），
 * 绑定 0x010126 验证码对时记下手机号，先发新的用户信息再回复通用消息 {0x010126, 结果, 说明}。
 */
class PersonInfo {

	/** 上行：请求信息、修改资料 */
	static final int REQUEST_INFO = 0x010101;
	static final int UPDATE_INFO = 0x010104;
	static final int BIND_PHONE = 0x010126;
	/** 下行：用户信息 */
	static final int USER_INFO = 0x01011D;
	/** 请求信息的类型：个人资料 */
	static final int INFO_PERSON = 22;
	static final int INFO_GAME = 11;
	static final int INFO_HONOURS = 27;
	static final int INFO_HONOUR = 31;
	static final int INFO_BIND_CODE = 32;

	private static final Random codes = new Random();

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
		String phone;
		/** 发出的绑定手机验证码 */
		String code;
	}

	/** 每个用户的其余资料（随 Lobby 的用户一起消失） */
	private static final Map<Lobby.User, Profile> profiles = new WeakHashMap<Lobby.User, Profile>();

	/**
	 * 处理个人资料的消息（message 是整条上行消息），返回是否处理了；不是这里的消息时不读别的东西
	 */
	static boolean handle(ClientSession session, int type, byte[] message) {
		if (type != REQUEST_INFO && type != UPDATE_INFO && type != BIND_PHONE) {
			return false;
		}
		BytesReader in = new BytesReader(message);
		in.skip(3);
		if (type == REQUEST_INFO) {
			int userID = in.readInt();
			int info = in.read();
			if (info != INFO_PERSON && info != INFO_GAME && info != INFO_HONOURS && info != INFO_HONOUR && info != INFO_BIND_CODE) {
				return false;
			}
			if (session.user == null) {
				session.send(ClientSession.generic(type, 1, "请先登录", info));
				return true;
			}
			Lobby.User u = GameServer.lobby().find(userID <= 0 ? session.user.id : userID);
			if (u == null) {
				session.send(ClientSession.generic(type, 1, "没有这个用户", info));
			} else if (info == INFO_PERSON) {
				session.send(userInfo(u));
			} else if (info == INFO_BIND_CODE) {
				// The bind code is a random six-digit number that goes only into this reply and
				// the server log. The reply text says this stub sends no text message, so the user
				// can get the code from nothing else.
				String code = String.format("%06d", codes.nextInt(1000000));
				profile(session.user).code = code;
				GameServer.log("bind code " + session.user.id + ": " + code);
				session.send(ClientSession.generic(type, 0, "验证码：" + code + "（替身服务器不发短信）。请输入要绑定的手机号码和验证码。", info));
			} else {
				int param = in.readInt();
				int param2 = in.readInt();
				session.send(info == INFO_GAME ? GameStats.memberInfo(u, param2)
						: info == INFO_HONOURS ? Honours.list(u, param) : Honours.progress(u, param2));
			}
			return true;
		}
		if (!session.loggedOn(type)) {
			return true;
		}
		if (type == BIND_PHONE) {
			bind(session, in);
		} else {
			update(session, in);
		}
		return true;
	}

	/** 绑定手机：用户号, 手机号, 验证码；验证码对时绑定，先发新的用户信息 */
	private static void bind(ClientSession session, BytesReader in) {
		in.readInt();
		String phone = in.readUTF();
		String code = in.readUTF();
		Profile p = profile(session.user);
		synchronized (GameServer.lobby()) {
			if (p.code == null || !p.code.equals(code)) {
				session.send(ClientSession.generic(BIND_PHONE, 1, "验证码不正确，请重新获取验证码。", 0));
				return;
			}
			p.phone = phone;
			p.code = null;
		}
		GameServer.log("bind phone " + session.user.id + " " + phone);
		session.send(userInfo(session.user));
		session.send(ClientSession.generic(BIND_PHONE, 0, "手机绑定成功！", 0));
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
		w.writeUTF(p.phone);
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
