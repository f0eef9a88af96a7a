/*
 * Turns raw server messages into client actions and builds the client's outgoing messages. execute
 * takes an incoming message type and a BytesReader positioned on its body, then reads fields
 * strictly in wire order, either inline or in a handler. Handlers update shared static state in
 * WaWaSystem, GameHelp and ChargeCenterActivity, show dialogs, or start charge flows. The send*
 * builders write a three-byte header and then their fields into a BytesWriter, and pass the bytes
 * to send. send records the header and writes to the current WaWaSystem communication.
 * handleVersionCheck calls sendJoinGame again with the play type and zone value that the previous
 * sendJoinGame stored in GameHelp.
 */
package com.obreno.wawapak;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Log;

import com.galvavio.game.util.LogWawa;
import com.obreno.wawagame.lord320.R;
import com.obreno.wawapak.activity.ChargeCenterActivity;
import com.obreno.wawapak.activity.GameHelp;
import com.obreno.wawapak.activity.MainMenuActivity;
import com.obreno.wawapak.activity.PersonInfoActivity;
import com.obreno.wawapak.communication.APNMatchTools;
import com.obreno.wawapak.communication.ChargeTask;
import com.obreno.wawapak.communication.CpUploadFeeInfo;
import com.obreno.wawapak.game.lord.MainActivity;
import com.obreno.wawapak.game.lord.event.MessageSender;
import com.obreno.wawapak.game.lord.logic.GameManager;
import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.game.lord.window.PropsWindow;
import com.obreno.wawapak.hall.HallActivity;
import com.obreno.wawapak.hall.PlacardDialog;
import com.obreno.wawapak.item.alipay.AliPayHelp;
import com.obreno.wawapak.item.billing.ChargeConsts;
import com.obreno.wawapak.item.billing.ChargeSecurity;
import com.obreno.wawapak.party3.CTSMSInterface;
import com.obreno.wawapak.party3.Nd91Interface;
import com.obreno.wawapak.party3.TCLInterface;
import com.obreno.wawapak.scene.CMCCInterface;
import com.obreno.wawapak.scene.ChargeMenu;
import com.obreno.wawapak.scene.Component;
import com.obreno.wawapak.scene.NewsBox;
import com.obreno.wawapak.scene.RemoteImage;
import com.obreno.wawapak.scene.SystemManager;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BindPhone;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.ChargeManager;
import com.obreno.wawapak.util.Locale;
import com.obreno.wawapak.util.MobileUtil;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Holds only static members, so every handler and builder shares the WaWaSystem and GameHelp
 * globals and needs no instance.
 */
public class AllMessage 
{
	private final static String Tag = "AllMessage";
	/**
	 * Incoming message type codes that execute matches with its switch. A code listed here but
	 * missing from that switch falls to the default branch and makes execute return false.
	 */
	public final static int genericMsg = 0;// Generic
	public final static int controlMsg = 1;// ControlCommand
	public final static int refuseLogonMsg = 3;// RefuseLogon
	public final static int sysMaintenance = 4;// SysMaintenanceCommand
	public final static int sysMaintenanceOKMsg = 5;// SysMaintenanceOKCommand
	public final static int sysOnlineMsg = 6;// SysOnlineCommand
	public final static int profileMsg = 131330;
	public final static int logoutInfoMsg = 131332;// LogoutInfoCP
	public final static int onOffLineNotice = 131333;// OnOffLineNotice
	public final static int MsgVersionCheck = 131336;
	public static final int MsgSurfWapList = 131334; // 上网列表信息

	public final static int userInfoMsg = 65794;// UserInfoCommand
	public final static int petInfoMsg = 65795;
	public final static int waWaShow = 65802;// UserClubWaWaShow
	public final static int broadMsg = 65801;// BroadcastCommand
	public final static int flashMsg = 66057;// FlashCommand
	public final static int ActiveCommand = 65810;
	public final static int MSG_ChargeUpResp = 6554114;
	public final static int MSG_BuyGameToolResp = 6554116;
	public final static int MSG_QueryBalanceResp = 6554118;
	public final static int MSG_QueryChargeResp = 6554120;
	public final static int MSG_CMCCURL = 131347;
	public final static int MSG_FINDPASSWORD_GLOBAL = 131605;
	public final static int MSG_GAME_RESUME_NOTI = 393530;// 自动匹配断线
	public final static int MsgResultInfo = 65800;// 执行结果，资金处理
	public static final int MsgMainMenuInfo = 131340; // 主菜单信息
	public final static int UserExtInfo = 65808;
	public final static int GameUserInfo = 65804;// 游戏用户信息
	public final static int ChargeMenuInfo = 6553877; // 充值菜单信息
	public final static int mediaContentMsg = 65799;
	public final static int DirectDepositeInfo = 6553872; // 记账充值消息
	public final static int ShenZhouXingResultInfo = 6553862; // 神州行记账充值返回数据

	public final static int gameZoneListMsg = 393475;
	public final static int receiveMsgMsg = 262668;
	public final static int newMsgContent = 262411;// 新留言
	public final static int beInvitedMsg = 393479;
	public final static int boxStateNoticeMsg = 262412;// 收到消息
	public final static int serverIP = 1179907;// wapserver通过socket返回服务器ip给客户端
	public final static int receiveRemoteImage = 16711681;
	public final static int replyInvitedMsg = 393480;// 回复邀请
	public static final int MSG_GOOGLE_PURCHASE = 6553875;// 谷歌内购消息

	/**
	 * Set by send to the first three header bytes of the latest outgoing packet, as signed
	 * decimals joined with ':'.
	 */
	public static String lastSendMessageType; // 最后一个类型上行消息id : type

	public static final int MSG_VCLIST = 6553858;
	public static final int MSG_VCResultInfo = 6553859;
	public static final int addMoneyList = 6553860;
	public final static int MORE_GAME_LIST = 65834;// 游戏更多列表协议

	public final static int msgListMsg = 262402;
	public final static int noticeListMsg = 262403;
	public final static int msgContentMsg = 262405;
	public final static int msgBoxStatusMsg = 262407;
	public final static int guaguaReceiveTalkMsg = 263443;
	public final static int chatMsg = 393486;
	public final static int updateTableInfoMsg = 393482;
	public final static int memberInfoMsg = 196866;
	public final static int loveInfoMsg = 196867;
	public final static int teamInfoMsg = 196868;
	public final static int onlineUserMsg = 196871;
	public final static int tongInfoMsg = 196872;
	public final static int memberIDsMsg = 196881;
	public final static int guaguaMemberInfoMsg = 197122;
	public final static int MSG_GameMenuUserInfo = 65803;// 用户个人信息
	public final static int RespStoreEquipment = 1115138;
	public final static int RespVipSubscribe = 1115142;

	public final static int propBuyRes = 1114882;
	public final static int petPkMsg = 1114370;
	public final static int equipBuyRes = 1115140;
	public final static int equipPriceRes = 1114628;
	public final static int propExpireInfoRes = 1114884;
	public final static int propUseToInfoRes = 1114885;

	/**
	 * Pattern in the form SimpleDateFormat expects, usable as the format argument of convert2long.
	 */
	public static String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Dispatches one incoming message by type and returns true when a case matched, even if that
	 * case only reads or ignores the body. The reader must sit at the start of the body, because
	 * every case consumes fields in a fixed order. An unknown type returns false so the caller can
	 * try other handling.
	 */
	public static boolean execute(Activity mContext, int msgType, BytesReader reader)
	{
		Activity context = mContext;
		Log.i(Tag, "msgType=" + msgType + ";context=" + context);
		boolean flag = true;

		switch (msgType) {
		case genericMsg:
			Log.i(Tag, "enter genericMsg");
			// generic parses its own three-byte type field and four skipped bytes, so the reader
			// is reset before the call rather than read from its current position.
			reader.reset();
			generic(context, reader);
			break;
		case controlMsg:
			handlControlMsg(context, reader);
			break;
		case sysMaintenance:
		case sysMaintenanceOKMsg:
			// Both maintenance codes carry one UTF string, which is shown unchanged in a basic
			// dialog.
			String sysContent = reader.readUTF();
			GameHelp.basicDialog(mContext, sysContent);
			break;
		case sysOnlineMsg: {
			// The body is a type byte, a title and the content. A dialog is shown only when the
			// type byte is not 1.
			int msg_type = reader.read();
			String title = reader.readUTF();
			String content = reader.readUTF();
			if (msg_type == 1) {
				if (title != null) {
					content = "[" + title + "]" + content;
				}
			} else {
				GameHelp.basicDialog(mContext, content);
			}
			break;
		}
		case MSG_FINDPASSWORD_GLOBAL:
			handleFindPWGlobal(context, msgType, reader);
			break;
		case ActiveCommand:
			// Four leading bytes are skipped before the destination and command strings. The wait
			// indicator is cleared before the SMS charge task is set up with them.
			reader.skip(4);
			String SendTo = reader.readUTF();
			String Command = reader.readUTF();
			SystemManager.ignoreWait();

			ChargeTask sms = new ChargeTask(context);
			sms.initSmsInfo(SendTo, Command, 1);
			GameHelp.basicDialog(mContext, Locale.get(mContext, R.string.ID_AllMessage_0));
			break;
		case MsgVersionCheck:
			handleVersionCheck(mContext, msgType, reader);
			break;
		case MSG_GameMenuUserInfo:
			WaWaSystem.handleUserInfo(msgType, reader);
			break;
		case broadMsg:
		case flashMsg:
			NewsBox.getInstance().handleNewsMessage(reader);
			break;
		case mediaContentMsg:
			// Failures while parsing the remote image are printed and swallowed, so execute still
			// returns true and the caller carries on.
			try {
				LogWawa.i("handleRemoteImage");
				RemoteImage.handleRemoteImage(msgType, reader);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case MsgResultInfo:
		case MSG_VCResultInfo:
		case addMoneyList:
		case ShenZhouXingResultInfo:
			// These four result messages share executeCommand, which switches on the same msgType
			// again to pick its layout.
			executeCommand(context, msgType, reader);
			break;
		case onOffLineNotice: // 在其他地方已登录的消息
			handleOnlineNotify(mContext, msgType, reader);
			break;
		case serverIP:
			String wapServerIP = reader.readUTF();
			String netServerIP = reader.readUTF();
			Log.i(Tag, wapServerIP + " netServerIP=" + netServerIP);

			if (wapServerIP != null && wapServerIP.length() > 7) {
				int index = wapServerIP.indexOf("://");
				if (index == -1) {
					wapServerIP = "socket://" + wapServerIP;
				}
				WaWaSystem.SERVER_WAPSOCKET = wapServerIP;
			}

			if (netServerIP != null && netServerIP.length() > 7) {
				int index = netServerIP.indexOf("://");
				if (index == -1)
					netServerIP = "socket://" + netServerIP;
				WaWaSystem.SERVER_NETSOCKET = netServerIP;
			}
			// Marks the server addresses as supplied by the server. It then saves both,
			// comma-joined, under the "serverurls" preference so later sessions can reuse them.
			WaWaSystem.setServerURL(true);// 设置服务器是否从服务器端获得
			GameHelp.getSetting(WaWaSystem.getActivity()).edit()
					.putString("serverurls", WaWaSystem.SERVER_WAPSOCKET + "," + WaWaSystem.SERVER_NETSOCKET).commit();
			break;
		// These message types are accepted with no reading or action, yet still count as handled.
		case newMsgContent:// 新留言
			break;
		case boxStateNoticeMsg: // 留言信息
			handleBoxStateNoticeMsg(mContext, msgType, reader);
			break;
		case beInvitedMsg:
			break;
		case replyInvitedMsg:
			handleReplyInvited(mContext, msgType, reader);
			break;
		case receiveMsgMsg:
			handleReceiveMsgMsg(mContext, msgType, reader);
			break;
		case equipPriceRes:
			PropsWindow.handleEquipPriceRes(msgType, reader);
			break;
		case equipBuyRes:
			handleEquipBuyRes(mContext, reader);
			break;
		case propExpireInfoRes:
			handlePropExpireInfoRes(msgType, reader);
			break;
		case MSG_GOOGLE_PURCHASE:// 谷歌内购消息
			// The body is one ignored byte and a short purchase count. Each purchase is an int
			// state followed by seven UTF strings, read in exactly this order.
			reader.readByte();
			int countCode = reader.readShort();
			ArrayList<ChargeSecurity.VerifiedPurchase> purchases = new ArrayList<ChargeSecurity.VerifiedPurchase>(countCode);
			for (int i = 0; i < countCode; i++) {
				int stateCode = reader.readInt();
				ChargeConsts.PurchaseState state = ChargeConsts.PurchaseState.valueOf(stateCode);
				String productId = reader.readUTF();
				String packageName = reader.readUTF();
				// The purchase time arrives as a string. A non-numeric value makes Long.parseLong
				// throw NumberFormatException, and no catch in execute stops it.
				long purchaseTime = Long.parseLong(reader.readUTF());
				String orderId = reader.readUTF();
				String notificationId = reader.readUTF();
				String developerPayload = reader.readUTF();
				String desc = reader.readUTF();

				Log.i(Tag, "" + i + " state=" + stateCode + " productId=" + productId + " packageName=" + packageName
						+ " purchaseTime=" + purchaseTime + " orderId=" + orderId + " notificationId=" + notificationId
						+ " developerPayload=" + developerPayload + " desc=" + desc);
				ChargeSecurity.VerifiedPurchase vrfp = new ChargeSecurity.VerifiedPurchase(state, notificationId,
						productId, orderId, purchaseTime, developerPayload);
				// 构建购买的对象
				purchases.add(vrfp);
			}
			// All decoded purchases go to the billing service in one call, after the whole list
			// has been read.
			ChargeCenterActivity.mBillingService.handlePurchaseStateChanged(purchases);
			break;
		default:
			// Only unmatched types reach here, and this is the only path that returns false.
			flag = false;
			Log.i(Tag, " handle message default");
			break;
		}
		return flag;
	}

	/**
	 * Parses time with the given SimpleDateFormat pattern and returns epoch milliseconds. A bad
	 * pattern or unparseable text is printed and yields 0, so callers cannot tell a failure from
	 * the epoch itself.
	 */
	public static long convert2long(String time, String format) {
		long ac = 0L;
		try {
			SimpleDateFormat sdr = new SimpleDateFormat(format);
			ac = sdr.parse(time).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ac;
	}

	/**
	 * Reads the version state for the current game and stores it through
	 * GameHelp.setSubVersionStatus. It then re-sends the join request with the play type and zone
	 * value saved by the previous sendJoinGame.
	 */
	public static void handleVersionCheck(Context mContext, int msgType, BytesReader reader) 
	{
		int versionState = reader.read();
		String downLoadURL = null;
		String Description = null;
		Log.i(Tag, "versionState=" + versionState);
		// When the versionUpdate resource is "false", or the platform check matches, the state is
		// forced to 0 and any trailing URL and description are left unread.
		if(WaWaSystem.getActivity().getString(R.string.versionUpdate).equals("false") || WaWaSystem.getPlatform().equals(""))
			versionState = 0;
		int idx = MobileUtil.findStringInArray(GameHelp.gameID + "", GameHelp.getGameID(mContext));
		Log.i(Tag, "versionState=" + versionState + " idx=" + idx);
		// The download URL and description are read only for a non-zero state, so a zero state
		// passes null for both.
		if (versionState != 0) // 需要更新
		{
			downLoadURL = reader.readUTF();
			Description = reader.readUTF();
			System.out.println("downLoadURL=" + downLoadURL + ",Description=" + Description);
		}
		GameHelp.setSubVersionStatus(versionState, idx, downLoadURL, Description);
		System.out.println("sendJoinGame from MsgVersionCheck hallType:" + GameHelp.gameDateBattleType);
		sendJoinGame(mContext, GameHelp.gameID, GameHelp.gameDateBattleType, "", GameHelp.lastSendPlayType,
				GameHelp.lastSendZoneWin);
	}

	/**
	 * Enter-game request. After the header come the game ID, the user ID from sysUser int slot 0,
	 * a hall-type byte, the data string, the play type as a short, a zero short and a zone byte.
	 */
	public static void sendEnterGame(int gameId, int hallType, String data, int playtype, int game_zone_id) 
	{
		System.out.println("sendEnterGame moudleID=" + WaWaSystem.GAME_MODULEID + " userID="
				+ WaWaSystem.sysUser.getIntValue(0) + "type:" + hallType + ",data:" + data + ",playtype:" + playtype);
		BytesWriter out = new BytesWriter();
		// The three header bytes also become lastSendMessageType inside send.
		out.write(new byte[]{0x06, 0x01, 0x01});
		out.writeInt(gameId);
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeByte(hallType);
		out.writeUTF(data);
		out.writeShort(playtype);
		out.writeShort(0);
		out.writeByte(game_zone_id);
		send(out.toByteArray());
	}

	// 接收到消息处理
	public static void handleReceiveMsgMsg(Context mContext, int msgType, BytesReader reader) 
	{
		// Walks past the message fields without keeping them and only increments
		// WaWaSystem.newMsgCount, so the reads must still match the layout for the reader to stay
		// aligned.
		System.out.println("handleReceiveMsgMsg execute");
		reader.skip(9);
		// An unsigned-short length prefix gives the size of the block skipped next, so a length of
		// 0 skips nothing.
		int len = reader.readUnsignedShort();
		reader.skip(len);
		reader.readUTF();
		reader.skip(5);
		reader.read();
		WaWaSystem.newMsgCount++;
	}

	public static void handleBoxStateNoticeMsg(Context mContext, int msgType, BytesReader reader) 
	{
		// Reads and discards a byte and a short, leaving no state changed.
		reader.read();
		reader.readShort();
	}

	/**
	 * Shows the outcome of a global password-recovery request. The leading int is formatted into
	 * the frozen, cancelled and normal messages, and the server's negative result codes pick which
	 * localized text is used.
	 */
	public static void handleFindPWGlobal(Activity mContext, int msgType, BytesReader reader) 
	{
		// The wait indicator is cleared first, so it closes whatever the result code is.
		WaWaSystem.ignoreWait();
		int temp = reader.readInt();
		String head = null;
		String info1 = null;
		String info2 = null;
		reader.readUTF();
		int result = reader.readShort();
		Resources res = mContext.getResources();
		// Any code other than -2 to -5, including positive values, is treated as the normal case.
		// Codes -3 and -5 use their text without formatting in the leading int.
		switch (result) {
		case -2: // 冻结
			info1 = res.getString(R.string.user_freeze);
			info1 = String.format(info1, temp);
			head = res.getString(R.string.connect_info);
			break;
		case -3: // 不存在
			info1 = res.getString(R.string.user_none);
			head = res.getString(R.string.connect_info);
			break;
		case -4: // 注销
			info1 = res.getString(R.string.user_logout);
			info1 = String.format(info1, temp);
			head = res.getString(R.string.connect_info);
			break;
		case -5: // 邮箱不匹配
			info1 = res.getString(R.string.user_mail_dismatch);
			head = res.getString(R.string.connect_info);
			break;
		default: // 正常
			info1 = res.getString(R.string.find_password_normal);
			info1 = String.format(info1, temp);
			head = res.getString(R.string.connect_info);
			break;
		}
		// Every switch branch sets info1, so the dialog always appears: the message text is
		// followed directly by the connect_info header text.
		if (info1 != null) {
			info2 = head;
			GameHelp.basicDialog(mContext, info1 + info2);
			System.out.println("infoHead=" + info1);
		}
	}

	public static void handleOnlineNotify(Context mContext, int msgType, BytesReader reader) 
	{
		// Consumes the notice fields in order. The trailing VIP short is read inside a try, so a
		// body that ends before it leaves vip at 0 instead of failing.
		reader.readInt();
		reader.read();
		reader.readInt();
		reader.readUTF();
		reader.skip(1);
		reader.readUTF();
		reader.skip(1);
		int vip = 0;
		try {
			vip = reader.readShort();
		} catch (Exception e) {
		}
		System.out.println("handleOnlineNotify vip = " + vip);
	}

	public static void handlControlMsg(Context context, BytesReader reader) 
	{
		// Reads the full control-command layout, and every field must be read even if unused so
		// the reader stays aligned. Only the subject, content and control type affect what the
		// user sees.
		int ControlType = reader.read();
		String MsgSubject = reader.readUTF();
		String MsgContent = reader.readUTF();
		int MsgType = reader.read();
		String ContentData = reader.readUTF();
		String ContentDataURL = reader.readUTF();
		byte[] ControlBround = reader.readBytes();
		int EventID = reader.readInt();
		String data = reader.readUTF();
		byte[] icon = reader.readBytes();
		// The icon bytes may be null, so they are only logged, as length and hex, when present.
		if (icon != null) {
			System.out.println("icon.length=" + icon.length);
			System.out.println("icon=" + MobileUtil.byte2hex(icon));
		}
		Log.i("AllMessage", "ControlCommand execute:" + "ControlType=" + ControlType + ",MsgSubject=" + MsgSubject
				+ ",MsgContent=" + MsgContent);

		Log.i("AllMessage", "MsgType=" + MsgType + ",ContentData=" + ContentData + ",ContentDataURL=" + ContentDataURL
				+ ",ControlBround=" + ControlBround + ",EventID=" + EventID + ",data=" + data);

		// Routing depends on the current activity. Hall and main-menu screens show nothing, the
		// game screen shows a basic dialog with the subject on its own line when present, and any
		// other screen gets a PlacardDialog.
		if (WaWaSystem.getActivity() instanceof HallActivity
				|| WaWaSystem.getActivity() instanceof MainMenuActivity) {
		} else if (WaWaSystem.getActivity() instanceof MainActivity) {
			GameHelp.basicDialog(WaWaSystem.getActivity(),
					((MsgSubject == null) ? "" : (MsgSubject + "\n")) + MsgContent);
		} else {
			PlacardDialog dialog = new PlacardDialog(WaWaSystem.getActivity(), MsgSubject + "\n" + MsgContent);
			// Control type 0 passes 10000 ms to setMarkCloseDelay, type 2 enables the commit
			// button, and other types show the placard unchanged.
			switch (ControlType) {
			case 0:
				dialog.setMarkCloseDelay(10000L);
				break;
			case 2:
				dialog.enableCommit();
				break;
			default:
				break;
			}
			dialog.showDialog();
		}
	}

	public static void handlePropExpireInfoRes(int msgType, BytesReader reader) 
	{
		// Reads past a fixed eight-byte block, a byte and a string, then resets the reader, so the
		// fields are consumed and nothing is stored.
		reader.skip(8);
		reader.read();
		reader.readUTF();
		// Resetting after the reads means any later reader of this BytesReader starts from its
		// reset position again.
		reader.reset();
	}

	public static void handleReplyInvited(Context mContext, int msgType, BytesReader reader) 
	{
		// Reads the four IDs and the result byte only to log them; no state or UI changes.
		int Guest_gameId = reader.readInt();
		int Guest_gameZoneId = reader.readInt();
		int masterId = reader.readInt();
		int guestId = reader.readInt();
		int result = reader.read();
		System.out.println("ReplyInvitedCommand cmd execute gameID=" + Guest_gameId + ",gameZoneID=" + Guest_gameZoneId);
		System.out.println("masterID=" + masterId + ",guestID=" + guestId + ",result=" + result);

	}

	private static void generic(Activity mContext, BytesReader reader) 
	{
		// The generic layout is a three-byte type, four skipped bytes, a result byte, a UTF data
		// string and a short return type. The switch below keys on that inner type, not on the
		// outer msgType.
		int type = reader.readInt3();
		reader.skip(4);
		int result = reader.readByte();
		Log.i(Tag, "result=" + result);
		String data = reader.readUTF();
		Log.i(Tag, "data=" + data);
		// Null data is replaced so the length checks and dialogs below never get a null string.
		if (data == null)
			data = "";
		int rtnType = reader.readShort();
		System.out.println("GenericCommand execute,type=" + Integer.toHexString(type) + ",result=" + result + ",data="
				+ data);
		switch (type) {
		case 0: // generic
			WaWaSystem.showConnectErrorDialog(0, data);
			break;
		case 127:
			System.out.println("recevie protocol=" + result + ",address:" + data);
			break;
		case 65793:
			// Return type 31 carries achievement data for the profile screen. It is applied, and
			// the view's handler is signalled with message 0, only while PersonInfoActivity is
			// current.
			if (rtnType == 31) {
				if (WaWaSystem.getActivity() instanceof PersonInfoActivity) {
					((PersonInfoActivity) WaWaSystem.getActivity()).achievementView.setData(data);
					((PersonInfoActivity) WaWaSystem.getActivity()).achievementView.mHandler.sendEmptyMessage(0);
				}
			} else if (rtnType == 32) { // 验证码
				// Return type 32 is a verification-code reply. Result 0 shows the bind dialog and,
				// on the profile screen, posts RECEIVECODE and clears the wait indicator; any
				// other result shows the server text.
				if (result == 0) {// 成功
					BindPhone.showDialog(data);
					if (WaWaSystem.getActivity() instanceof PersonInfoActivity) {
						WaWaSystem.mainhandler.sendEmptyMessage(PersonInfoActivity.RECEIVECODE);
						WaWaSystem.ignoreWait();
					}
				} else {
					GameHelp.basicDialog(WaWaSystem.mContext, data);
				}
				// The pending-request flag is cleared on both outcomes, so the user may request
				// another code.
				BindPhone.hasRequestCode = false;
			}
			break;
		case 65796:
			// Reply to a profile update. On the profile screen it triggers a refresh and, on
			// success, stores the trimmed nickname in settings under the user ID as key.
			WaWaSystem.ignoreWait();
			if (WaWaSystem.getActivity() instanceof PersonInfoActivity) {
				PersonInfoActivity.sendUpdatePersonInfo();
				if (result == 0) {
					GameHelp.getSetting(WaWaSystem.getActivity()).edit()
							.putString("" + WaWaSystem.sysUser.getIntValue(0),
									PersonInfoActivity.nicknameText.toString().trim()).commit();
				}
			}
			GameHelp.basicDialog(mContext, data);
			// A pending new password is committed only on success. It goes into sysUser slot 7,
			// settings are saved, and newPasswd is cleared so a later reply cannot apply it twice.
			if (result == 0 && GameHelp.newPasswd != null && GameHelp.newPasswd.length() > 0) {
				WaWaSystem.sysUser.setObjectValue(7, GameHelp.newPasswd);
				WaWaSystem.getInstance().saveSystemSetting();
				GameHelp.newPasswd = null;
			}
			break;
		case 65830:
			// Return type 0 with result 0 sets sysUser slot 60 to true and, on the profile screen,
			// refreshes and posts BINDPHONEOK. The server text is shown in every case.
			if (rtnType == 0) {
				WaWaSystem.ignoreWait();
				if (result == 0) {
					WaWaSystem.sysUser.setObjectValue(60, true);
					if (WaWaSystem.getActivity() instanceof PersonInfoActivity) {
						PersonInfoActivity.sendUpdatePersonInfo();
						WaWaSystem.mainhandler.sendEmptyMessage(PersonInfoActivity.BINDPHONEOK);
					}
				}
			}
			GameHelp.basicDialog(WaWaSystem.mContext, data);
			break;
		case 131329:
			// A non-zero result here ends the session. The only exception is the re-register path
			// below, which applies under the region check when the return type is -3 and a phone
			// number is stored.
			if (result != 0) {
				if (WaWaSystem.getRegion().equals("")) {
					String mdn = (String) WaWaSystem.sysUser.getObjectValue(10);
					// 重新注册，随机生成6到9位密码
					if (rtnType == -3 && mdn != null) {
						// The length falls in 0..9 and is then raised to at least 6, giving 6 to
						// 9. For example nextInt() of -23 gives -23 % 10 = -3, abs 3, which
						// becomes 6.
						int len = Math.abs(new SecureRandom().nextInt() % 10);
						if (len < 6)
							len = 6;
						String psw = MobileUtil.randomAsciiString(len);
						WaWaSystem.sysUser.setObjectValue(7, psw);
						// The new password is stored in slot 7 before registering, and break skips
						// the error dialog and stopCommunication so the connection stays open for
						// the registration reply.
						sendRegister(psw, 2, "");
						break;
					}
				}
				// Every other failure shows the server text and stops communication.
				GameHelp.basicDialog(mContext, data);
				WaWaSystem.stopCommunication();
			}
			break;
		case 131348:

			// Empty server text is replaced by a localized message, one for result 0 and another
			// for any other result.
			if (data == null || data.length() == 0) {
				if (result == 0) {
					data = Locale.get(mContext, R.string.lable_findpasswd_info2);
				} else {
					data = Locale.get(mContext, R.string.lable_findpasswd_info3);
				}
			}
			GameHelp.basicDialog(mContext, data);
			break;
		case 196865: // 接受邀请购买结果
			break;
		case 196875: // 玩家自动注册
			WaWaSystem.ignoreWait();
			// Result 2 suppresses the dialog; any other result shows the server text when there is
			// any.
			if (result != 2)
				if (data != null && data.length() > 0) // 有提示信息
					GameHelp.basicDialog(mContext, data);
			break;
		case guaguaMemberInfoMsg:
			break;
		case 262404:
			// Result 1 returns the scene manager to its root; other results do nothing.
			if (result == 1) {
				SystemManager.show(SystemManager.getRoot());
			}
			break;
		case 263185: // 购买演唱会门票回复
		case 262669: // 购买道具响应
		case 264724: // 购买点券
			// Shared purchase reply. On result 0 with non-empty data, the data is parsed as an int
			// into sysUser slot 49, and a non-numeric value throws NumberFormatException out of
			// generic.
			System.out.println("result=" + result + ",data=" + data);
			if (result == 0)// 购买成功
			{
				if (data != null && data.length() > 0) {
					int cash = Integer.parseInt(data);
					WaWaSystem.sysUser.setIntValue(49, cash);
				}
				System.out.println("result=" + result + ",Cash=" + WaWaSystem.sysUser.getIntValue(49));
			}
			// The root is shown whatever the result, including failures.
			SystemManager.show(SystemManager.getRoot()); // 购买道具返回重新回到上个菜单
			break;
		case 393476: // 匹配
			// Reply to a match request. Result 0 shows any server text, result 2 opens the fee
			// center with the data, and other results are acted on only while the game activity is
			// current.
			LogWawa.i("0x060104 result:" + result);
			LogWawa.i("currentActivity= " + WaWaSystem.getActivity());
			if (result == 0) {
				if (data != null && data.length() > 0) { // 有提示信息
					GameHelp.basicDialog(mContext, data);
				}
			} else if (result == 2) {
				WaWaSystem.callFullFeeCenter(0, data);
			} else if (WaWaSystem.getActivity() instanceof MainActivity) {
				MainActivity currentActivity = (MainActivity) WaWaSystem.getActivity();
				LogWawa.i();
				// During speed matching the game screen is finished and the previous activity
				// restored. For result 4 the user is then offered to re-enter the same game and
				// zone, and no further dialog is shown.
				if (currentActivity.isSpeedMatching()) {
					currentActivity.finish();
					WaWaSystem.setActivity(WaWaSystem.getLastActivity());
					if (result == 4) {
						GameHelp.matchDialog(mContext, -1, mContext.getString(R.string.continue_tips), new Runnable() {
							@Override
							public void run() {
								MessageSender.enterGame(WaWaSystem.gameRoomInfo.getGameID(),
										WaWaSystem.gameRoomInfo.getGameZoneID(), 0, "back");
							}
						});
						break;
					}
				}
				// Result 3 shows the server text with an action that sends leave-game while still
				// in the game screen and then closes that screen after a delay.
				if (result == 3) {
					GameHelp.matchDialog(mContext, -1, data, new Runnable() {
						@Override
						public void run() {
							if (WaWaSystem.getActivity() instanceof MainActivity) {
								MessageSender.sendLeaveGameMsg(MainActivity.gameId,
										GameManager.getInstance().getGameContext().getSelfUserId(), 0);
							}
							// 稍候关闭游戏界面
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										// The 2000 ms pause runs on a new thread, so the UI thread
										// is not blocked. The screen is finished only if the game
										// activity is still current when the pause ends.
										Thread.sleep(2000L);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									if (WaWaSystem.getActivity() instanceof MainActivity) {
										WaWaSystem.getActivity().finish();
										WaWaSystem.ignoreWait();
									}
								}
							}).start();
						}
					});
					break;
				}
				LogWawa.i("currentActivity= " + WaWaSystem.getActivity() + "data=" + data);
				// Other results reach here, including 3 and 4 when their own branches did not
				// apply, and the server text is shown on the current activity.
				GameHelp.basicDialog(WaWaSystem.getActivity(), data);
			}
			break;
		case 393480: // 回复邀请
			// 0不用回复即接受
			// 1拒绝邀请
			if (result == 1) {
				// Only a refusal (result 1) is logged; acceptance needs no action.
				System.out.println("==dateBattle refused!==");
			}
			break;
		case 393487:
			LogWawa.i("request substitude " + data);
			break;
		case (6553874): // 扣点
			try {
			// The whole deduction branch is in a try, so parse errors and null service or helper
			// references are printed rather than thrown to the caller.
			if (result == 1)
			{
				if (data != null && data.length() > 0)
					GameHelp.basicDialog(WaWaSystem.getActivity(), data);
			} else if (ChargeCenterActivity.flag == 12) {
				// With charge flag 12, the platform decides the route. The first two platform
				// checks hand the data to a platform charge helper, TWBilling just shows the data,
				// and the final branch starts an in-app purchase.
				if (WaWaSystem.getPlatform().equals("")) { //调用91接口;
					Nd91Interface nd91 = (Nd91Interface) WaWaSystem.getMMIAPHelp("");
					nd91.charge(WaWaSystem.getActivity(), data, ChargeCenterActivity.nd91Menu);
				} else if (WaWaSystem.getPlatform().equals("")) { //TCL充值调用
					WaWaSystem.ignoreWait();
					TCLInterface tcl = (TCLInterface) WaWaSystem.getMMIAPHelp("");
					tcl.startTCLIntent(WaWaSystem.getActivity(), data);
				} else if (WaWaSystem.getPlatform().equals("TWBilling")) {
					GameHelp.basicDialog(WaWaSystem.getActivity(), data);
				} else {
					// Here the data must be a decimal number; it becomes the purchase nonce before
					// requestPurchase runs with the product ID already held in ChargeSecurity.
					ChargeSecurity.nonce = Long.parseLong(data);
					Log.i(Tag, "mBillingService=" + ChargeCenterActivity.mBillingService + " productID=" + ChargeSecurity.productID);
					// If the billing service refuses the request, a dialog with a fixed identifier
					// string is shown instead.
					if (!ChargeCenterActivity.mBillingService.requestPurchase(ChargeSecurity.productID, null)) {
						GameHelp.basicDialog(WaWaSystem.getActivity(), "DIALOG_BILLING_NOT_SUPPORTED_ID");
					}
				}
			} else if (ChargeCenterActivity.flag == 13) {
					//支付宝手机支付
					ChargeCenterActivity.flag = -1;
					// The flag is reset to -1 first, so a later deduction reply does not start
					// this mobile payment again.
					AliPayHelp.mobilePay(WaWaSystem.getActivity(),data);
								
			} else if (ChargeCenterActivity.flag == 15) {
					// As with flag 13, the flag is reset before use so the SMS charge runs once
					// per selection.
					ChargeCenterActivity.flag = -1;
					CTSMSInterface ctsms = (CTSMSInterface) WaWaSystem.getMMIAPHelp("");
					ctsms.initApp(WaWaSystem.getActivity());
					String smsCmd = data;
					// The log takes the first two characters of the whole data string, so data
					// shorter than two characters throws here and is caught by the surrounding
					// catch.
					Log.i(Tag, "smsCmd=" + smsCmd.substring(0, 2));
					// Data of the form "x,y" keeps only y; any other comma count keeps the whole
					// string.
					if (data.split(",").length == 2) {
						smsCmd = data.split(",")[1];
					}
					// The last nine characters are the user ID and the first two are the fee. For
					// example smsCmd "10AB123456789" gives fee 10 and user ID 123456789, and a
					// command shorter than nine characters throws and is caught.
					int ctGameUserID = Integer.parseInt(smsCmd.substring(smsCmd.length() - 9));
					int fee = Integer.parseInt(smsCmd.substring(0, 2));
					ctsms.sendCTSMS(ctGameUserID, fee);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 6553878:
			// Reply to a charge-for-another-user check. Result 1 shows the server text with
			// "UserId=" removed.
			WaWaSystem.ignoreWait();
			if (result == 1) {
				GameHelp.basicDialog(WaWaSystem.getActivity(), data.replace("UserId=", ""));
			} else {
				if (WaWaSystem.getActivity() instanceof ChargeCenterActivity) {
					ChargeMenu cmenu = ((ChargeCenterActivity) WaWaSystem.getActivity()).chargeToOtherMenu;
					// On any other result, while the charge center is open, the returned data
					// becomes the menu's first destination and a confirm dialog is shown with the
					// menu as its listener.
					cmenu.sendTo[0] = data;
					GameHelp.matchDialog(mContext, 24, cmenu.tips[0], cmenu);
				}
			}
			break;

		default:

			// Unlisted inner types show their server text if there is any, and otherwise do
			// nothing.
			if (data != null && data.length() > 0) {
				Log.i(Tag, "enter default");
				GameHelp.basicDialog(mContext, data);
			}
			break;
		}
	}

	/**
	 * Records the last play type and zone value for handleVersionCheck. When the configured game
	 * count is not 1, it may build a version-check request for the sub-hall at idx.
	 */
	public static void sendJoinGame(Context mContext, int gameId, int type, String data, int playtype, int zoneWin) 
	{
		System.out.println("sendJoinGame type:" + type + ",data:" + data + ",playtype:" + playtype);
		// These must be saved before anything else, because handleVersionCheck reads them back to
		// repeat the join after the version reply.
		GameHelp.lastSendPlayType = playtype;
		GameHelp.lastSendZoneWin = zoneWin;
		// idx is the position of gameId in the configured game ID list, and it indexes SUBHALLID,
		// SUBVERSION and tempdownDesc below.
		int idx = MobileUtil.findStringInArray(gameId + "", GameHelp.getGameID(mContext));

		String localStatus = "";
		if (GameHelp.getGameCount(mContext) != 1) {
			if (localStatus.indexOf("") == -1) {
				System.out.println("Game version check:" + type + ",localStatus:" + localStatus + " SUBHALLID[idx]="
						+ GameHelp.SUBHALLID[idx] + " SUBVERSION[idx]=" + GameHelp.SUBVERSION[idx]);
				System.out.println(WaWaSystem.getSP() + "" + WaWaSystem.getOP() + " HALLID=" + WaWaSystem.GAME_HALLID
						+ " Model=" + WaWaSystem.GAME_MODEL);

				BytesWriter out = new BytesWriter();
				// Version-check layout: the SP as an int, the OP as a short, the sub-hall ID, the
				// main hall ID, the sub-version string and the device model.
				out.write(new byte[]{0x02, 0x01, 0x07});
				out.writeInt(WaWaSystem.getSP());
				out.writeShort(WaWaSystem.getOP());
				out.writeInt(GameHelp.SUBHALLID[idx]);
				out.writeInt(WaWaSystem.GAME_HALLID);
				out.writeUTF(GameHelp.SUBVERSION[idx]);
				out.writeUTF(WaWaSystem.GAME_MODEL);
				send(out.toByteArray());
			} else {
				Component game = new Component(mContext);
				if (localStatus.indexOf("") != -1) {
					game.setIntValue(1, type);
					game.setObjectValue(2, data);
					WaWaSystem.ignoreWait();
					WaWaSystem.showGameVersionUpdateDialog(GameHelp.tempdownDesc[idx], false, game);
				} else if (localStatus.indexOf("") != -1) {
					WaWaSystem.ignoreWait();
					WaWaSystem.showGameVersionUpdateDialog(GameHelp.tempdownDesc[idx], true, game);
				} else {
					System.out.println("sendJoinGame type=" + type + ",playtype=" + playtype + ",data=" + data + ",zoneWin=" + zoneWin);
				}
			}
		}

	}

	/**
	 * Registers a new account with the given password. It resets the version-check state and opens
	 * communication before writing, so the packet has a connection to go out on.
	 */
	public static void sendRegister(String pwd, int gender, String mail) 
	{
		System.out.println("sendRegister gender=" + gender + " mail=" + mail + " GAME_REGION="
				+ WaWaSystem.GAME_REGION);
		GameHelp.resetVersionCheck();
		WaWaSystem.openCommunication();
		String mdn = (String) WaWaSystem.sysUser.getObjectValue(10); // mdn

		String imei = "" + WaWaSystem.getIMEI();
		System.out.println("imei==" + imei + "######");
		String nikeName = "";
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x03, 0x01, 0x0B});
		out.writeByte(1);
		out.writeByte(0);
		out.writeUTF(pwd);// 用户密码
		// Only the "global" platform sends the IMEI and nickname; other platforms write null
		// strings in those positions, which keeps the field layout fixed.
		if (WaWaSystem.getPlatform().equals("global"))
			out.writeUTF(imei); // IMEI
		else
			out.writeUTF(null); // IMEI
		out.writeUTF(mdn); // 手机号码

		out.writeByte(WaWaSystem.GAME_LANGUAGE);
		if (WaWaSystem.getPlatform().equals("global"))
			out.writeUTF(nikeName); // 昵称
		else
			out.writeUTF(null); // 昵称
		out.writeByte(gender); // 性别
		out.writeInt(0);

		// The region int is 0 for "global", 4 for "TWBilling", and GAME_REGION for every other
		// platform.
		if (WaWaSystem.getPlatform().equals("global"))
			out.writeInt(0); // 省份名称
		else if (WaWaSystem.getPlatform().equals("TWBilling"))// 台湾地区
			out.writeInt(4);// 省份名称
		else
			out.writeInt(WaWaSystem.GAME_REGION); // 省份名称

		out.writeShort(WaWaSystem.getOP());
		out.writeInt(WaWaSystem.getSP());
		out.writeUTF(WaWaSystem.GAME_MODEL);
		// The phone number is written a second time after the model string, followed by a constant
		// 2 byte and the mail address.
		out.writeUTF(mdn);
		out.writeByte(2);
		out.writeUTF(mail);
		send(out.toByteArray());
	}

	/**
	 * Restarts communication before sending the user ID, a contact-type byte and the mail address.
	 */
	public static void sendFindPass(String userID, String mailAddress) 
	{
		WaWaSystem.stopCommunication();
		WaWaSystem.openCommunication();		
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x02, 0x01, 0x14});
		out.writeUTF(userID);
		out.writeByte(1); // 1为邮箱，2为手机
		out.writeUTF(mailAddress); // 邮箱
		send(out.toByteArray());
	}

	/**
	 * Every builder ends here. data must hold at least three bytes, since the header is recorded
	 * before anything is sent.
	 */
	public static void send(byte[] data) 
	{
		StringBuffer buff = new StringBuffer(8);
		// Bytes are appended as signed decimals, so a header of 0x64, 0x01, 0x17 gives "100:1:23".
		lastSendMessageType = buff.append(data[0]).append(':').append(data[1]).append(':').append(data[2]).toString();

		// Without a communication object the packet is only logged and dropped;
		// lastSendMessageType is updated anyway.
		if (WaWaSystem.getCommunication() != null)
			WaWaSystem.getCommunication().write(data);
		else
			System.out.println("Communication isStop,not send message!!!");
	}

	/**
	 * Shorthand that sends both trailing parameters as 0.
	 */
	public static void sendRequestInfo(int objectID, int indicator) {
		sendRequestInfo(objectID, indicator, 0, 0);
	}

	/**
	 * The writer is sized for the three header bytes plus three ints: 3 + 12 = 15.
	 */
	public static void sendPetPk(int petID1, int userID1, int userID2) {

		System.out.println("" + petID1 + ",userID1=" + userID1 + ",userID2-" + userID2);
		BytesWriter out = new BytesWriter(15);
		out.write(new byte[]{0x11, 0x01, 0x01});
		out.writeInt(petID1);
		out.writeInt(userID1);
		out.writeInt(userID2);
		send(out.toByteArray());
	}

	/**
	 * Media request layout: type and size bytes, the requester ID, the object ID string, two int
	 * parameters and a trailing zero byte.
	 */
	public static void sendRequestMedia(int type, int size, int myID, String objectID, int param1, int param2) {
		System.out.println("sendRequestMedia type=" + type + ",size=" + size + "" + myID + ",objectID=" + objectID);
		if (type == 2) {
			Log.i("TTTTTTT", "sendRequestMedia type=" + type + ",size=" + size + "" + myID + ",objectID=" + objectID);
		}
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x01, 0x01, 0x06});
		out.writeByte(type); // type
		out.writeByte(size); // size
		out.writeInt(myID);
		out.writeUTF(objectID);
		out.writeInt(param1);
		out.writeInt(param2);
		out.writeByte(0);
		send(out.toByteArray());
	}

	/**
	 * Profile update in fixed order: the user ID from sysUser slot 0, then the fields as passed.
	 * Byte-sized fields such as gender, gameWatch and petStatus are written with writeByte, so
	 * only their low byte is sent.
	 */
	public static void sendUpdateInfo(String password, String nickName, int gender, int imageID, int gameWatch,
	                                  String petName, int petImageID, int petStatus, int eatStyle, String sign,
	                                  int PetPlayMoney, int province, int city, String bloodType, String hobby,
	                                  String mail, String realName, String birthday, String introduce) {
		System.out.println("sendUpdateInfo userID=" + WaWaSystem.sysUser.getIntValue(0) + "" + " nickname="
				+ nickName + " sign=" + sign + " province=" + province + " city=" + city + " bloodType="
				+ bloodType + " hobby=" + hobby + " mail=" + mail + "birthday=" + birthday + ";realName=" + realName
				+ ";introduce=" + introduce);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x01, 0x01, 0x04});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeUTF(password);// password
		out.writeUTF(nickName);// nick name
		out.writeByte(gender);// sex
		out.writeInt(imageID);
		out.writeByte(gameWatch);
		out.writeUTF(petName); // pet Name
		out.writeInt(petImageID);
		out.writeByte(petStatus);
		out.writeByte(eatStyle);
		out.writeUTF(sign); // sign
		out.writeByte(PetPlayMoney);
		out.writeInt(province);//province
		out.writeInt(city);// City
		out.writeUTF(bloodType);
		out.writeUTF(hobby);// interest
		out.writeUTF(mail);
		out.writeUTF(realName);
		out.writeUTF(birthday);
		out.writeUTF(introduce);
		send(out.toByteArray());
	}

	/**
	 * Sends the phone number and the usePhone value as an int.
	 */
	public static void sendReleaseBindPhone(String mdn, int usePhone) 
	{
		LogWawa.i("phoneNumber=" + mdn + ";type=" + usePhone);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x01, 0x01, 0x26});
		out.writeUTF(mdn);
		out.writeInt(usePhone);
		send(out.toByteArray());
	}

	/**
	 * Sends the two pseudocode strings, the SP and a zero int.
	 */
	public static void sendPseudocodeNotify(String pseudocode, String pseudocodeName) 
	{
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x64, 0x01, 0x17});
		out.writeUTF(pseudocode);
		out.writeUTF(pseudocodeName);
		out.writeInt(WaWaSystem.getSP());
		out.writeInt(0);
		send(out.toByteArray());
	}

	/**
	 * A header-only request, so three bytes are enough.
	 */
	public static void sendMsgBoxStatusRequest() {

		BytesWriter out = new BytesWriter(3);
		out.write(new byte[]{0x04, 0x01, 0x06});
		send(out.toByteArray());
	}

	/**
	 * The writer calls chain, and the size is 3 header + 1 box byte + two shorts = 8.
	 */
	public static void sendMsgListRequest(int boxID, int start, int count) {
		System.out.println("sendMsgListRequest boxID=" + boxID + ",start=" + start + ",count=" + count);
		BytesWriter out = new BytesWriter(8);
		out.write(new byte[]{0x04, 0x01, 0x01}).writeByte(boxID);
		out.writeShort(start).writeShort(count);
		send(out.toByteArray());
	}

	/**
	 * Size is 3 header + 4 message ID + 1 box byte = 8.
	 */
	public static void sendMsgContentRequest(int msgID, int boxID) {
		System.out.println("sendMsgContentRequest msgID=" + msgID + ",boxID=" + boxID);
		BytesWriter out = new BytesWriter(8);
		out.write(new byte[]{0x04, 0x01, 0x04}).writeInt(msgID).writeByte(boxID);
		send(out.toByteArray());
	}

	public static void sendRemoveMsg(int msgID, int boxID) {
		BytesWriter out = new BytesWriter(8);
		out.write(new byte[]{0x04, 0x01, 0x08}).writeInt(msgID).writeByte(boxID);
		send(out.toByteArray());
	}

	/**
	 * Header plus one box byte, 4 bytes.
	 */
	public static void sendClearMsgBox(int boxID) {
		BytesWriter out = new BytesWriter(4);
		out.write(new byte[]{0x04, 0x01, 0x09}).writeByte(boxID);
		send(out.toByteArray());
	}

	/**
	 * Targets below 4 use one message form that carries the target as a byte plus cash and a
	 * user-ID string. Higher IDs use a second form with the target as an int. For example 2 takes
	 * the first form and 1005 the second.
	 */
	public static void sendMsg(int targetUserID, int msgType, String message, int multiCash, int isSend) {
		System.out.println("----------SendMsg----------------to id:" + targetUserID + "/content:" + message);
		boolean flag = targetUserID < 4 ? true : false;
		if (flag) {
			BytesWriter out = new BytesWriter();
			out.write(new byte[]{0x04, 0x02, 0x0A}).writeByte(targetUserID);
			// Concatenating with "" turns a null message into the text "null" in this form only;
			// the second form writes message directly.
			out.writeByte(msgType).writeUTF("" + message).writeInt(multiCash);
			out.writeByte(isSend);
			out.writeUTF(CMCCInterface.getUserID(0));
			send(out.toByteArray());
		} else {
			BytesWriter out = new BytesWriter();
			out.write(new byte[]{0x04, 0x02, 0x0B}).writeInt(targetUserID);
			out.writeByte(msgType).writeUTF(message).writeByte(isSend);
			send(out.toByteArray());
		}
	}

	/**
	 * Size is 3 header + 4 message ID + 1 response byte = 8.
	 */
	public static void sendResponseMsg(int msgID, int response) {
		BytesWriter out = new BytesWriter(8);
		out.write(new byte[]{0x04, 0x02, 0x08});
		out.writeInt(msgID);
		out.writeByte(response);
		send(out.toByteArray());
	}

	/**
	 * Flash message layout: text, cash, position and first colour as ints, then the second colour
	 * as a byte.
	 */
	public final static void sendFlashMessage(String message, int cash, int position, int fontColor, int fontColor2) {
		System.out.println("---------sendFlashMessage-------");
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x01, 0x02, 0x08});
		out.writeUTF(message);
		out.writeInt(cash);
		out.writeInt(position);
		out.writeInt(fontColor);
		out.writeByte(fontColor2);
		send(out.toByteArray());
	}

	/**
	 * A header-only request for new messages.
	 */
	public final static void sendRequestNewMsg() {
		System.out.println("sendRequestNewMsg");
		BytesWriter out = new BytesWriter(3);
		out.write(new byte[]{0x04, 0x01, 0x0A});
		send(out.toByteArray());
	}

	/**
	 * A userID of 0 means the logged-in user. Under the region check the stored phone number from
	 * sysUser slot 10 is sent, otherwise null.
	 */
	public static void sendRequestMoneyInfo(int userID, int type, int itemID) {
		System.out.println("sendRequestMoneyInfo type=" + type + ",itemID=" + itemID);
		BytesWriter out = new BytesWriter(18);
		out.write(new byte[]{0x64, 0x01, 0x01});
		out.writeInt(userID == 0 ? WaWaSystem.sysUser.getIntValue(0) : userID);
		out.writeByte(type);
		out.writeInt(itemID);
		out.writeShort(WaWaSystem.getOP());
		out.writeInt(WaWaSystem.getSP());
		if (WaWaSystem.getRegion().equals(""))
			out.writeUTF((String) WaWaSystem.sysUser.getObjectValue(10));
		else
			out.writeUTF(null);
		out.writeUTF(CMCCInterface.getUserID(0));
		send(out.toByteArray());
	}

	/**
	 * Same header as sendRequestMoneyInfo with type byte 3 and the given index. It then appends a
	 * 1 byte, a null string, an int 1 and the current game zone ID.
	 */
	public static void sendFullChargeMoneyInfo(int user_index) 
	{
		BytesWriter out = new BytesWriter(18);
		out.write(new byte[]{0x64, 0x01, 0x01});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeByte(3);
		out.writeInt(user_index); // index
		out.writeShort(WaWaSystem.getOP());
		out.writeInt(WaWaSystem.getSP());
		if (WaWaSystem.getRegion().equals(""))
			out.writeUTF((String) WaWaSystem.sysUser.getObjectValue(10));
		else
			out.writeUTF(null);
		out.writeUTF(CMCCInterface.getUserID(0));
		out.writeByte(1);

		out.writeUTF(null);
		out.writeInt(1);
		out.writeInt(WaWaSystem.gameRoomInfo.getGameZoneID());

		send(out.toByteArray());
	}

	/**
	 * Size is 3 header + two ints = 11.
	 */
	public static void sendChargeToOtherRequest(int userID, int itemId) {
		System.out.println("sendChargeToOtherRequest toUserID=" + userID + ",itemId=" + itemId);
		BytesWriter out = new BytesWriter(11);
		out.write(new byte[]{0x64, 0x01, 0x16});
		out.writeInt(userID); // userID
		out.writeInt(itemId);
		send(out.toByteArray());
	}

	/**
	 * A uid of 0 means the logged-in user. spServiceID must be a decimal integer, since
	 * Integer.parseInt throws NumberFormatException otherwise and nothing is sent.
	 */
	public static void sendRequestRequestLXMoney(int uid, int money, int sp, String spServiceID, int moneyType,
	                                             int type, String signedData, String signature) {
		System.out.println("sendRequestMoneyInfo type=" + type + " money=" + money + "" + sp + ",spServiceID="
				+ spServiceID + "" + WaWaSystem.getIMEI() + " signedData=" + signedData + " signature=" + signature);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x64, 0x01, 0x12});
		out.writeInt(uid == 0 ? WaWaSystem.sysUser.getIntValue(0) : uid);
		out.writeInt(money);
		out.writeUTF(WaWaSystem.getIMEI() + "");
		out.writeUTF(null);
		out.writeInt(sp);
		out.writeInt(Integer.parseInt(spServiceID));
		out.writeUTF(null);
		out.writeByte(moneyType);
		out.writeByte(type);
		out.writeUTF(signedData);
		out.writeUTF(signature);
		int version = 1;
		out.writeByte(version);
		// sp goes out twice, first as an int and again as a short after a version byte of 1.
		out.writeShort(sp);
		send(out.toByteArray());
	}

	/**
	 * Phone numbers exactly 11 characters long get "86" prepended, so an 11-character value is
	 * sent as 13 characters; any other length is sent unchanged.
	 */
	public static void sendSMSMoneyRequst(String phone, String spServiceID, int loopTimes) {
		System.out.println("sendSMSMoneyRequst phone=" + phone + ",spServiceID=" + spServiceID);
		String carrie = phone.length() == 11 ? "86" + phone : phone;
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x64, 0x01, 0x07});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeUTF(carrie); // mdn
		out.writeInt(WaWaSystem.getSP());
		out.writeUTF(spServiceID);
		out.writeShort(loopTimes);
		send(out.toByteArray());
	}

	/**
	 * Prepares a Looper for the calling thread; Android throws if that thread already has one, so
	 * it is called at most once per thread.
	 */
	public static void setLoop() {
		Looper.prepare();
	}

	/**
	 * Card-charge layout: user ID, type byte, four strings (add amount, card number, password,
	 * card value), item ID, a constant 1 byte and sp as a short.
	 */
	public static void sendRequestShenZhouXingMoneyInfo(int userID, int type, String addMoney, String cardNumber,
	                                                    String cardPasswd, String cardMoney, int itemID, int sp) {
		System.out.println("sendRequestShenZhouXingMoneyInfo type=" + type + " userID=" + userID + ",addMoney="
				+ addMoney);
		System.out.println("cardNumber=" + cardNumber + ",cardMoney=" + cardMoney + ",itemID=" + itemID);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x64, 0x01, 0x05});
		out.writeInt(userID);
		out.writeByte(type);
		out.writeUTF(addMoney);
		out.writeUTF(cardNumber);
		out.writeUTF(cardPasswd);
		out.writeUTF(cardMoney);
		out.writeInt(itemID);

		out.writeByte(1);
		out.writeShort(sp);
		send(out.toByteArray());
	}

	/**
	 * Variant of the money-info request that adds a new-flag byte and an icon string at the end,
	 * in the same field order otherwise.
	 */
	public static void sendRequestMoneyInfo(int userID, int type, int itemID, byte newFlag, String icon) {
		System.out.println("sendRequestMoneyInfo type=" + type + ",itemID=" + itemID + ",newFlag=" + (int) newFlag
				+ ",icon=" + icon + ", " + WaWaSystem.sysUser.getIntValue(0));

		BytesWriter out = new BytesWriter(18);
		out.write(new byte[]{0x64, 0x01, 0x01});
		out.writeInt(userID == 0 ? WaWaSystem.sysUser.getIntValue(0) : userID);
		out.writeByte(type);
		out.writeInt(itemID);
		// Under the region check and a detected domestic operator, the OP short is replaced by a
		// fixed code chosen by whichever APNMatchTools check passes first. If none passes, the
		// configured OP is used.
		if (WaWaSystem.getRegion().equals("") && APNMatchTools.isChinaOperator()) {
			System.out.println("");
			int OP = -1;
			if (APNMatchTools.isYDOperator()) {
				OP = 11;
				System.out.println("");
			} else if (APNMatchTools.isLTOperator()) {// 联通
				OP = 12;
				System.out.println("");
			} else if (APNMatchTools.isDXOperator()) {// 电信
				OP = 13;
				System.out.println("");
			} else {
				OP = WaWaSystem.getOP();
			}
			out.writeShort(OP);
		} else
			out.writeShort(WaWaSystem.getOP());
		out.writeInt(WaWaSystem.getSP());
		if (WaWaSystem.getRegion().equals("")) {
			out.writeUTF((String) WaWaSystem.sysUser.getObjectValue(10));
		}

		else
			out.writeUTF(null);
		out.writeUTF(CMCCInterface.getUserID(0));
		out.writeByte(newFlag);
		out.writeUTF(icon);
		send(out.toByteArray());

	}

	/**
	 * Size is 3 header + 4 user ID + two key bytes = 9.
	 */
	public static void sendControl(int key1, int key2) {
		System.out.println("sendControl controlID=" + key1 + ",key=" + key2);
		BytesWriter out = new BytesWriter(9);
		out.write(new byte[]{0x00, 0x00, 0x02});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeByte(key1);
		out.writeByte(key2);
		send(out.toByteArray());
	}

	/**
	 * Outside the game screen a wait indicator is shown first, so the reply handler is expected to
	 * clear it with ignoreWait.
	 */
	public final static void sendRequestInfo(int id, int type, int param, int param2) {
		if (!(WaWaSystem.getActivity() instanceof MainActivity)) {

			WaWaSystem.showWait(WaWaSystem.getActivity(), null, null);

		}

		System.out.println("RequestInfo id=" + id + ",type=" + type + ",param=" + param + ",param2=" + param2);
		// A non-positive ID is replaced by the logged-in user's ID when sysUser exists; for
		// example id 0 becomes sysUser slot 0.
		id = id <= 0 && WaWaSystem.sysUser != null ? WaWaSystem.sysUser.getIntValue(0) : id;
		BytesWriter out = new BytesWriter(10);
		out.write(new byte[]{0x01, 0x01, 0x01});
		out.writeInt(id);
		out.writeByte(type);
		out.writeInt(param);
		out.writeInt(param2);
		send(out.toByteArray());
	}

	/**
	 * Same header as sendRequestInfo but sends two -1 bytes after the type instead of two ints,
	 * and shows no wait indicator.
	 */
	public static void sendUserInfoReq(int type) {
		BytesWriter out = new BytesWriter(10);
		out.write(new byte[]{0x01, 0x01, 0x01});
		out.writeInt(WaWaSystem.sysUser.getIntValue(0));
		out.writeByte(type); // type
		out.writeByte(-1); // 暂无
		out.writeByte(-1); // 暂无
		send(out.toByteArray());
	}

	/**
	 * Second-stage dispatcher for result messages routed from execute. It reads each layout in
	 * order and writes balances into sysUser slots 49 and 58.
	 */
	public static void executeCommand(Activity mContext, int msgType, BytesReader reader) 
	{
		switch (msgType) {
		case MsgResultInfo: {
			// Layout: four skipped bytes, info byte, result byte, an ignored string and an int
			// value.
			reader.skip(4);
			int info = reader.read();
			int result = reader.read();
			reader.readUTF();
			int resultData = reader.readInt();
			System.out.println("MsgResultInfo type=" + info + ",result=" + result + ",parameter=" + resultData);
			WaWaSystem.ignoreWait();
			if (info == 4)
			{
				// Info 4 stores the value in slot 49 and info 8 in slot 58, both only when the
				// result is non-zero.
				if (result != 0)
					WaWaSystem.sysUser.setIntValue(49, resultData);
			} else if (info == 8)
			{
				if (result != 0)
					WaWaSystem.sysUser.setIntValue(58, resultData);
			}
		}
			break;
		// Charge result. The balance is stored only on success and only for the logged-in user:
		// type 0 goes to slot 49, type 1 to slot 58.
		case MSG_VCResultInfo: {
			System.out.println("");
			int userID = reader.readInt();
			String feeID = null;
			String billTime = null;
			boolean sucess = reader.readBoolean();
			reader.skip(4);
			int balance = reader.readInt();
			String desc = reader.readUTF();
			int type = reader.read();
			String code = reader.readUTF();
			int flag = reader.read();
			// The fee ID and bill time are present and read only under this platform check.
			// Otherwise they stay null and no upload happens below.
			if (WaWaSystem.getPlatform().equals("")) {
				feeID = reader.readUTF();
				billTime = reader.readUTF();
			}
			Log.i(Tag, "userID=" + userID + " sucess=" + sucess + " desc=" + desc + " balance=" + balance
					+ " type=" + type + " code=" + code + " flag=" + flag);
			if (sucess && type == 0 && userID == WaWaSystem.sysUser.getIntValue(0)) {
				WaWaSystem.sysUser.setIntValue(49, balance);
			} else if (sucess && type == 1 && userID == WaWaSystem.sysUser.getIntValue(0)) {
				WaWaSystem.sysUser.setIntValue(58, balance);
			}
			WaWaSystem.ignoreWait();
			// A non-empty description is shown. Exceptions while showing it are printed, so the
			// continue-game and upload steps below still run.
			if (desc != null) {
				try {
					if (desc.length() > 0) {
						System.out.println("" + WaWaSystem.sysUser.getIntValue(58) + "" + WaWaSystem.matchGameRoom);
						// For type 1 during a pending room match with a dialog showing, the match
						// is started, the flag cleared and the dialog dismissed. The text is then
						// shown one second later, and only if the game screen is current by then.
						if (WaWaSystem.matchGameRoom && type == 1) {
							if (WaWaSystem.currentDialog != null && WaWaSystem.currentDialog.isShowing()) {
								if (WaWaSystem.mHallActivity != null) {
									WaWaSystem.mHallActivity.startGameMatch(WaWaSystem.gameRoomInfo);
								}
								WaWaSystem.matchGameRoom = false;
								if (WaWaSystem.currentDialog != null) {
									WaWaSystem.currentDialog.dismiss();
								}
								final String temp = desc;
								WaWaSystem.mainhandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (WaWaSystem.getActivity() instanceof MainActivity) {
											GameHelp.basicDialog(WaWaSystem.getActivity(), temp);
										}
									}
								}, 1000L);
							} else {
								// With no dialog showing, the text is shown at once and the
								// pending match flag is cleared without starting the match.
								GameHelp.basicDialog(WaWaSystem.getActivity(), desc);
								WaWaSystem.matchGameRoom = false;
							}
						} else {
							GameHelp.basicDialog(mContext, desc);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A successful charge while the game waits to continue resumes play and closes the
			// charge wait dialog, clearing its show flag first.
			if (sucess && WaWaSystem.getActivity() instanceof MainActivity
					&& ((MainActivity) WaWaSystem.getActivity()).isWaitContinue()) {
				GameManager.getInstance().actionContinueGame();
				ChargeManager.showWaitContinueDialog = false;
				if (ChargeManager.waitContinueDialog != null && ChargeManager.waitContinueDialog.isShowing()) {
					ChargeManager.waitContinueDialog.dismiss();
				}
			}
			if (!sucess && !WaWaSystem.isInstalling && flag == 9 && "1500".equals(code)) {
			}
			LogUitl.i(Tag, "Charge sucess=" + sucess + "" + feeID + "  billTime=" + billTime);
			// Fee details are uploaded on a separate CpUploadFeeInfo thread only when the charge
			// succeeded and both values were read.
			if (sucess && feeID != null && billTime != null) {
				CpUploadFeeInfo feeInfo = new CpUploadFeeInfo(feeID, billTime);
				feeInfo.start();
			}
		}
			break;
		case ShenZhouXingResultInfo: {
			// Layout: four skipped bytes, a result byte, the SMS number and the message, which is
			// passed to the charge task as its WAP address.
			reader.skip(4);
			int result = reader.read();
			String smsNumber = reader.readUTF();
			String message = reader.readUTF();
			System.out.println("ShenZhouXingResultInfo result=" + result + ",smsOrder=" + smsNumber + ",serverAddress="
					+ message);
			// The SMS number's bytes, in the platform default charset, become the payload of the
			// charge task.
			byte[] data = smsNumber.getBytes();
			ChargeTask sms = new ChargeTask(mContext);
			sms.isShenzhou = true;
			sms.initWapInfo(message, true, data);
			sms.start();
			// The tip shown is the one for the charge menu's current selection, so that menu must
			// exist and have a valid selection.
			GameHelp.basicDialog(mContext, ChargeCenterActivity.menu.tips[ChargeCenterActivity.menu.currSelect]);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Applies an equipment buy or remove reply. It returns a localized failure text for result 11
	 * or -1, and null otherwise.
	 */
	public static String handleEquipBuyRes(Activity mContext, BytesReader reader) 
	{
		reader.read(); // result,which is not used
		int equipID = reader.readInt(); //
		int action = reader.read(); // action 3表示删除，其他表示加
		int result = reader.read();
		reader.readInt(); //
		int userCash = reader.readInt();
		String desc = reader.readUTF();
		int expire = reader.readInt();
		reader.readInt(); //
		// Action 3 removes an item. Any other action with result 0 updates the cash slot 49 with
		// the returned value.
		if (action != 3 && result == 0)
			WaWaSystem.sysUser.setIntValue(49, userCash);
		String info = null;
		System.out.println("handleEquipBuyRes equipID-" + equipID + "/result-" + result + "/expire-" + expire
				+ " ,userCash = " + userCash + " action=" + action + " des=" + desc);
		// On success the user info (type 10) is re-requested. A removal also drops the VIP mark
		// and shows any description.
		if (result == 0) {
			sendUserInfoReq(10);
			if (action == 3) {
				GameHelp.removeVip(mContext);
				if (desc != null)
					GameHelp.basicDialog(mContext, desc);
			}
		}

		if (result != 1) {
			if (result == 11) {// 余额不足时，提示处理
				info = Locale.get(mContext, R.string.label_prop_buyRes_failed);
			} else if (result == -1) {
				info = Locale.get(mContext, R.string.label_prop_buyRes_unknown);
			}
		}
		return info;
	}

	/**
	 * Game list request: type byte and the game module ID.
	 */
	public static void sendReqGameList(int gameType) {
		System.out.println("sendReqGameList type=" + gameType);
		BytesWriter out = new BytesWriter(4);
		out.write(new byte[]{0x06, 0x01, 0x09});
		out.writeByte(gameType);
		out.writeInt(WaWaSystem.GAME_MODULEID);
		send(out.toByteArray());
	}

	/**
	 * Match rule request: match ID, game ID and language as a byte.
	 */
	public static void sendReqMatchRule(int rid, int gameID) {
		System.out.println("sendReqMatchRule matchID=" + rid + ",gameID=" + gameID);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x06, 0x01, 0x1E});
		out.writeInt(rid);
		out.writeInt(gameID);
		out.writeByte(WaWaSystem.GAME_LANGUAGE);
		send(out.toByteArray());
	}

	/**
	 * Match info request: filter byte, hall ID and a zero int.
	 */
	public static void sendReqMatchInfo(int filter, int hallID) {
		System.out.println("sendReqMatchInfo filter=" + filter + ",hallID=" + hallID);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x06, 0x01, 0x20});
		out.writeByte(filter);
		out.writeInt(hallID);
		out.writeInt(0); // 暂无
		send(out.toByteArray());
	}

	/**
	 * Room list request. Here the language goes out as a short, unlike the byte used in
	 * sendReqMatchRule.
	 */
	public static void sendReqMatchRoomList(int rid, int gameId, int filter) {
		System.out.println("sendReqMatchRoomList matchID=" + rid + ",gameID=" + gameId);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x06, 0x01, 0x21});
		out.writeInt(rid);
		out.writeInt(gameId);
		out.writeShort(WaWaSystem.GAME_LANGUAGE);
		out.writeByte(filter);
		send(out.toByteArray());
	}

	/**
	 * Join request: match ID, play type as a short, zone ID, level string and the fee-agreement
	 * byte.
	 */
	public static void sendJoinMatchRoom(int rid, int playtype, int zoneID, String level, int poundage) {
		System.out.println("sendJoinMatchRoom matchID=" + rid + ",matchType=" + playtype + ",zoneID=" + zoneID
				+ ",mid=" + level + ",agreePay=" + poundage);
		BytesWriter out = new BytesWriter();
		out.write(new byte[]{0x06, 0x01, 0x22});
		out.writeInt(rid);
		out.writeShort(playtype);
		out.writeInt(zoneID);
		out.writeUTF(level);
		out.writeByte(poundage);
		send(out.toByteArray());
	}

	/**
	 * Sends one sendRequestInfo (type 8, param 4) per user ID when the array is non-null and
	 * record is false. Each call may show the wait indicator.
	 */
	public static void sendRequestWaShow(int[] indexs, boolean record) {
		if (indexs != null && !record) {
			int len = indexs.length;
			for (int i = 0; i < len; i++) {
				int userID = indexs[i];
				sendRequestInfo(userID, 8, 4, 0);
			}
		}
	}

}
