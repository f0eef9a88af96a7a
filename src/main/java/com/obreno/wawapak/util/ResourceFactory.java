/*
 * Reads packed binary resource libraries and looks up strings by ID. getDataFromLib opens a
 * library from the classpath, skips its header, walks block 0 entry by entry and keeps the byte
 * arrays whose position appears in the requested index array, returning once every slot is filled.
 * readArray decodes a length-prefixed array of one TYPE_ kind, and the get methods wrap
 * Locale.get.
 */
package com.obreno.wawapak.util;

import android.app.Activity;
import android.content.Context;

import com.obreno.wawapak.scene.SystemManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class ResourceFactory {
	
	public static final byte FILE = 0;
	
	/**
	 * Kind codes for readArray; TYPE_BOOLEAN has no case there, so it yields null.
	 */
	public static final byte TYPE_STRING = 0x00;
	public static final byte TYPE_INT = 0x01;
	public static final byte TYPE_SHORT = 0x02;
	public static final byte TYPE_BYTE = 0x03;
	public static final byte TYPE_BOOLEAN = 0x04;
	
	public static InputStream getDataInputStream(String libName) {
		System.out.println("getInputStream from File = " + libName);
		// A leading slash resolves the name from the classpath root; a missing resource gives
		// null, which makes the first read in getDataFromLib fail into its catch block.
		return new Object().getClass().getResourceAsStream(libName);
	}

	// 根据subflag获得rms名
	public static String getSubRmsFlag(String resName, int subFlag) {
		// For example, "abc" with subFlag 0 gives "abcV2_0".
		return resName + "V2_" + subFlag;
	}

	// 读取库中指定索引的图片数据，全部找到才返回结果，否则返回null
	public static Object getDataFromLib(Activity context,int[] index, String libName,
			int type) {
		MobileUtil.MODELCODE = 601;
		// For example, "pic.bin" becomes "/pic.bin", so the name is always resolved from the
		// classpath root.
		if (!libName.startsWith("/")) {
			libName = "/" + libName;
		}
		InputStream is = null;
		if (libName.startsWith("/")) {
			is = getDataInputStream(libName);
		} else {
			final ByteArrayInputStream[] bais = new ByteArrayInputStream[1];
			new MobileUtil();
			final String f = getSubRmsFlag(libName, 0); 
			byte[][] data = MobileUtil.loadDataFromRms(context,f);
			if (data == null) {
				return null;
			}

			bais[0] = new ByteArrayInputStream(data[0]) { 
				int rmsIndex = 0;

				public int read() {
					if (this.pos < this.count) {
						return super.read();
					}

					this.buf = null;
					if (this.buf == null) {
						return -1;
					}

					this.pos = 0;
					this.count = this.buf.length;
					return super.read();
				}


				public long skip(long n) {
					int avail = available();
					if (avail >= n) {
						super.skip(n);
					} else {
						super.skip(avail);
						read();
						skip(n - avail - 1);
					}
					return n;
				}

				public int read(byte[] b, int off, int len) {
					int avail = available();
					if (avail >= len) {
						super.read(b, off, len);
					} else {
						super.read(b, off, avail);
						b[off + avail] = (byte) read();
						read(b, off + avail + 1, len - avail - 1);
					}
					return len;
				}
			};
			is = bais[0];
		}

		DataInputStream dis = new DataInputStream(is); // 文件

		int resNum;
		// Counts filled slots of ret, one per slot, so an index listed twice needs two fills.
		int count = 0; // 已找到的索引计数
		byte[][] ret = null;
		try {
			if (index != null) {
				ret = new byte[index.length][]; 
			}
			// 跳过文件头
			dis.readInt();
			dis.readUnsignedByte();
			dis.readUnsignedByte();
			dis.readUnsignedByte();
			dis.readUnsignedByte();
			dis.readUTF();
			resNum = dis.readShort();
			for (int i = 0; i < resNum; i++) {// 各数据块
				// Entry counts are signed shorts, so a count above 32767 reads as negative and its
				// loop does not run.
				int size = dis.readShort();
				for (int j = 0; j < size; j++) {
					// Only block 0 consumes entries; for any other block the inner loop reads
					// nothing.
					switch (i) {
					case 0:// 图片
						// A non-negative result is the slot in ret for entry j; -1 ends the
						// do-while below.
						int len_pic = MobileUtil.findIndexInArray(j, index, 0);
						// 图片在请求的索引中
						if (len_pic >= 0 && type == i) {
							// Length 0 makes readArray take the entry's unsigned-short length
							// prefix and then that many bytes.
							byte[] arr = (byte[]) readArray(dis, 0,
									ResourceFactory.TYPE_BYTE);
							int k = len_pic;
							do {
								ret[k] = arr;
								count++;
								// With three requested indices this returns right after the third
								// fill, leaving the rest of the file unread; finally still closes
								// both streams.
								if (count == index.length) {
									return ret;
								}
								len_pic = MobileUtil.findIndexInArray(j, index,
										k + 1);
								k = len_pic;
							} while (len_pic != -1);
							break;
						}
						// Same prefix readArray reads, taken as unsigned: a stored 0xFFFF gives
						// 65535 bytes to skip, not -1.
						int dataLen = dis.readShort() & 0xffff;
						dis.skip(dataLen); // 跳过数据区
						break;
					default:
						break;
					}
				}
			}
		} catch (Throwable e) {
			// The report names the library, the type and every requested index before the method
			// falls through to return null.
			StringBuffer buf = new StringBuffer(256);
			buf.append("getDataFromLib");
			buf.append(" libName=" ).append( libName).append( " type=" ).append( type);
			for (int i = 0; i < index.length; i++) {
				buf.append(  " imgID[").append( i ).append( "]=" ).append( index[i]);
			}
			SystemManager.getInstance().sendExceptionReport(e,buf.toString());
			e.printStackTrace();
			
		} finally {
			try {
				dis.close();
				is.close();
			} catch (Throwable er) {
			}
		}
		// Reached after an error or when some slot stayed empty; any arrays already found are
		// discarded.
		return null;
	}

	// 读取调色板
	public static int[] readColor(DataInputStream dis) throws Exception {

		// The first short is read and dropped; the second is the colour count, so a count of 16
		// reads 16 ints.
		dis.readShort();
		int lenOfPal = dis.readShort();
		int[] color = new int[lenOfPal];
		int pt = 0;
		Object[] os = new Object[2]; // 存放调色板名称
		// The two palette names are read to advance the stream but are not returned.
		os[0] = dis.readUTF();
		os[1] = dis.readUTF();
		for (int i = 0; i < color.length; i++) {
			color[pt] = dis.readInt();
			pt++;
		}

		return color;
	}

	/**
	 * 根据指定长度及类型对输入流进行读取
	 * 
	 * @param din
	 *            读取的输入流
	 * @param length
	 *            数据长度，指定长度<=0时，先从流中读取一个表示长度的unsigned short
	 * @param kind
	 *            数据类型
	 */
	public static Object readArray(DataInputStream din, int length, int kind)
			throws Exception {
		Object o = null;

		// A length of zero or less means the stream supplies the count; for example a prefix of 3
		// with TYPE_SHORT reads three shorts, six bytes.
		if (length <= 0) {
			length = din.readUnsignedShort();
		}
		if (length < 0) {
			return o;
		}

		switch (kind) {
		case TYPE_STRING:
			String[] str = new String[length];
			for (int i = 0; i < length; i++) {
				str[i] = din.readUTF();
			}
			o = str;
			break;

		case TYPE_INT:
			int[] values = new int[length];
			for (int i = 0; i < length; i++) {
				values[i] = din.readInt();
			}
			o = values;
			break;

		case TYPE_SHORT:
			short[] svalues = new short[length];
			for (int i = 0; i < length; i++) {
				svalues[i] = din.readShort();
			}
			o = svalues;
			break;

		case TYPE_BYTE:
			byte[] bvalues = new byte[length];
			// read may fill fewer bytes than asked, so the loop keeps reading from the current
			// offset until length bytes are in.
			for (int count = 0; count < length; count += din.read(bvalues,
					count, length - count))
				;
			o = bvalues;
			break;

		default:
			break;
		}
		return o;
	}

	public static String get(int index, Context mContext) {
		// Wraps the single ID so both overloads share one lookup path.
		String[] ret = get(new int[] { index }, mContext);
		return ret[0];
	}

	public static String[] get(int[] index, Context mContext) {
		String[] ret = new String[index.length]; 
		try {

			// An exception stops the whole loop: for IDs {a, b, c} with b failing, the result is
			// [text of a, null, null].
			for (int i = 0; i < index.length; i++) {
				ret[i] = Locale.get(mContext, index[i]);
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	
}
