/*
 * Streams an image to the band from a background thread through BLEService calls, each followed by
 * a fixed pause. Whole percentages go to the dialog on the UI thread. The loop gives up with
 * failure once setRunning(false) is called or the link is no longer connected, and onPostExecute
 * then reports nothing.
 */
package com.selmemex.smart_movement.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.main.settings.AboutFragment;
import com.selmemex.smart_movement.service.BLEService;

import java.util.Arrays;

/**
 * 手环回复 SPOTA "开启成功" (0x10) 后，把镜像写入手环：GPIO_MAP、PATCH_LEN (总长度)、
 * 每 20 字节一包 PATCH_DATA，最后 MEM_DEV 结束命令。进度显示在 dialog 上，
 * 结束时向 handler 发送 HANDLER_IMG_UPDATE_OK 或 HANDLER_IMG_UPDATE_FAIL；
 * setRunning(false) 取消后不再发送。
 */
public class ImgAsyncTask extends AsyncTask<Void, Integer, Boolean> {
	private static final int PACKET_SIZE = 20;
	private static final long PACKET_INTERVAL = 20; // 无响应写入之间的间隔 ms

	private Activity activity;
	private BLEService service;
	private Handler handler;
	private byte[] value;
	private ProgressDialog dialog;
	/**
	 * volatile because setRunning is called from another thread than the loop that reads it.
	 */
	private volatile boolean running = true;

	public ImgAsyncTask(Activity activity, BLEService service, Handler handler, byte[] value, ProgressDialog dialog) {
		this.activity = activity;
		this.service = service;
		this.handler = handler;
		this.value = value;
		this.dialog = dialog;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// An empty image is not refused: the loop is skipped and the end command still goes out,
		// so the task reports success.
		if (value == null || service == null) {
			return false;
		}
		try {
			service.set_gpio_map();
			Thread.sleep(PACKET_INTERVAL);
			service.set_patch_len(value.length);
			Thread.sleep(PACKET_INTERVAL);
			int progress = -1;
			// A 45-byte image goes out as packets at offsets 0, 20 and 40, of 20, 20 and 5 bytes.
			for (int offset = 0; offset < value.length; offset += PACKET_SIZE) {
				if (!running || service.getConnectionState() != BLEService.STATE_CONNECTED) {
					return false;
				}
				service.set_patch_data(Arrays.copyOfRange(value, offset, Math.min(offset + PACKET_SIZE, value.length)));
				// For 45 bytes: 20*100/45 = 44, 40*100/45 = 88, 60*100/45 = 133, capped to 100; a
				// percentage is only published when it changes.
				int percent = Math.min(100, (offset + PACKET_SIZE) * 100 / value.length);
				if (percent != progress) {
					progress = percent;
					publishProgress(percent);
				}
				Thread.sleep(PACKET_INTERVAL);
			}
			service.set_mem_dev_end();
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (dialog != null && dialog.isShowing()) {
			dialog.setMessage(activity.getString(R.string.setting_about_updata_img_progress) + values[0] + "%");
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// A stopped task sends no message, even after a complete write.
		if (running) {
			handler.sendEmptyMessage(result ? AboutFragment.HANDLER_IMG_UPDATE_OK : AboutFragment.HANDLER_IMG_UPDATE_FAIL);
		}
	}
}
