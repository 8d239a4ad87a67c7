/*
 * Builds the byte arrays written to the SPOTA characteristics and reads the image file to send. It
 * also keeps the last successful update time in preferences through SpHelper. Every multi-byte
 * value goes out lowest byte first, through int32 or the same layout in get_patch_len.
 */
package com.selmemex.smart_movement.helper;

import android.content.Context;

import com.selmemex.smart_movement.global.Global;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 固件升级 (SPOTA 镜像服务 fef5) 的辅助类。写入各特征值的数据都是小端。
 */
public class SkyUpdateHelper {
	// SPOTA_MEM_DEV：高字节为存储类型，0x13 = SPI flash (镜像 0)；0xFE = 传输结束
	private static final int MEM_DEV_SPI = 0x13000000;
	private static final int MEM_DEV_END = 0xFE000000;
	// SPOTA_GPIO_MAP：MISO P0_5, MOSI P0_6, CS P0_3, SCK P0_0，每个为 (端口<<4)|引脚
	private static final int GPIO_MAP_SPI = 0x05060300;

	/**
	 * 记录本次固件升级成功的时间，之后 20 秒内断开不自动重连
	 */
	public static void saveLastUpdateTime(Context context) {
		SpHelper.putLong(Global.KEY_UPDATE_TIME, System.currentTimeMillis());
	}

	/**
	 * 上次固件升级成功的时间 (毫秒)，没有则为 0
	 */
	public static long getLastUpdateTime(Context context) {
		return SpHelper.getLong(Global.KEY_UPDATE_TIME, 0L);
	}

	/**
	 * 读取镜像文件的全部字节，读不到时返回 null
	 */
	public static byte[] getFileValue(String path) {
		File file = new File(path);
		// The buffer is sized from the file length; a missing file gives length 0, then the
		// FileInputStream constructor throws and the method returns null.
		byte[] value = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int read = 0;
			// read may return fewer bytes than asked, so the loop continues from the offset until
			// the buffer is full or the stream ends.
			while (read < value.length) {
				int n = in.read(value, read, value.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return value;
	}

	public static byte[] get_mem_dev() {
		return int32(MEM_DEV_SPI);
	}

	public static byte[] get_mem_dev_end() {
		return int32(MEM_DEV_END);
	}

	public static byte[] get_gpio_map() {
		return int32(GPIO_MAP_SPI);
	}

	/**
	 * 镜像长度 (字节)，16 位小端
	 */
	public static byte[] get_patch_len(int length) {
		// Only the low 16 bits are kept: 300 (0x012C) becomes {0x2C, 0x01}.
		return new byte[] { (byte) length, (byte) (length >> 8) };
	}

	private static byte[] int32(int value) {
		// Lowest byte first: 0x13000000 becomes {0x00, 0x00, 0x00, 0x13}.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}
}
