/*
 * Sends a text alert to the band as one or more 20-byte frames, written in order through
 * BLEService.send_notifi on the calling thread.
 */
package com.selmemex.smart_movement.bean;

import com.selmemex.smart_movement.service.BLEService;

import java.nio.charset.StandardCharsets;

/**
 * 把一条提醒 (QQ 0, 微信 1, 来电 2, 短信 3, Facebook 4, Twitter 5, Gmail 6, WhatsApp 7, LINE 8)
 * 按 20 字节分包发给手环：[0x22, 类型, 总包数, 包序号(从 1 开始), 16 字节 UTF-8 文本]。
 */
public class Notification {
	private static final int TITLE_NOTIFICATION = 0x22;
	private static final int TEXT_PER_FRAME = 16;
	private static final int MAX_FRAMES = 8; // 手环只显示前 128 字节
	private static final long FRAME_INTERVAL = 50; // 无响应写入之间的间隔 ms

	private BLEService service;
	private int type;
	private String content;

	public Notification(BLEService service, int type, String content) {
		this.service = service;
		this.type = type;
		this.content = content == null ? "" : content;
	}

	/**
	 * 在调用线程上逐包发送 (包间隔 50 ms)。没有 BLEService 时抛出 IllegalAccessException。
	 */
	public void sendNotifi() throws IllegalAccessException {
		if (service == null) {
			throw new IllegalAccessException("BLEService is not bound");
		}
		byte[] text = content.getBytes(StandardCharsets.UTF_8);
		int length = Math.min(text.length, MAX_FRAMES * TEXT_PER_FRAME);
		// 截断时不切开一个 UTF-8 字符
		while (length < text.length && (text[length] & 0xC0) == 0x80) {
			length--;
		}
		// This rounds up and always gives at least one frame. For example, 127 bytes give
		// (127+15)/16 = 8 frames, and the last frame carries 15 bytes.
		int count = Math.max(1, (length + TEXT_PER_FRAME - 1) / TEXT_PER_FRAME);
		for (int i = 0; i < count; i++) {
			byte[] value = new byte[20];
			value[0] = (byte) TITLE_NOTIFICATION;
			value[1] = (byte) type;
			value[2] = (byte) count;
			value[3] = (byte) (i + 1);
			int begin = i * TEXT_PER_FRAME;
			// This is false only for the single frame of an empty text, which goes out with a
			// zero-filled body.
			if (begin < length) {
				System.arraycopy(text, begin, value, 4, Math.min(TEXT_PER_FRAME, length - begin));
			}
			service.send_notifi(value);
			try {
				Thread.sleep(FRAME_INTERVAL);
			} catch (InterruptedException e) {
				// An interrupt stops the send, so the band gets fewer frames than the count in
				// their headers.
				return;
			}
		}
	}
}
