package com.selmemex.smart_movement.service;

import android.app.Activity;

import com.selmemex.smart_movement.main.MainActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU 固件升级服务 (AboutFragment 通过 DfuServiceInitiator 启动)，通知栏点击回到 MainActivity
 */
public class DfuService extends DfuBaseService {
	/**
	 * 日志广播里日志文本的 extra (本版 DFU 库叫 EXTRA_LOG_MESSAGE，键值仍为 "...EXTRA_LOG_INFO")
	 */
	public static final String EXTRA_LOG_INFO = EXTRA_LOG_MESSAGE;

	@Override
	protected Class<? extends Activity> getNotificationTarget() {
		return MainActivity.class;
	}
}
