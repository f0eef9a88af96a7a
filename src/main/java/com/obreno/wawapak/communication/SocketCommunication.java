/*
 * Keeps one TCP connection per run. run connects, writes the confer message itself, then reads
 * length-prefixed frames until an error, while a sender thread started for that connection drains
 * outQueue. The field socket names the live connection, and the reader, the sender, failed and
 * close all compare against it, so threads tied to a replaced or closed socket stop without
 * starting a second reconnect. close is synchronized on this and wakes outQueue, so a waiting
 * sender sees the change.
 */
package com.obreno.wawapak.communication;

import com.obreno.wawapak.game.lord.util.LogUitl;
import com.obreno.wawapak.util.BytesReader;
import com.obreno.wawapak.util.BytesWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Socket 通讯，服务器地址形如 socket://host:port。
 * 每条消息在两个方向上都是 length:2 加消息本身（messageID:3 和消息体），与确认消息相同；
 * 服务器在空闲时发来的 length 为 0 的帧只更新 lastRecvTime（牌桌据此判断网络是否正常）。
 * 连上后先发确认消息 0x120000，服务器以 0x120000 + channelID:4 回应（这里取出，不再分发）；
 * 其余收到的消息放入 inQueue，由 handleNMessage 分发。发送的消息先进 outQueue，写出后才移除，
 * 断线重连（reconnect）后接着发送。
 */
public class SocketCommunication extends AbstractCommunication {

	private static final String Tag = "SocketCommunication";
	private static final int CONNECT_TIMEOUT = 15000;
	/** 服务器对确认消息的回应 */
	static final int MSG_CONFER = 0x120000;

	/** 当前连接，stop() 或出错后为 null */
	private volatile Socket socket;

	public SocketCommunication(String serverURL) {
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
		close(socket);
	}

	public void run() {
		setConnecting(true);
		if (!isReconnect) {
			channelID = 0;
		}
		Socket s = new Socket();
		InputStream in;
		try {
			URI uri = new URI(serverURL);
			LogUitl.i(Tag, "connect " + serverURL + " reconnect=" + isReconnect);
			s.connect(new InetSocketAddress(uri.getHost(), uri.getPort()), CONNECT_TIMEOUT);
			in = s.getInputStream();
			// The confer message is written before the sender starts, so on this connection it
			// goes ahead of any queued message.
			s.getOutputStream().write(getConferMessage(false, isReconnect));
		} catch (Exception e) {
			close(s);
			if (!isConnecting()) {
				return;
			}
			if (isReconnect) {
				reconnect(ERROR_CODE_IO_SOCKET_READ, e);
			} else {
				switchConnec(false, e.toString());
			}
			return;
		}
		// Setting socket under the same lock that close uses means a stop() that ran during
		// connect either finds this socket or makes this check close it.
		synchronized (this) {
			if (!isConnecting()) {
				close(s);
				return;
			}
			socket = s;
		}
		lastRecvTime = System.currentTimeMillis();
		startSender(s);
		try {
			byte[] head = new byte[2];
			while (true) {
				readFully(in, head, 0, 2);
				// The two length bytes are big-endian: 0x01 0x2C gives a 300-byte body, and 0
				// gives an empty array that received treats as a keepalive.
				byte[] b = new byte[((head[0] & 0xFF) << 8) | (head[1] & 0xFF)];
				readFully(in, b, 0, b.length);
				received(b);
			}
		} catch (IOException e) {
			failed(s, ERROR_CODE_IO_SOCKET_READ, e);
		}
	}

	/**
	 * 收到一条消息：长度为 0 的只表示连接还在；确认回应取出 channelID；其他的排队等待分发
	 */
	private void received(byte[] b) {
		lastRecvTime = System.currentTimeMillis();
		if (b.length == 0) {
			return;
		}
		// Only non-empty frames advance the receive number, wrapping from 255 to 0.
		recvMsgID = (recvMsgID + 1) & 0xFF;
		BytesReader reader = new BytesReader(b);
		// Seven bytes are needed: a 3-byte message ID followed by the 4-byte channelID.
		if (b.length >= 7 && reader.readInt3() == MSG_CONFER) {
			channelID = reader.readInt();
			resetReconnectParam();
			ConnectorHelper.isAllRetry = false;
			LogUitl.i(Tag, "channelID=" + channelID);
		} else {
			inQueue.addElement(new BytesReader(b));
		}
	}

	/**
	 * 发送线程：依次写出 outQueue 中的消息，连接换掉后结束
	 */
	private void startSender(final Socket s) {
		new Thread() {
			public void run() {
				try {
					OutputStream out = s.getOutputStream();
					while (true) {
						byte[] message;
						synchronized (outQueue) {
							// Waits until a message is queued or this socket is no longer the live
							// one; close() supplies the notifyAll.
							while (outQueue.isEmpty() && socket == s) {
								outQueue.wait();
							}
							if (socket != s) {
								return;
							}
							message = (byte[]) outQueue.elementAt(0);
						}
						BytesWriter frame = new BytesWriter(message.length + 2);
						frame.writeBytes(message);
						out.write(frame.toByteArray());
						out.flush();
						// removeElement matches arrays by identity, so it removes exactly the
						// message just written even if an equal one is queued.
						outQueue.removeElement(message);
					}
				} catch (IOException e) {
					failed(s, ERROR_CODE_IO_SOCKET_WRITE, e);
				} catch (InterruptedException e) {
					failed(s, ERROR_CODE_SOCKET_WRITE, e);
				}
			}
		}.start();
	}

	/**
	 * 连接出错：只有当前连接的第一次出错才断线重连，stop() 之后的出错不处理
	 */
	private void failed(Socket s, int errorCode, Exception e) {
		synchronized (this) {
			// close sets socket to null, so when the reader and the sender both fail on one
			// connection only the first reaches reconnect.
			if (socket != s) {
				return;
			}
			close(s);
		}
		if (isConnecting()) {
			LogUitl.e(Tag, "error " + errorCode + ": " + e);
			reconnect(errorCode, e);
		}
	}

	private synchronized void close(Socket s) {
		if (s == null) {
			return;
		}
		// Only the live socket clears the field, so closing an abandoned one, as after a failed
		// connect, leaves a newer connection in place.
		if (socket == s) {
			socket = null;
		}
		try {
			s.close();
		} catch (IOException e) {
		}
		synchronized (outQueue) {
			outQueue.notifyAll();
		}
	}
}
