/*
 * Base class for the client-server message link, run on its own thread; subclasses supply run,
 * write and stop. Incoming packets wait in inQueue as readers, and handleNMessage takes one per
 * call. It saves resource packets itself and passes every other type to the main handler. Sent
 * messages stay in bakQueue, keyed by a one-byte send ID, so the server can confirm them or ask
 * for one again. The class also retries with a growing delay while logging in, switches the
 * connection type once, and builds the first handshake message. Static fields share the read
 * progress, the channel ID and the last message type.
 */
package com.obreno.wawapak.communication;

import android.os.Message;

import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.scene.SystemManager;
import com.obreno.wawapak.scene.WaWaSystem;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;
import com.obreno.wawapak.util.MobileUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public abstract class AbstractCommunication implements Runnable {
	
	// length:2 senderChannelID:4 reSendMsgID:1 messageSendID:1 messageID:3

	/**
	 * 解析出错错误码
	 */
	public static final int ERROR_CODE_SPLIT_MSG = 201;
	/**
	 * 分析出错错误码
	 */
	public static final int ERROR_CODE_PARSE_MSG = 202;
	/**
	 * 取ChannelID错误码的
	 */
	public static final int ERROR_CODE_GETCID = 300;
	/**
	 * 读取Socket出错错误码的
	 */
	public static final int ERROR_CODE_IO_SOCKET_READ = 301;
	public static final int ERROR_CODE_SOCKET_READ = 302;
	public static final int ERROR_CODE_IO_SOCKET_WRITE = 303;
	public static final int ERROR_CODE_SOCKET_WRITE = 304;
	/**
	 * 取SessionID错误码的,get session error code
	 */
	public static final int ERROR_CODE_GETSID = 400;
	/**
	 * 读取Http出错
	 */
	public static final int ERROR_CODE_IO_HTTP = 401;
	/**
	 * 读取出错错误码的
	 */
	public static final int ERROR_CODE_EXP_HTTP = 402;

	private static final String Tag = "AbstractCommunication";
	/**
	 * The first reconnect delay in milliseconds, and also the value the delay falls back to after
	 * passing 16000.
	 */
	private static final int INIT_SLEEP_TIME = 2000;
	/**
	 * 最后收到消息的绝对时间
	 */
	public volatile long lastRecvTime;// 最后一次和服务器通讯的时间
	/**
	 * Message IDs travel as single bytes and are compared through & 0xFF.
	 */
	volatile int recvMsgID, sendMsgID;// 收发消息的ID
	/**
	 * Each element is a byte array, which switchConnec writes out again on the new connection.
	 */
	final Vector outQueue = new Vector(16);// 发送消息队列
	/**
	 * Each element is a BytesWriter kept until the server confirms it or asks for it again.
	 */
	final Vector bakQueue = new Vector(16);// 发送容灾队列
	final Vector inQueue = new Vector(16);// 收到消息的队列
	private volatile boolean running;// 是否正在运行
	private long lastHandleMessageTime;// handleMessage()上一次执行时间
	/**
	 * The current reconnect delay in milliseconds; reconnect doubles it before each wait.
	 */
	private int time;
	/**
	 * Zero means no reconnect window is open; otherwise it holds the time of the first retry.
	 */
	private long startReconTime;
	/** 当前连接URL */
	final String serverURL;
	/** 是否正在进行断线重连 */
	boolean isReconnect;
	/** 每次通讯的ChannelID */
	public static int channelID;

	static String gaugeText = null;
	/** 读取的长度 */
	public static int readCount;
	/** 读取消息的总长度 */
	public static int msgLength;
	/** 最后一次收到的消息指令 */
	public static String lastMessageType;

	public AbstractCommunication(String serverURL) {
		running = false;
		lastHandleMessageTime = 0;
		time = INIT_SLEEP_TIME;
		startReconTime = 0;
		this.serverURL = serverURL;
	}

	/**
	 * 是否正在通讯
	 * 
	 * @param running
	 *           通讯状态
	 */
	public void setConnecting(boolean running) {
		this.running = running;
	}

	/**
	 * 是否正在通讯中
	 * 
	 * @return
	 */
	public boolean isConnecting() {
		return running;
	}

	/**
	 * 关闭通讯的接口
	 * 
	 */
	public void close() {

	}

	/**
	 * 发送信息，子类实现
	 * 
	 * @param message
	 */
	public abstract void write(final byte[] message);

	/**
	 * 开启线程
	 * 
	 */
	public final void start() {

		// Each call starts a fresh thread running this object; priority 10 is Thread.MAX_PRIORITY.
		Thread thread = new Thread(this);

		thread.setPriority(10);// 高优先级

		thread.start();

	}

	/**
	 * 停止线程，子类实现
	 * 
	 */
	public abstract void stop();

	/**
	 * 处理接收到的消息
	 * 
	 */
	public final void handleNMessage() {
		// 每收到一个包的时,执行解析一个消息的IO操作
		if ((inQueue.size() > 0)
				&& ((System.currentTimeMillis() - lastHandleMessageTime) >= 500)) {

			// Only one message is taken per call, and only after at least 500 ms have passed since
			// lastHandleMessageTime.
			BytesReader in = (BytesReader) inQueue.elementAt(0);// 获取队列中的第一条消息
			inQueue.removeElement(in);// 删除队列中的第一条消息
			// The time is refreshed only when more messages remain, so a message arriving after
			// the queue has emptied is usually handled on the next call with no wait.
			if (inQueue.size() > 0) {
				lastHandleMessageTime = System.currentTimeMillis();
			}

			int messageType = in.readInt3();// 获得消息类型

			// Each of the three type bytes is shown as a signed byte, so 0x02010B gives "2:1:11"
			// and a byte of 0x80 gives "-128".
			lastMessageType=new StringBuffer(8)
			.append((byte) (messageType >>> 16 & 0xFF)).append(":")
			.append((byte) (messageType >>> 8 & 0xFF)).append(":")
			.append((byte) (messageType >>> 0 & 0xFF)).toString();
			in.mark();// 标记通讯流

			switch (messageType) {
			case 0x02010B: { // 2:1:11 资源数据
				System.out.println("get command name(" + (messageType >>> 16 & 0xFF) + ":"
						+ ((messageType >>> 8) & 0xff) + ":" + (messageType & 0xff) + ")\tlength:" + in.length());
				try {
					// The body holds an unsigned-short count, the file name, its version and the
					// data bytes; only non-empty data is saved.
					int paraNum = in.readUnsignedShort();
					String ResFile = in.readUTF();
					String ResFileVersion = in.readUTF();
					byte[] resData = in.readBytes();
					System.out.println("resource paraNum:" + paraNum + ",file=" + ResFile +",version=" + ResFileVersion );
					if(resData!=null && resData.length>0){
						WaWaSystem.saveResLibToRMS(ResFile, ResFileVersion, resData, 0, resData.length);
					}
					System.out.println("resource ok,data=" + resData);
				} catch (Exception e2) {
					// The error report carries the type, the reader's length and position, and a
					// hex dump of its buffer.
					String r="execute msgType="+lastMessageType+",len="+in.length()
					+",pos="+in.position()+",msg:"+MobileUtil.byte2hexMax2K(in.buffer());
					((WaWaSystem) SystemManager.getInstance()).sendExceptionReport(e2,r);
				}
			}
			break;
			default: {
				byte[] byteMessageTpye=MobileUtil.intToBytes3(messageType) ;
				System.out
						.println("get command name:" + (int) byteMessageTpye[0] + ":" + (int) byteMessageTpye[1] + ":" + (int) byteMessageTpye[2] + "\tlength:"
								+ in.length());
				try {
					// The reader rides in msg.obj and the type in msg.what, so the main thread
					// reads the body from where this thread stopped, just past the type.
					Message msg = new Message();
					msg.what = messageType;
					msg.obj = in;
					WaWaSystem.mainhandler.sendMessage(msg);
				
				} catch (Exception e) {
					String r="execute msgType="+lastMessageType+",len="+in.length()
					+",pos="+in.position()+",msg:"+MobileUtil.byte2hexMax2K(in.buffer());
					((WaWaSystem) SystemManager.getInstance()).sendExceptionReport(e,r);
					System.out.println("type:" + Integer.toHexString(messageType) + " execute error:" + e.toString());
					e.printStackTrace();
					MobileUtil.intToBytes3(messageType);
				}
			}
			}
		}

	}

	/**
	 * 切换连接方式
	 * 
	 * @param isHttp
	 * @param str
	 */
	void switchConnec(boolean isHttp , String str) {
		System.out.println("switchConnec isHttp=" + isHttp +",isAllRetry="+ConnectorHelper.isAllRetry+",msg="+str);
		// The first failure switches to the other connection type and resends each queued message;
		// once isAllRetry is set, a later failure shows the session-ID error for HTTP or the
		// channel-ID error for the socket.
		if (ConnectorHelper.isAllRetry) {

			if (isHttp) {
				WaWaSystem.showConnectErrorDialog(ERROR_CODE_GETSID, str);// 取SessionID错误
			} else {
				WaWaSystem.showConnectErrorDialog(ERROR_CODE_GETCID, str);
			}
		} else {
			WaWaSystem.stopCommunication();// 停止掉通讯
			ConnectorHelper.isAllRetry = true;
			if (isHttp) {
				WaWaSystem.setServerURL(true);
			} else {
				WaWaSystem.setServerURL(false);
			}
			MobileUtil.sleep(500);
			WaWaSystem.openCommunication();// 打开通讯
			int count = outQueue.size();
			for (int i = 0; i < count; i++) {
				try {
					WaWaSystem.getCommunication().write((byte[]) outQueue.elementAt(i));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * readFully
	 * 
	 * @param in
	 * @param b
	 * @param off
	 * @param len
	 * @throws java.io.IOException
	 */
	public static final void readFully(InputStream in, byte[] b, int off, int len) throws java.io.IOException {
		// Reads in chunks of at most 5120 bytes and publishes progress in readCount and msgLength;
		// for 12000 bytes with full reads, that is 5120, 10240, then 12000, and an early end of
		// stream throws EOFException.
		if (len < 0)
			throw new IndexOutOfBoundsException();
		int n = 0;
		readCount = 0;

		msgLength = len;
		while (n < len) {

			int relay = len - n;
			int count = in.read(b, off + n, relay > 5120 ? 5120 : relay);
			if (count < 0)
				throw new EOFException();
			n += count;
			readCount = n;
			System.out.println("readFully:" + readCount + "/" + msgLength);
		}
	}

	public boolean isReconnect() {
		return isReconnect;
	}

	/**
	 * 
	 * @param errorCode
	 * @param e
	 */
	public void reconnect(int errorCode, Throwable e) {

		// Retries happen only while logging in; otherwise the error dialog is shown at once.
		if (WaWaSystem.isLogining) { // 登录却显示断线信息,断线重连
			isReconnect = true;

			if (startReconTime == 0L) {
				startReconTime = System.currentTimeMillis();
			}
			// 未超过8分钟
			if (System.currentTimeMillis() - startReconTime < 60000 * 8) {

				stop();
				// Starting from 2000, the waits go 4000, 8000, 16000, then 32000 passes the limit
				// and becomes 2000, and the cycle repeats until eight minutes (480000 ms) have
				// passed since the first retry.
				time <<= 1;
				time = (time > 16000) ? INIT_SLEEP_TIME : time;
				MobileUtil.sleep(time);
				start();
				LogUitl.i(Tag, "is reconecting");
			} else { // 真正的断线了，回到登录
				resetReconnectParam();

				WaWaSystem.showConnectErrorDialog(errorCode, e.toString());
			}
		} else { // 正常断线，提示确定退出
			WaWaSystem.showConnectErrorDialog(errorCode, e.toString());
		}
	}

	/**
	 * Closes the reconnect window so that the next failure starts a new eight-minute period with
	 * the first delay.
	 */
	void resetReconnectParam() {
		isReconnect = false;
		startReconTime = 0L;
		time = INIT_SLEEP_TIME;
	}

	void clearSended(int reciveID) {
		// Entries are dropped from the front up to the one whose send ID equals reciveID, and that
		// entry stays; with no match, the queue is emptied.
		while (!bakQueue.isEmpty()) {
			BytesWriter out = (BytesWriter) bakQueue.elementAt(0);
			int sendID = (out.getSendID() & 0xFF);
			if (sendID == reciveID) {
				break;
			}
			bakQueue.removeElementAt(0);
		}

	}

	/**
	 * 组成第一条确认消息
	 */
	byte[] getConferMessage(boolean isHttp, boolean isReconnect) {
		// The body is the type bytes 0x12 0x00 0x00, the bytes 0, 0, 0, 3 and the reconnect flag,
		// and on a reconnect also the user ID, the session ID, the last received ID and the
		// channel ID.
		BytesWriter writer = new BytesWriter();
		writer.write(new byte[] { 0x12, 0x00, 0x00 }); // 写入消息类型
		writer.writeByte(0);
		writer.writeByte(0);
		writer.writeByte(0);
		writer.writeByte(3);
		writer.writeBoolean(isReconnect); // 是否断线重连
		if (isReconnect) {
			writer.writeInt(WaWaSystem.sysUser.getIntValue(0)); // 写入用户ID
			writer.writeUTF((String) WaWaSystem.sysUser.getObjectValue(7)); // 写入SessionID
			writer.writeByte(recvMsgID); // 接收的消息ID
			writer.writeInt(channelID);
		}
		byte[] b = writer.toByteArray();
		BytesWriter gos = null;
		if (isHttp) {

			// Over HTTP, the body gets the eight-byte header described at the top of the class, so
			// a ten-byte body becomes eighteen bytes.
			gos = new BytesWriter(b.length + 8);
			gos.writeShort(b.length);
			gos.writeInt(channelID);
			gos.writeByte(recvMsgID);
			gos.writeByte(sendMsgID);
			gos.write(b);
		} else {
			gos = new BytesWriter(b.length + 2);
			gos.writeBytes(b);
		}

		return gos.toByteArray();

	}

	byte[] getReSendMessage(int reqReSendMsgID) {
		// Returns the bytes of the first backup whose low send-ID byte matches the request, or
		// null when none has been kept.
		int count = bakQueue.size();
		for (int i = 0; i < count; i++) {
			BytesWriter out = (BytesWriter) bakQueue.elementAt(i); // 消息
			int sendID = (out.getSendID() & 0xFF);
			if (sendID == (reqReSendMsgID & 0xFF)) {
				byte[] b = out.toByteArray();
				return b;
			}
		}
		return null;
	}

}
