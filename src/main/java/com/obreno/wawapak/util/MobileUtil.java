/*
 * Stateless helpers; the only shared state is the static Random and MODELCODE. RMS records are
 * files in the app's private storage. saveDataToRms overwrites the whole file. loadDataFromRms
 * reads it back as a one-element array and returns null when the file is missing or a read fails.
 */
package com.obreno.wawapak.util;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

/**
 * 手机通用工具：十六进制输出、RMS记录存取、数组查找、字符串拆分、随机串和休眠。
 * RMS记录存放在程序私有文件"rms_"+名字中，每个名字一条记录。
 */
public class MobileUtil {
	/**
	 * 机型代码，读资源库时设置
	 */
	public static int MODELCODE;

	private static final String RMS_PREFIX = "rms_";

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private static final String ASCII_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static final Random random = new Random();

	/**
	 * int的低3字节，高位在前
	 */
	public static byte[] intToBytes3(int value) {
		// Example: 0x01020304 gives 02 03 04; the top byte is dropped.
		return new byte[] { (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static String byte2hex(byte[] data) {
		return data == null ? "null" : byte2hex(data, data.length);
	}

	/**
	 * 只输出前2K字节，避免日志过长
	 */
	public static String byte2hexMax2K(byte[] data) {
		return data == null ? "null" : byte2hex(data, Math.min(data.length, 2048));
	}

	private static String byte2hex(byte[] data, int len) {
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			// Masking after the shift keeps negative bytes in range: 0xF0 is -16, which shifts to
			// -1 and masks to 15, so it prints "F0".
			sb.append(HEX[(data[i] >> 4) & 0x0f]).append(HEX[data[i] & 0x0f]);
		}
		return sb.toString();
	}

	/**
	 * 读出名为name的RMS记录，没有记录时返回null
	 */
	public static byte[][] loadDataFromRms(Activity activity, String name) {
		FileInputStream in = null;
		try {
			in = activity.openFileInput(RMS_PREFIX + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The outer array always has one element, because each name holds a single record.
			return new byte[][] { out.toByteArray() };
		} catch (FileNotFoundException e) {
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/**
	 * 以data[offset..offset+len)覆盖名为name的RMS记录
	 */
	public static void saveDataToRms(Activity activity, String name, byte[] data, int offset, int len) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE replaces the old contents, so a shorter record leaves no tail of the
			// previous one.
			out = activity.openFileOutput(RMS_PREFIX + name, Context.MODE_PRIVATE);
			out.write(data, offset, len);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Errors are only printed, so the caller cannot tell whether the save succeeded.
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * value在array中第一次出现的下标，没有返回-1
	 */
	public static int findIndexInArray(int value, int[] array) {
		return findIndexInArray(value, array, 0);
	}

	/**
	 * 从start开始查找value，没有返回-1
	 */
	public static int findIndexInArray(int value, int[] array, int start) {
		// A start at or past the end returns -1; a negative start throws
		// ArrayIndexOutOfBoundsException.
		for (int i = start; i < array.length; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public static int findStringInArray(String value, String[] array) {
		for (int i = 0; i < array.length; i++) {
			// Null entries are skipped, so a null value is never matched and gives -1.
			if (array[i] != null && array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 由数字和大小写字母组成的随机串
	 */
	public static String randomAsciiString(int len) {
		char[] chars = new char[len];
		for (int i = 0; i < len; i++) {
			// Each character is drawn uniformly from the 62 symbols using the shared static
			// Random.
			chars[i] = ASCII_CHARS.charAt(random.nextInt(ASCII_CHARS.length()));
		}
		return new String(chars);
	}

	/**
	 * 按分隔串拆分（不是正则），保留空段
	 */
	public static String[] split(String src, String delimiter) {
		Vector<String> parts = new Vector<String>();
		int start = 0;
		int index;
		// Example: split("a,,b,", ",") gives "a", "", "b" and "". Empty pieces are kept, including
		// the one after a trailing delimiter.
		while ((index = src.indexOf(delimiter, start)) != -1) {
			parts.addElement(src.substring(start, index));
			start = index + delimiter.length();
		}
		parts.addElement(src.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	public static void sleep(long millis) {
		try {
			// An interrupt ends the sleep early and is not reported to the caller.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
