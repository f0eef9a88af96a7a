/*
 * Runs the HTTP exchange on its own thread: run posts the confer message first, then loops, and
 * each pass takes the queued messages, frames them and posts them as one request. exchange splits
 * every response into frames. write and stop notify outQueue, which takeOutgoing waits on. The
 * sequence numbers recvMsgID and sendMsgID and the backup queue bakQueue live in
 * AbstractCommunication, and resend carries a frame the server asked for into the next request.
 * stop clears the connecting flag and wakes the waiting loop, so run returns without posting
 * again.
 */
package com.obreno.wawapak.communication;

import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import java.io.IOException;
import java.util.Hashtable;

/**
 * HTTP 通讯（WAP 接入时用），服务器地址形如 http://host:port/。
 * 每次 POST 的请求体和应答体都是若干条带通讯头的消息：
 * length:2 senderChannelID:4 reSendMsgID:1 messageSendID:1 messageID:3 消息体，length 只算头后面的部分。
 * 上行的 reSendMsgID 是最后收到的消息序号；下行的 reSendMsgID 是服务器等待的下一个发送序号，
 * 据此清掉已送达的备份（bakQueue），补发服务器没收到的那条。没有消息要发时每秒发一个空头轮询。
 * 第一次请求是确认消息 0x120000，应答里带回 channelID。
 */
public class HttpCommunication extends AbstractCommunication {

	private static final String Tag = "HttpCommunication";
	/** 空闲时轮询服务器的间隔 */
	private static final int POLL_TIME = 1000;

	/** 服务器要求补发的消息（整条带头） */
	private byte[] resend;

	public HttpCommunication(String serverURL) {
		super(serverURL);
	}

	public void write(final byte[] message) {
		synchronized (outQueue) {
			outQueue.addElement(message);
			outQueue.notifyAll();
		}
	}

	public void stop() {
		setConnecting(false);
		synchronized (outQueue) {
			outQueue.notifyAll();
		}
	}

	public void run() {
		setConnecting(true);
		if (!isReconnect) {
			channelID = 0;
		}
		try {
			LogUitl.i(Tag, "connect " + serverURL + " reconnect=" + isReconnect);
			exchange(getConferMessage(true, isReconnect));
		} catch (IOException e) {
			if (!isConnecting()) {
				return;
			}
			if (isReconnect) {
				reconnect(ERROR_CODE_IO_HTTP, e);
			} else {
				switchConnec(true, e.toString());
			}
			return;
		}
		// A confer answer whose headers never carried a positive channel leaves channelID at 0,
		// and the HTTP mode is then reported to switchConnec as failed.
		if (channelID <= 0) {
			if (isConnecting()) {
				switchConnec(true, "channelID=" + channelID);
			}
			return;
		}
		while (isConnecting()) {
			byte[] body = takeOutgoing();
			// stop() may have woken takeOutgoing; checking again keeps a request from being posted
			// after stop.
			if (!isConnecting()) {
				return;
			}
			try {
				exchange(body);
			} catch (IOException e) {
				if (isConnecting()) {
					LogUitl.e(Tag, "error " + ERROR_CODE_IO_HTTP + ": " + e);
					reconnect(ERROR_CODE_IO_HTTP, e);
				}
				return;
			}
		}
	}

	/**
	 * 等到有消息要发（最多 POLL_TIME），把它们加上通讯头连成一个请求体，备份到 bakQueue；
	 * 没有消息时只有一个空头
	 */
	private byte[] takeOutgoing() {
		BytesWriter body = new BytesWriter();
		synchronized (outQueue) {
			// Waits only when nothing is pending, so a queued message or a pending resend goes out
			// at once.
			if (outQueue.isEmpty() && resend == null && isConnecting()) {
				try {
					outQueue.wait(POLL_TIME);
				} catch (InterruptedException e) {
				}
			}
			if (resend != null) {
				body.write(resend);
				resend = null;
			}
			while (!outQueue.isEmpty()) {
				byte[] message = (byte[]) outQueue.elementAt(0);
				outQueue.removeElementAt(0);
				// Each new message takes the next send number, wrapping from 255 to 0, and its
				// frame stays in bakQueue until a server reply clears it.
				sendMsgID = (sendMsgID + 1) & 0xFF;
				BytesWriter frame = header(message.length);
				frame.write(message);
				bakQueue.addElement(frame);
				body.write(frame.toByteArray());
			}
		}
		// With no frames a bare 8-byte header is sent, which polls the server for its messages.
		if (body.toByteArray().length == 0) {
			body.write(header(0).toByteArray());
		}
		return body.toByteArray();
	}

	private BytesWriter header(int length) {
		BytesWriter w = new BytesWriter(length + 8);
		w.writeShort(length);
		w.writeInt(channelID);
		w.writeByte(recvMsgID);
		w.writeByte(sendMsgID);
		return w;
	}

	/**
	 * 发出一个请求，拆开应答里的各条消息
	 */
	private void exchange(byte[] body) throws IOException {
		Hashtable headers = new Hashtable(2);
		headers.put("Content-Type", "application/octet-stream");
		byte[] data = ConnectorHelper.sendHttpRequest(new HttpRequest(serverURL, "POST", body, headers));
		lastRecvTime = System.currentTimeMillis();
		BytesReader reader = new BytesReader(data);
		while (reader.available() >= 8) {
			int length = reader.readUnsignedShort();
			int channel = reader.readInt();
			int reSendMsgID = reader.read();
			int messageSendID = reader.read();
			if (channel > 0) {
				channelID = channel;
			}
			clearSended(reSendMsgID);
			byte[] again = getReSendMessage(reSendMsgID);
			if (again != null) {
				resend = again;
			}
			// A length-0 frame has already passed its resend number to clearSended and
			// getReSendMessage, so skipping it loses only an empty body.
			if (length == 0) {
				continue;
			}
			byte[] message = new byte[length];
			System.arraycopy(data, reader.position(), message, 0, length);
			reader.skip(length);
			// The server's send number is echoed in the next request header as the last message
			// received.
			recvMsgID = messageSendID;
			// The first three body bytes are the message ID; the confer answer is consumed here
			// instead of being queued for dispatch.
			if (((message[0] & 0xFF) << 16 | (message[1] & 0xFF) << 8 | (message[2] & 0xFF)) == SocketCommunication.MSG_CONFER) {
				resetReconnectParam();
				ConnectorHelper.isAllRetry = false;
				LogUitl.i(Tag, "channelID=" + channelID);
			} else {
				inQueue.addElement(new BytesReader(message));
			}
		}
	}
}
