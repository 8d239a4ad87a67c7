/*
 * Drops the band link through the BLEService that MyApp holds, disconnecting before closing and
 * then marking the service disconnected itself.
 */
package com.selmemex.smart_movement.main.helper;

import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.service.BLEService;

/**
 * MainActivity 的手环连接操作
 */
public class MainBleHelper {

	/**
	 * 断开并关闭与手环的 GATT 连接。close() 之后不会再有连接状态回调，所以状态直接置为未连接。
	 * 服务还没绑定时什么都不做。
	 */
	public static void disconnect() {
		BLEService service = MyApp.getIntance().mService;
		if (service != null) {
			service.disconnect();
			service.close();
			service.setmConnectionState(BLEService.STATE_DISCONNECTED);
		}
	}
}
