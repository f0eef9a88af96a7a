/*
 * Decodes a message with a single moving cursor. Each read starts at pos and advances it by the
 * field's width, so callers must read fields in exactly the order and types the sender wrote. mark
 * and reset let a caller look ahead and rewind. available, position and printAfterRead show how
 * far decoding has got.
 */
package com.obreno.wawapak.util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * 协议读取器：从一条消息的字节中按大端顺序读出各个值。
 * 字符串和字节块都是 2 字节无符号长度加内容（字符串为 UTF-8），长度为 0 时读出 null。
 * 读过末尾抛出 ArrayIndexOutOfBoundsException。
 * 可序列化，整条消息可以放进 Intent 交给下一个界面。
 */
public class BytesReader implements Serializable {

	private static final long serialVersionUID = 1L;

	private final byte[] data;
	private int pos;
	private int markPos;

	public BytesReader(byte[] data) {
		// A null message becomes an empty array, so length() and available() return 0 instead of
		// throwing.
		this.data = data == null ? new byte[0] : data;
	}

	/** 无符号字节 0..255 */
	public int read() {
		return data[pos++] & 0xFF;
	}

	public byte readByte() {
		return data[pos++];
	}

	public boolean readBoolean() {
		return data[pos++] != 0;
	}

	public int readShort() {
		// The cast sign-extends: bytes FF FE give 65534 from readUnsignedShort but -2 here.
		return (short) readUnsignedShort();
	}

	public int readUnsignedShort() {
		int v = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
		pos += 2;
		return v;
	}

	/** 3 字节无符号整数，消息类型用 */
	public int readInt3() {
		int v = ((data[pos] & 0xFF) << 16) | ((data[pos + 1] & 0xFF) << 8) | (data[pos + 2] & 0xFF);
		pos += 3;
		return v;
	}

	public int readInt() {
		int v = ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16)
				| ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
		pos += 4;
		return v;
	}

	public String readUTF() {
		byte[] b = readBytes();
		if (b == null) {
			return null;
		}
		try {
			return new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	public byte[] readBytes() {
		int len = readUnsignedShort();
		if (len == 0) {
			return null;
		}
		// The 2 length bytes are already consumed when this throws. Example: with 3 bytes left and
		// a declared length of 5, the read throws and pos stays just after the length.
		if (pos + len > data.length) {
			throw new ArrayIndexOutOfBoundsException(pos + len);
		}
		byte[] b = new byte[len];
		System.arraycopy(data, pos, b, 0, len);
		pos += len;
		return b;
	}

	public void skip(int n) {
		// Nothing is checked here; the next read throws if n went past the end.
		pos += n;
	}

	/** 记下当前位置，reset() 回到这里 */
	public void mark() {
		markPos = pos;
	}

	public void reset() {
		pos = markPos;
	}

	public int position() {
		return pos;
	}

	public int length() {
		return data.length;
	}

	public int available() {
		return data.length - pos;
	}

	public byte[] buffer() {
		return data;
	}

	/** 调试：打印当前位置（加 offset）之后还没读的字节 */
	public void printAfterRead(int offset) {
		int from = Math.min(Math.max(pos + offset, 0), data.length);
		StringBuffer sb = new StringBuffer("read ").append(pos).append('/').append(data.length).append(" left:");
		for (int i = from; i < data.length; i++) {
			// OR-ing in 0x100 forces three hex digits, so substring(1) keeps the leading zero:
			// 0x0A becomes "10a", then "0a".
			sb.append(' ').append(Integer.toHexString((data[i] & 0xFF) | 0x100).substring(1));
		}
		System.out.println(sb.toString());
	}
}
