/*
 * Static helpers that turn signed Java bytes from the band into unsigned values and fixed-width
 * bit strings.
 */
package com.selmemex.smart_movement.helper;

/**
 * 解析手环返回数据的工具类
 */
public class ParserHelper {

	/**
	 * 无符号字节值 (byte)0xE0 -> 224
	 */
	public static int getByteValue(byte b) {
		return b & 0xFF;
	}

	/**
	 * 每个字节转为 0..255 的整数，长度不变
	 */
	public static int[] arraysByte2Int(byte[] value) {
		int[] result = new int[value.length];
		for (int i = 0; i < value.length; i++) {
			result[i] = value[i] & 0xFF;
		}
		return result;
	}

	/**
	 * 0..255 转为 8 位二进制字符串，高位补 0，例如 5 -> "00000101"
	 */
	public static String byteToBinaryString(int value) {
		// OR-ing 0x100 forces nine digits, so substring(1) keeps eight with leading zeros: 160
		// gives "110100000", then "10100000".
		String binary = Integer.toBinaryString((value & 0xFF) | 0x100);
		return binary.substring(1);
	}
}
