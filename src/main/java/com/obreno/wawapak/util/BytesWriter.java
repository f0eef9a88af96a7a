/*
 * Encodes outgoing fields into a growable array in the order BytesReader reads them. count is both
 * the next write position and the final length. toByteArray copies exactly count bytes, so the
 * writer can keep appending after a snapshot.
 */
package com.obreno.wawapak.util;

import java.io.UnsupportedEncodingException;

/**
 * 协议写入器：按大端顺序写入各个值，与 BytesReader 对应；容量不够时自动扩大。
 * 字符串和字节块都写成 2 字节长度加内容（字符串为 UTF-8），null 写成长度 0。
 * 写入方法返回自身，可以连写。
 */
public class BytesWriter {

	/** 通讯头 length:2 senderChannelID:4 reSendMsgID:1 messageSendID:1 中 messageSendID 的位置 */
	private static final int SEND_ID_OFFSET = 7;

	private byte[] buf;
	private int count;

	public BytesWriter() {
		this(64);
	}

	public BytesWriter(int size) {
		// A size of 0 or less falls back to 16, so the doubling in ensure always makes room.
		buf = new byte[size > 0 ? size : 16];
	}

	private void ensure(int n) {
		if (count + n > buf.length) {
			// Grows to at least double. Example: a 64-byte buffer holding 60 bytes grows to 128
			// for a 10-byte write, and straight to 360 for a 300-byte block.
			byte[] b = new byte[Math.max(buf.length << 1, count + n)];
			System.arraycopy(buf, 0, b, 0, count);
			buf = b;
		}
	}

	public BytesWriter write(byte[] b) {
		if (b != null) {
			ensure(b.length);
			System.arraycopy(b, 0, buf, count, b.length);
			count += b.length;
		}
		return this;
	}

	public BytesWriter writeByte(int v) {
		ensure(1);
		buf[count++] = (byte) v;
		return this;
	}

	public void writeBoolean(boolean v) {
		writeByte(v ? 1 : 0);
	}

	public BytesWriter writeShort(int v) {
		ensure(2);
		// Only the low 16 bits are written: 0x12345 is written as 23 45.
		buf[count++] = (byte) (v >>> 8);
		buf[count++] = (byte) v;
		return this;
	}

	public BytesWriter writeInt(int v) {
		ensure(4);
		buf[count++] = (byte) (v >>> 24);
		buf[count++] = (byte) (v >>> 16);
		buf[count++] = (byte) (v >>> 8);
		buf[count++] = (byte) v;
		return this;
	}

	public BytesWriter writeUTF(String s) {
		byte[] b = null;
		if (s != null) {
			try {
				b = s.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				b = s.getBytes();
			}
		}
		writeBytes(b);
		return this;
	}

	public void writeBytes(byte[] b) {
		writeShort(b == null ? 0 : b.length);
		write(b);
	}

	public byte[] toByteArray() {
		byte[] b = new byte[count];
		System.arraycopy(buf, 0, b, 0, count);
		return b;
	}

	/** 带通讯头的消息的发送序号 */
	public int getSendID() {
		// Needs at least 8 bytes written; before that it returns 0.
		return count > SEND_ID_OFFSET ? buf[SEND_ID_OFFSET] : 0;
	}
}
