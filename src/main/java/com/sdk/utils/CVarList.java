/*
 * Holds an ordered list of typed values (32- and 64-bit integers and floats, and strings) and
 * converts it to and from a little-endian byte format. Values are appended with the add methods
 * and read back by 0-based position with the typed getters. decodeByteArray parses a 4-byte
 * element count followed by tagged records into a new list. encodeByteArray sizes the buffer
 * exactly in a first pass over the list, then writes the same records in a second pass.
 */
package com.sdk.utils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CVarList {
	/**
	 * These type codes are also the tag byte written before each record by encodeByteArray and
	 * matched by decodeByteArray, so changing a value changes the wire format.
	 */
	private static final int DATA_UNKNOWN = 0;
	private static final int INT_32 = 1;
	private static final int INT_64 = 2;
	private static final int FLOAT_32 = 3;
	private static final int FLOAT_64 = 4;
	private static final int STRING = 5;

	/**
	 * A tagged value: only the field that matches type holds meaningful data. The no-argument
	 * constructor gives DATA_UNKNOWN, which getData returns for an out-of-range index.
	 */
	private class Data {
		private int type = DATA_UNKNOWN;
		private int intValue;
		private long longValue;
		private float floatValue;
		private double doubleValue;
		private String stringValue;

		public Data() {
			type = DATA_UNKNOWN;
		}

		public Data(int i) {
			type = INT_32;
			intValue = i;
		}

		public Data(long l) {
			type = INT_64;
			longValue = l;
		}

		public Data(float f) {
			type = FLOAT_32;
			floatValue = f;
		}

		public Data(double d) {
			type = FLOAT_64;
			doubleValue = d;
		}

		public Data(String str) {
			type = STRING;
			stringValue = str;
		}
	}

	// 数据列表
	private List<Data> paramList;

	public int getDataType(Data data) {
		return data.type;
	}

	public CVarList() {
		paramList = new ArrayList<Data>();
	}

	@Override
	public String toString() {
		int length = paramList.size();
		String str = "\n" + "paramList:\n";
		if (length > 0) {
			for (int i = 0; i < length; ++i) {
				Data pData = paramList.get(i);
				str += "\n[" + i + "]=";

				// An entry of unknown type adds only its index and the trailing ";".
				switch (getDataType(pData)) {
				case INT_32: {
					str += "type:INT, " + "data：" + pData.intValue;
				}
					break;

				case INT_64: {
					str += "type:LONG, " + " data" + pData.longValue;
				}
					break;

				case FLOAT_32: {
					str += "type:FLOAT, " + " data" + pData.floatValue;
				}
					break;

				case FLOAT_64: {
					str += "type:DOUBLE, " + " data" + pData.doubleValue;
				}
					break;

				case STRING: {
					str += "type:STRING, " + " data" + pData.stringValue;
				}
					break;
				default:
					break;
				}
				str += ";";
			}
		}
		return str;
	}

	public void toObjectArray() {
		paramList.toArray();
	}

	public int size() {
		return paramList.size();
	}

	/**
	 * Each add method appends at the end and returns true, so getters see values in insertion
	 * order starting at index 0.
	 */
	public boolean addInt(int i) {
		paramList.add(new Data(i));
		return true;
	}

	public boolean addLong(long i) {
		paramList.add(new Data(i));
		return true;
	}

	public boolean addFloat(float i) {
		paramList.add(new Data(i));
		return true;
	}

	public boolean addDouble(double i) {
		paramList.add(new Data(i));
		return true;
	}

	public boolean addString(String i) {
		paramList.add(new Data(i));
		return true;
	}

	/**
	 * Unlike the public getters, this index is 1-based: nIdx 1 gives element 0. Zero, negative or
	 * larger-than-size indexes give a fresh DATA_UNKNOWN Data rather than throwing.
	 * encodeByteArray relies on this by passing i + 1.
	 */
	private Data getData(int nIdx) {
		int nLength = paramList.size();
		if (nIdx <= 0 || nIdx > nLength)
			return new Data();

		return paramList.get(nIdx - 1);
	}

	/**
	 * An out-of-range index or a type mismatch returns -1, which cannot be told apart from a
	 * stored -1. The other getters use 0 or null the same way.
	 */
	public int getInt(int nIdx) {
		int nLength = paramList.size();
		if (nIdx < 0 || nIdx >= nLength)
			return -1;

		Data pTmpData = paramList.get(nIdx);
		if (pTmpData.type != INT_32)
			return -1;

		return pTmpData.intValue;
	}

	public long getLong(int nIdx) {
		int nLength = paramList.size();
		if (nIdx < 0 || nIdx >= nLength)
			return (long) 0;

		Data pTmpData = paramList.get(nIdx);
		if (pTmpData.type != INT_64)
			return (long) 0;

		return pTmpData.longValue;
	}

	public float getFloat(int nIdx) {
		int nLength = paramList.size();
		if (nIdx < 0 || nIdx >= nLength)
			return (float) 0;

		Data pTmpData = paramList.get(nIdx);
		if (pTmpData.type != FLOAT_32)
			return (float) 0;

		return pTmpData.floatValue;
	}

	public double getDouble(int nIdx) {
		int nLength = paramList.size();
		if (nIdx < 0 || nIdx >= nLength)
			return (double) 0;

		Data pTmpData = paramList.get(nIdx);
		if (pTmpData.type != FLOAT_64)
			return (double) 0;

		return pTmpData.doubleValue;
	}

	public String getString(int nIdx) {
		int nLength = paramList.size();
		if (nIdx < 0 || nIdx >= nLength)
			return null;

		Data pTmpData = paramList.get(nIdx);
		if (pTmpData.type != STRING)
			return null;

		return pTmpData.stringValue;
	}

	/*
	 * DWORD - how many variants of information we have: | byte (type of
	 * variant) | some data | byte (type of variant) | some data
	 */
	public static CVarList decodeByteArray(byte[] bytesFromLua)
			throws IOException {

		// Fewer than 4 bytes cannot hold the element count, so null is returned.
		int arrayLen = bytesFromLua.length;
		if (arrayLen < 4)
			return null;

		CVarList result = new CVarList();
		// The ByteBuffer wraps this copy, not the caller's array.
		byte[] values = new byte[arrayLen];

		// 将lua数据放入另一个byte数组中方便操作
		System.arraycopy(bytesFromLua, 0, values, 0, arrayLen);

		// 字节缓冲区对CVarList的byte数组进行byte解码以及java类型转换
		ByteBuffer byteBuffer = ByteBuffer.wrap(values).order(
				ByteOrder.LITTLE_ENDIAN);
		// 读取vector长度
		int nLen = byteBuffer.getInt(0);

		// j is an absolute read offset that starts just past the count. Each record is one tag
		// byte followed by its payload. If the count promises more records than the bytes hold,
		// ByteBuffer's absolute get throws IndexOutOfBoundsException.
		for (int i = 0, j = 4; i < nLen; i++) {
			// 数据类型
			byte type = byteBuffer.get(j);
			// 数据开始位置
			j++;

			switch (type) {
			case INT_32: {
				result.addInt(byteBuffer.getInt(j));
				j += 4;
			}
				break;

			case INT_64: {
				result.addLong(byteBuffer.getLong(j));
				j += 8;
			}
				break;

			case FLOAT_32: {
				result.addFloat(byteBuffer.getFloat(j));
				j += 4;
			}
				break;

			case FLOAT_64: {
				result.addDouble(byteBuffer.getDouble(j));
				j += 8;
			}
				break;

			// A string payload is a 4-byte little-endian length followed by that many UTF-8 bytes.
			// For example, a length of 2 reads two bytes and moves j by 4 + 2 past the tag.
			case STRING: {
				int len = byteBuffer.getInt(j);
				j += 4;
				if (len > 0) {
					byte[] _temp = new byte[len];
					for (int k = 0, m = j; k < len; k++) {
						_temp[k] = byteBuffer.get(m);
						m++;
					}

					result.addString(new String(_temp, Charset.forName("UTF-8")));
					j += len;

				} else if (len == 0) {
					result.addString("");
				}

			}
				break;

			default:
				break;
			}
		}

		return result;
	}

	/**
	 * CVarList数据包序列化
	 * 
	 * @return byte[], 如果失败返回null
	 * @throws Exception 
	 */
	public static byte[] encodeByteArray(CVarList l) throws Exception {
		// A null or empty list gives null rather than a 4-byte buffer that holds only a count.
		if (l != null) {
			int len = l.size();
			if (len > 0) {
				// 初始byte流长度(vector大小4字节)
				int byteLen = 4;

				// 计算包大小
				for (int i = 0; i < len; i++) {
					// The first pass adds 1 tag byte plus the payload size per record to the
					// 4-byte count. For example, one int and the string "ab" give 4 + (1 + 4) + (1
					// + 4 + 2) = 16 bytes.
					Data data = l.getData(i + 1);

					switch (data.type) {
					case INT_32: {
						byteLen += 1 + 4;
					}
						break;

					case INT_64: {
						byteLen += 1 + 8;
					}
						break;

					case FLOAT_32: {
						byteLen += 1 + 4;
					}
						break;

					case FLOAT_64: {
						byteLen += 1 + 8;
					}
						break;

					case STRING: {
						// A null string is replaced by "" in the stored Data itself, so the list
						// is changed and getString later returns "".
						if (data.stringValue == null)
							data.stringValue = "";

						byte[] _temp = data.stringValue.getBytes(Charset
								.forName("UTF-8"));

						byteLen += 1 + 4 + _temp.length;
					}
						break;

					default:
						break;
					}
				}

				// Little-endian order matches what decodeByteArray reads.
				ByteBuffer byteBuffer = ByteBuffer.allocate(byteLen).order(
						ByteOrder.LITTLE_ENDIAN);
				byteBuffer.clear();

				// 写vector（动态数组）元素个数
				byteBuffer.putInt(len);

				// This pass writes the same records in the same order as the sizing pass, so the
				// position ends exactly at byteLen. Any difference between the two passes would
				// overflow the buffer or leave trailing zeros.
				for (int i = 0; i < len; i++) {
					Data data = l.getData(i + 1);

					switch (data.type) {
					case INT_32: {
						byteBuffer.put((byte) INT_32);
						byteBuffer.putInt(data.intValue);
					}
						break;

					case INT_64: {
						byteBuffer.put((byte) INT_64);
						byteBuffer.putLong(data.longValue);
					}
						break;

					case FLOAT_32: {
						byteBuffer.put((byte) FLOAT_32);
						byteBuffer.putFloat(data.floatValue);
					}
						break;

					case FLOAT_64: {
						byteBuffer.put((byte) FLOAT_64);
						byteBuffer.putDouble(data.doubleValue);
					}
						break;

					case STRING: {
						byteBuffer.put((byte) STRING);
						
						if (data.stringValue == null)
							data.stringValue = "";

						byte[] _temp = data.stringValue.getBytes(Charset
								.forName("UTF-8"));
						byteBuffer.putInt(_temp.length);

						for (int j = 0; j < _temp.length; j++) {
							byteBuffer.put(_temp[j]);
						}
					}
						break;

					default:
						break;
					}
				}

				// flip sets the limit to the written length and the position to 0, so the get
				// below copies from the start.
				byteBuffer.flip();

				byte[] bytes;
				try {
					bytes = new byte[byteLen];
					byteBuffer.get(bytes, 0, byteLen);
					return bytes;
				} catch (Exception e) {
					throw e;
				}

			}
		}

		return null;
	}
}
