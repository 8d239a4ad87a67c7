/*
 * Runs as a bound Android service that owns one BLE GATT client, turns app requests into byte
 * frames written to the device, and turns device notifications into broadcasts that only this app
 * package receives. A caller binds, gets the instance through LocalBinder, calls connect(), waits
 * for ACTION_GATT_SERVICES_DISCOVERED, and then calls set_notify_true before commands can get
 * replies. Every write, read and notify helper uses the shared mBluetoothGatt field, so after
 * close() nulls it they only log. Incoming frames are routed in mGattCallback by characteristic
 * UUID, then by the value ParserHelper gives for their first byte. A local-broadcast receiver also
 * forwards phone notifications from chosen apps to the device.
 */
package com.selmemex.smart_movement.service;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.bean.Notification;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.CommandHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.ParserHelper;
import com.selmemex.smart_movement.helper.SkyUpdateHelper;
import com.selmemex.smart_movement.helper.SyncResultHelper;
import com.selmemex.smart_movement.main.MainActivity;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

// Service for managing connection and data communication with a GATT server
// hosted on a given Bluetooth LE device.

public class BLEService extends Service {
	/**
	 * Receivers filter on these exact strings, and every broadcast is scoped with
	 * setPackage(getPackageName()), so changing a value silently disconnects any receiver in the
	 * app that listens for the old one.
	 */
	public static final String ACTION_DEVICE_FOUND = "com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND";
	public static final String ACTION_GATT_CONNECTED = "com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_CONNECTED_FAIL = "com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED_FAIL";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_DATA_AVAILABLE = "com.selmemex.smart_movement.bluetooth.le.ACTION_DATA_AVAILABLE";
	public static final String ACTION_WRITE_ALARM_SUCCESS = "com.selmemex.smart_movement.bluetooth.le.ACTION_WRITE_ALARM_SUCCESS";
	public static final String ACTION_RECEIVE_DATA = "com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA";
	public static final String ACTION_RECEIVE_UPDATE_RESULST = "com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_UPDATE_RESULST";
	public static final String ACTION_RETURN_BATTERY = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BATTERY";
	public static final String ACTION_RETURN_CALLIN_RESULT = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_CALLIN";
	public static final String ACTION_RETURN_VERSION_RESULT = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_VERSION_RESULT";
	public static final String ACTION_RECEIVE_CALL_STATE_RESULST ="com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_CALL_STATE_RESULST";
	public static final String ACTION_RETURN_BOUND_RESULT = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO";
	public static final String ACTION_READ_REMOVE_RSSI = "com.selmemex.smart_movement.bluetooth.le.READ_REMOVE_RSSI";
	public static final String ACTION_WRITE_DESCRIPTOR = "com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR";
	public static final String ACTION_UPDATE_HOME_UI = "com.selmemex.smart_movement.ACTION_UPDATE_HOME_UI";

	public static final String ACTION_RETURN_ACTIVITY = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_ACTIVITY";
	public static final String ACTION_RETURN_ACTIVITY_COUNT = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_ACTIVITY_COUNT";
	public static final String ACTION_RETURN_RESET = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_RESET";
	public static final String ACTION_RETURN_BEACON_ZOON = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BEACON_ZOON";

	public static final String ACTION_RETURN_SENSOR_TYPE = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_SENSOR_TYPE";
	public static final String ACTION_RETURN_SENSOR_DATA = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_SENSOR_DATA";
	public static final String ACTION_RETURN_SENSOR_DATA01 = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_SENSOR_DATA01";
	public static final String ACTION_RETURN_SENSOR_DATA02 = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_SENSOR_DATA02";
	public static final String ACTION_RETURN_SENSOR_DATA04 = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_SENSOR_DATA04";
	public static final String ACTION_RETURN_SENSOR_DATA08 = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_SENSOR_DATA08";
	public static final String ACTION_RETURN_SENSOR_DATA10 = "com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_SENSOR_DATA10";

	/**
	 * Extra key under which data broadcasts carry the raw frame bytes; receivers get the whole
	 * array, including the first routing byte, and parse it themselves.
	 */
	public final static String KEY_RECEIVE_DATA = "com.selmemex.smart_movement.le.UPADTEDATA";
	/**
	 * Extra key for the int RSSI carried by ACTION_READ_REMOVE_RSSI broadcasts.
	 */
	public final static String KEY_RSSI_VALUE = "KEY_RSSI_VALUE";
	private String TAG = "BLEService";
	private String mBluetoothDeviceName;
	/**
	 * Holds one of the three STATE_ constants below. It is written by connect(), the GATT
	 * callbacks and setmConnectionState. It is read by send_notifi to gate writes and by
	 * onConnectionStateChange to tell a lost link from a failed attempt.
	 */
	private int mConnectionState = STATE_DISCONNECTED;

	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	/**
	 * The single active GATT client. It is set by connect() and set to null by close(); each
	 * command method passes this field down to the write and read helpers.
	 */
	private BluetoothGatt mBluetoothGatt;

	/**
	 * time_send is stamped when a write succeeds, and time_Interval is the gap to the next
	 * notification: a write acknowledged at 1000 ms followed by a notification at 1250 ms gives
	 * 250.
	 */
	private long time_send, time_Interval;

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Returns the last write-to-notification delay in ms. It stays 0 until the first notification;
	 * if a notification comes before any successful write, time_send is still 0, so the value
	 * equals the current epoch time in ms.
	 */
	public long getInterval() {
		return this.time_Interval;
	}

	public String getDeviceAddress() {
		return this.mBluetoothDeviceAddress;
	}

	public String getDeviceName() {
		return this.mBluetoothDeviceName;
	}

	public int getConnectionState() {
		return this.mConnectionState;
	}

	/**
	 * Overwrites the tracked state without touching the GATT link, so the next callback or
	 * send_notifi acts on the forced value.
	 */
	public void setmConnectionState(int mConnectionState) {
		this.mConnectionState = mConnectionState;
	}

	/**
	 * Returned from onBind; getService hands out this same instance, so bound components in the
	 * same process call its methods directly.
	 */
	public class LocalBinder extends Binder {
		public BLEService getService() {
			return BLEService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Unbinding closes the GATT client and clears the app-wide reference in MyApp, so a later bind
	 * starts with no connection.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		close();
		MyApp.getIntance().mService = null;
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				notifiReceiver);
	}

	/**
	 * The boolean from initialize is not checked here; openBluetooth and connect test
	 * mBluetoothAdapter again before using it.
	 */
	@Override
	public void onCreate() {
		// Initializes a Bluetooth adapter.
		initialize();
		initBroadCast();
	}

	/**
	 * Registers with LocalBroadcastManager, so only broadcasts sent through the same in-process
	 * manager with action "NOTIFYCATION_ACTION" reach notifiReceiver.
	 */
	private void initBroadCast() {
		IntentFilter notifiIntent = new IntentFilter();
		notifiIntent.addAction("NOTIFYCATION_ACTION");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				notifiReceiver, notifiIntent);
	}

	/**
	 * Reads the source package and text from two extras, then hands the work to a new thread per
	 * broadcast, so preference lookups and the send stay off the main thread.
	 */
	private BroadcastReceiver notifiReceiver = new BroadcastReceiver() {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String packageName = intent.getStringExtra("FROM_WHICH_APPLICATION");
			String content = intent.getStringExtra("FROM_APPLICATION_CONTENT");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Seven package names map to type codes 0, 1, 4, 5, 6, 7 and 8. Each is
					// forwarded only when DeviceHelper reports its preference key as chosen, and
					// any other package falls to default and is dropped.
					switch (packageName) {
					case "com.tencent.mobileqq": {
						boolean isQQNoti = DeviceHelper
								.getWhichNotiChoose("AS_IS_CHOOSE_QQ_NOTY");
						if (isQQNoti) {
							Notification notification = new Notification(
									BLEService.this, 0, content);
							// sendNotifi may throw IllegalAccessException, which is only printed,
							// so a failed forward leaves no other trace.
							try {
								notification.sendNotifi();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					case "com.tencent.mm": {
						boolean isWechatNoti = DeviceHelper
								.getWhichNotiChoose("AS_IS_CHOOSE_WECHAT_NOTY");
						if (isWechatNoti) {
							Notification notification = new Notification(
									BLEService.this, 1, content);
							try {
								notification.sendNotifi();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					case "com.facebook.katana": {
						boolean isFaceBookNoti = DeviceHelper
								.getWhichNotiChoose("AS_IS_CHOOSE_FACEBOOK_NOTY");
						if (isFaceBookNoti) {
							Notification notification = new Notification(
									BLEService.this, 4, content);
							try {
								notification.sendNotifi();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					case "com.twitter.android": {
						boolean isTwitterNoti = DeviceHelper
								.getWhichNotiChoose("AS_IS_CHOOSE_TWITTER_NOTY");
						if (isTwitterNoti) {
							Notification notification = new Notification(
									BLEService.this, 5, content);
							try {
								notification.sendNotifi();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					case "com.google.android.gm": {
						boolean isGmailNoti = DeviceHelper
								.getWhichNotiChoose("AS_IS_CHOOSE_GMAIL_NOTY");
						if (isGmailNoti) {
							Notification notification = new Notification(
									BLEService.this, 6, content);
							try {
								notification.sendNotifi();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					case "com.whatsapp": {
						boolean isWhatsUpNoti = DeviceHelper
								.getWhichNotiChoose("AS_IS_CHOOSE_WHATSUP_NOTY");
						if (isWhatsUpNoti) {
							Notification notification = new Notification(
									BLEService.this, 7, content);
							try {
								notification.sendNotifi();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
					}
					case "jp.naver.line.android": {
						boolean isLineNoti = DeviceHelper
								.getWhichNotiChoose("AS_IS_CHOOSE_LINE_NOTY");
						if (isLineNoti) {
							Notification notification = new Notification(
									BLEService.this, 8, content);
							try {
								notification.sendNotifi();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						}
						break;
					}

					default:
						break;
					}
				}
			}).start();

		}
	};
	// Various callback methods defined by the BLE API.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// The state is set before the broadcast so receivers that call getConnectionState see
		// CONNECTED. Service discovery then starts, and its result arrives in
		// onServicesDiscovered.
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "Connected to GATT server.");
				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// discoverServices is called on the field rather than the gatt parameter; both
				// refer to the client created in connect().
				Log.i(TAG, "Attempting to start service discovery:"
						+ mBluetoothGatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// A disconnect counts as a lost link only if CONNECTED had been reached. Coming
				// from CONNECTING, it means the attempt failed, and ACTION_GATT_CONNECTED_FAIL is
				// sent only after the client is closed.
				if (mConnectionState == STATE_CONNECTED) {
					Log.i(TAG, "Disconnected from GATT server.");
					mConnectionState = STATE_DISCONNECTED;
					broadcastUpdate(ACTION_GATT_DISCONNECTED);
					// close() nulls mBluetoothGatt, so reconnecting must go through connect() to
					// build a new client.
					close();
				} else {
					Log.i(TAG, "Connect fail.");
					mConnectionState = STATE_DISCONNECTED;
					disconnect();
					close();
					broadcastUpdate(ACTION_GATT_CONNECTED_FAIL);
				}
			}
		}

		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.i(TAG, "onServicesDiscovered received: " + status);
			// Callers should wait for this broadcast before enabling notifications or writing,
			// because getService finds nothing before discovery and the write helpers would just
			// log.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				// A discovery failure tears down the connection and reports it as disconnected.
				mConnectionState = STATE_DISCONNECTED;
				disconnect();
				close();
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
				Log.w(TAG, "onServicesDiscovered received: " + status);
			}

		}

		// On success this stamps time_send and logs which command the device accepted, picked by
		// the first byte. Only the alarm command produces a broadcast, ACTION_WRITE_ALARM_SUCCESS.
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			Log.i(TAG, "onCharacteristicWrite");
			byte value1[] = characteristic.getValue();
			logMessageSend(value1);
			ParserHelper.getByteValue(value1[0]);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				// Start time for the time_Interval measured in onCharacteristicChanged.
				time_send = System.currentTimeMillis();
				byte[] value = characteristic.getValue();
				int title = ParserHelper.getByteValue(value[0]);
				if (title == 1) {
					Log.i(TAG, "write date time success");
					Log.e(TAG,
							"write date time success value:"
									+ Arrays.toString(value));
				} else if (title == Global.title_set_day_mode) {
					Log.i(TAG, "write day mode success");
					Log.e(TAG,
							"write day mode success value:"
									+ Arrays.toString(value));
				} else if (title == Global.title_set_alarm) {
					broadcastUpdate(ACTION_WRITE_ALARM_SUCCESS);
					System.out.println("ACTION_WRITE_ALARM_SUCCESS");
				} else if (title == Global.title_set_language) {
					Log.i(TAG, "write language success");
				} else if (title == Global.title_set_target) {
					Log.i(TAG, "write target success");
				} else if (title == 0x0d) {
					Log.i(TAG, "write hour success");
				} else if (title == Global.title_set_body) {
					Log.i(TAG, "write body success");
				} else if (title == Global.title_get_activity) {
					Log.i(TAG, "write activity success");
				} else if (title == Global.title_get_activity_count) {
					Log.i(TAG, "write activity_count success");
				} else if (title == Global.title_get_sensor) {
					Log.i(TAG, "write sensor success");
				} else if (title == Global.title_get_sensor_value) {
					Log.i(TAG, "write sensor_value success");
				} else if (title == Global.title_set_lost_mode) {
					Log.i(TAG, "write lostmode success");
				}
			}
		}

		// Synchronized on the service instance, the same monitor as writeCharacteristic,
		// writeCharacteristicDefault and the UUID readCharacteristic. A notification being
		// dispatched and one of those calls therefore never run at once.
		public synchronized void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			System.out.println("onCharacteristicChanged");
			long time_receive = System.currentTimeMillis();
			time_Interval = time_receive - time_send;
			byte[] value = characteristic.getValue();
			logMessageReceive(value);
			int title = ParserHelper.getByteValue(value[0]);
			Log.i(TAG, "onCharacteristicChanged:" + Arrays.toString(value));
			Log.i(TAG,
					characteristic.getUuid().toString() + ",   "
							+ Global.UUID_SPOTA_SERV_STATUS.toString());
			// The upload-status UUIDs are tested before the first-byte title, so their frames
			// always go to ACTION_RECEIVE_UPDATE_RESULST whatever their first byte holds.
			if (characteristic.getUuid().equals(Global.UUID_SPOTA_SERV_STATUS)
					|| characteristic.getUuid().equals(
							Global.UUID_SPOTA_MEM_INFO)) {
				broadcastUpdate(ACTION_RECEIVE_UPDATE_RESULST, KEY_RECEIVE_DATA,
						value);
				Log.i(TAG, "广播升级状态");
			} else if (title == Global.title_receive_sensor_type) {
				Log.i(TAG, "*****广播 sensor type");
				broadcastUpdate(ACTION_RETURN_SENSOR_TYPE, KEY_RECEIVE_DATA,
						value);
			} else if (title == Global.title_receive_sensor_date) {
				Log.i(TAG, "*****广播 sensor data");
				broadcastUpdate(ACTION_RETURN_SENSOR_DATA, KEY_RECEIVE_DATA,
						value);
			} else if (title == Global.title_receive_zoon) {
				Log.i(TAG, "*****广播 zoon");
				broadcastUpdate(ACTION_RETURN_BEACON_ZOON, KEY_RECEIVE_DATA,
						value);
			} else if (title == Global.title_receive_bound_info) {
				Log.i(TAG, "*****广播 bound");
				Log.i("test",
						"在AboutFragment收到解绑成功返回广播，value:"
								+ Arrays.toString(value));
				broadcastUpdate(ACTION_RETURN_BOUND_RESULT, KEY_RECEIVE_DATA,
						value);
			} else if (title == Global.title_receive_version_code) {
				Log.i(TAG,
						"*****广播 version");
				broadcastUpdate(ACTION_RETURN_VERSION_RESULT, KEY_RECEIVE_DATA,
						value);
			} else if (title == Global.title_receive_battery_level) {
				Log.i(TAG, "*****广播 battery");
				broadcastUpdate(ACTION_RETURN_BATTERY, KEY_RECEIVE_DATA, value);
			} else if (title == Global.title_receive_finish_sync) {
				Log.i(TAG, "*****广播 finish sync");
			} else if (title == Global.title_receive_callin) {
				Log.i(TAG, "*****广播 来电提醒");
				broadcastUpdate(ACTION_RETURN_CALLIN_RESULT, KEY_RECEIVE_DATA,
						value);
			} else if (title == Global.title_receive_blood_data) {
				// Blood and current-hour frames are stored in the database here instead of being
				// forwarded as raw bytes.
				receive_blood_data(value);
			} else if (title == Global.title_receive_call_open_result) {
				broadcastUpdate(ACTION_RECEIVE_CALL_STATE_RESULST,
						KEY_RECEIVE_DATA, value);
			} else if (title == Global.title_receive_current_hour_activity) {
				actionReceiveCurrentHourActivity(value);
			} else if (title == Global.title_receive_reset) {
				// The reset reply is broadcast without its payload.
				broadcastUpdate(ACTION_RETURN_RESET);
			} else {
				Log.i(TAG, "*****广播 data");
				broadcastUpdate(ACTION_RECEIVE_DATA, KEY_RECEIVE_DATA,
						characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
		}

		// ACTION_WRITE_DESCRIPTOR confirms that the subscription written by
		// setCharactoristicNotifyAndWriteDescriptor took effect. Any failure status is treated
		// like a dropped link.
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			Log.i("test", "descriptor uuid = " + descriptor.getUuid());
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_WRITE_DESCRIPTOR);
			} else {
				// A descriptor-write failure also tears down the connection and reports it as
				// disconnected.
				mConnectionState = STATE_DISCONNECTED;
				disconnect();
				close();
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// Forwards the value requested by getRssiVal without checking status.
			broadcastRSSI(rssi);
		}
	};

	/**
	 * Parses the frame into HistoryHour rows and saves them as step data under the current profile
	 * ID. ACTION_UPDATE_HOME_UI is sent only after the save, so a receiver that reloads from the
	 * database sees the new rows.
	 */
	private void actionReceiveCurrentHourActivity(byte[] value) {
		int profileID = MainActivity.initProfileID(getApplicationContext());
		List<HistoryHour> historyHours = SyncResultHelper
				.parseCurrentHourActivity(getApplicationContext(), value);
		DatabaseProvider.saveHistoryHour(getApplicationContext(), historyHours,
				profileID, Global.TYPE_DATA_STEP);
		broadcastUpdate(ACTION_UPDATE_HOME_UI);
	}

	/**
	 * Reads byte 1 as sbp and byte 2 as dbp and stamps them with the phone's current date and
	 * time. For example, bytes 120 and 80 store "120/80mmhg". Frames shorter than 3 bytes are
	 * dropped without a trace.
	 */
	private void receive_blood_data(byte[] value) {
		int profileID = MainActivity.initProfileID(getApplicationContext());
		Calendar calendar = Calendar.getInstance();
		if (value.length >= 3) {
			int sbp = ParserHelper.getByteValue(value[1]);
			int dbp = ParserHelper.getByteValue(value[2]);
			String date = FormatHelper.sdf_dd_MM_yyyy
					.format(calendar.getTime());
			// The day is saved in its own row before the reading that refers to it.
			DatabaseProvider.saveBloodDate(getApplicationContext(), date,
					profileID);
			String time = FormatHelper.sdf_HH_mm.format(calendar.getTime());
			String data = sbp + "/" + dbp + "mmhg";
			DatabaseProvider.saveBloodData(getApplicationContext(), date, time,
					data, profileID);
		}
	}

	/**
	 * Integer.toHexString sign-extends a byte, so 0x0f logs as "f" but a negative byte such as -1
	 * logs as "ffffffff".
	 */
	private void logMessageSend(byte[] value) {
		String hex[] = new String[value.length];
		for (int j = 0; j < hex.length; j++) {
			hex[j] = Integer.toHexString(value[j]);
		}
		Log.i(TAG, "发送数据为:" + Arrays.toString(hex));
	}

	private void logMessageReceive(byte[] value) {
		String hex[] = new String[value.length];
		for (int j = 0; j < hex.length; j++) {
			hex[j] = Integer.toHexString(value[j]);
		}
		Log.i(TAG, "接收到的数据为:" + Arrays.toString(hex));
	}

	/**
	 * Each scan hit becomes an ACTION_DEVICE_FOUND broadcast with the device and RSSI under the
	 * standard BluetoothDevice extras. The scan record is not passed on, and a device seen
	 * repeatedly is reported each time.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			Bundle mBundle = new Bundle();
			mBundle.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
			mBundle.putInt(BluetoothDevice.EXTRA_RSSI, rssi);
			Intent intent = new Intent();
			intent.setAction(ACTION_DEVICE_FOUND);
			intent.setPackage(getPackageName());
			intent.putExtras(mBundle);
			sendBroadcast(intent);
		}
	};

	/**
	 * Each command method below builds a frame and writes it to UUID_CHARACTERISTIC_WRITE_AND_READ
	 * in UUID_SERVICE. Most do not check mConnectionState and rely on the write helper's null
	 * checks instead.
	 */
	public void set_date_time() {
		byte[] value = CommandHelper.getDateTimeValue(getApplicationContext());
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void set_target(Context context) {
		byte[] value = CommandHelper.getGoalValue(context);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void set_day_mode(Context context) {
		byte[] value = CommandHelper.getDayModeValue(context);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void set_alarm(Context context) {
		byte[] value = CommandHelper.getAlarmValue(context);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void set_alarm2(Context context) {
		byte[] value = CommandHelper.getAlarmValue2(context);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	/**
	 * Writes a 20-byte frame whose first byte is set and the other 19 are zero. The device's reply
	 * arrives as ACTION_RETURN_RESET.
	 */
	public void set_reset() {
		byte[] value = new byte[20];
		value[0] = (byte) 0x7e;
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void set_call_state() {
		byte[] value = CommandHelper.getOpenPhoneState();
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void set_profile(Context context) {
		byte[] value = CommandHelper.getProfileValue(context);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	/**
	 * This is the only command that checks mConnectionState, so while CONNECTING or DISCONNECTED
	 * the frame is dropped with no log.
	 */
	public void send_notifi(byte[] value) {
		if (getConnectionState() == STATE_CONNECTED) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}

	public void write_camera(int type) {
		byte[] value = CommandHelper.getCameraValue(type);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void get_activity_count() {
		byte[] value = CommandHelper.getActivityCountValue();
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	/**
	 * sn and hour are passed to CommandHelper unchanged. Replies arrive asynchronously through
	 * onCharacteristicChanged, not as a return value.
	 */
	public void get_activity_by_sn(int sn, int hour) {
		byte[] value = CommandHelper.getActivityValue(sn, hour);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void get_sleep_by_sn(int sn, int hour) {
		byte[] value = CommandHelper.getSleepValue(sn, hour);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	/**
	 * A null number, or a null frame from CommandHelper, means nothing is written.
	 */
	public void write_call_reminder(Context context, String number) {
		if (number != null) {
			byte[] value = CommandHelper.getCallValue(context, number);
			if (value != null) {
				writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
						Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
			}
		}
	}

	public void write_sms_reminder(String number) {
		byte[] value = CommandHelper.getSMSValue(number);
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}

	/**
	 * When MyApp.isHeartSetWork is set, the write moves to a thread that spins until
	 * MyApp.isHeartSetContinue is false; otherwise it writes at once. In both cases the log line
	 * below runs immediately, before any threaded write.
	 */
	public void write_call_termination() {
		final byte[] value = CommandHelper.getCallTerminationValue();
		if (value != null) {
			if (MyApp.isHeartSetWork) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						while (true) {
							if (MyApp.isHeartSetContinue) {
								continue;
							} else {
								break;
							}
						}
						// The flag is set back to true before writing, so another call waiting
						// here keeps spinning until the flag is cleared again.
						MyApp.isHeartSetContinue = true;
						writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
								Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
					}
				}).start();
			} else {
				writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
						Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
			}
		}
		Log.i(TAG, "*********** stop call");
	}

	/**
	 * Any reply whose title matches is routed to ACTION_RETURN_BEACON_ZOON.
	 */
	public void get_id() {
		byte[] value = CommandHelper.getZoonValue();
		System.out.println("service:get_id");
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	/**
	 * Uses the same 20-byte layout as set_reset, with a different first byte.
	 */
	public void send_prepareAirUp() {
		byte[] value = new byte[20];
		value[0] = (byte) 0x7F;
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	/**
	 * The state byte is turned into a frame by CommandHelper.getBoundValue. A reply whose title
	 * matches comes back as ACTION_RETURN_BOUND_RESULT.
	 */
	public void set_bound_state(byte state) {
		System.out.println("Service  Bound State:" + state);
		byte[] value = CommandHelper.getBoundValue(state);
		System.out.println("Service  Bound State  value:"
				+ Arrays.toString(value));
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}

	/**
	 * Writes a fixed frame with its first three bytes set and the other 17 zero, built without
	 * CommandHelper.
	 */
	public void set_bound_state_no_confirm() {
		byte[] value = new byte[20];
		value[0] = (byte) 0x0f;
		value[1] = (byte) 0x02;
		value[2] = (byte) 0x01;
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}

	/**
	 * The no-argument getBoundValue builds a query rather than a state change; the answer arrives
	 * as ACTION_RETURN_BOUND_RESULT.
	 */
	public void get_bound_state() {
		byte[] value = CommandHelper.getBoundValue();
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}

	/**
	 * The level comes back as ACTION_RETURN_BATTERY, with the raw frame under KEY_RECEIVE_DATA.
	 */
	public void get_battery_level() {
		byte[] value = CommandHelper.getBatteryValue();
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}

	/**
	 * The reply comes back as ACTION_RETURN_VERSION_RESULT.
	 */
	public void get_version_code() {// 读取固件版本
		byte[] value = CommandHelper.getVersionValue();
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
		}
	}

	public void setTouchVibration(boolean isTouchVibration, int time) {
		byte[] value = CommandHelper
				.getTouchVibrationvalue(isTouchVibration, time);
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
			Log.i("touch vrbration", "value = " + Arrays.toString(value));
		}
	}

	public void set_unit(int type) {
		byte[] value = CommandHelper.getUnitValue(type);
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
			Log.i("test", "unit value = " + Arrays.toString(value));
		}
	}

	public void set_time_format(Context context) {
		byte[] value = CommandHelper.getTimeFormatValue(context);
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
			Log.i("test", "time value = " + value[0] + "  "
					+ value[1]);
		}
	}

	/**
	 * set_heart and set_blood_pressure use writeCharacteristicDefault, a write with response. The
	 * other commands here use no-response writes.
	 */
	public void set_heart(byte type) {
		byte[] value = CommandHelper.getHeartValue(type);
		if (value != null) {
			writeCharacteristicDefault(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
			Log.i("heart", "heart value = " + Arrays.toString(value));
		}
	}

	public void set_blood_pressure(int sbp, int dbp) {
		byte[] value = CommandHelper.getBloodPressure(sbp, dbp);
		writeCharacteristicDefault(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	public void set_lost_mode(int mode) {
		byte[] value = CommandHelper.getLostModeValue(mode);
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
				Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);
	}

	/**
	 * Uses the same 20-byte layout as set_reset, with its own first byte.
	 */
	public void finish_sync() {
		byte[] value = new byte[20];
		value[0] = (byte) 0x71;
		if (value != null) {
			writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE,
					Global.UUID_CHARACTERISTIC_WRITE_AND_READ, value);

		}
	}

	/**
	 * The firmware-image steps write to characteristics in UUID_SERVICE_IMG. Status comes back on
	 * UUID_SPOTA_SERV_STATUS or UUID_SPOTA_MEM_INFO as ACTION_RECEIVE_UPDATE_RESULST, but only
	 * after set_notify_true_img has subscribed.
	 */
	public void set_gpio_map() {
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE_IMG,
				Global.UUID_SPOTA_GPIO_MAP, SkyUpdateHelper.get_gpio_map());
	}

	public void set_mem_dev() {
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE_IMG,
				Global.UUID_SPOTA_MEM_DEV, SkyUpdateHelper.get_mem_dev());
	}

	public void set_mem_dev_end() {
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE_IMG,
				Global.UUID_SPOTA_MEM_DEV, SkyUpdateHelper.get_mem_dev_end());
	}

	public void set_patch_len(int length) {
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE_IMG,
				Global.UUID_SPOTA_PATCH_LEN,
				SkyUpdateHelper.get_patch_len(length));
	}

	/**
	 * Each chunk the caller passes is sent as one no-response write.
	 */
	public void set_patch_data(byte[] value) {
		writeCharacteristic(mBluetoothGatt, Global.UUID_SERVICE_IMG,
				Global.UUID_SPOTA_PATCH_DATA, value);
	}

	/**
	 * The read result goes to onCharacteristicRead, not to a broadcast.
	 */
	public void read_progress() {
		readCharacteristic(mBluetoothGatt, Global.UUID_SERVICE_IMG,
				Global.UUID_SPOTA_MEM_INFO);
	}

	/**
	 * Subscribes to the main notify characteristic. It must follow service discovery, and success
	 * is reported as ACTION_WRITE_DESCRIPTOR.
	 */
	public void set_notify_true() {
		setCharactoristicNotifyAndWriteDescriptor(mBluetoothGatt,
				Global.UUID_SERVICE, Global.UUID_CHARACTERISTIC_NOTI,
				Global.UUID_DESCRIPTOR_CONFIGURATION);
	}

	public void set_notify_true_img() {
		setCharactoristicNotifyAndWriteDescriptor(mBluetoothGatt,
				Global.UUID_SERVICE_IMG, Global.UUID_SPOTA_SERV_STATUS,
				Global.UUID_DESCRIPTOR_CONFIGURATION);
	}

	/**
	 * These action-only broadcasts carry no extras; receivers learn only that the event happened.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	/**
	 * Send broadcast with the given action and put value in intent under the
	 * given key (usually {@link BLEService#KEY_RECEIVE_DATA})
	 * 
	 * @param action
	 *            broadcast action
	 * @param key
	 *            key in intent. extra
	 * @param value
	 *            value in intent. extra
	 */
	private void broadcastUpdate(final String action, String key, byte[] value) {
		final Intent intent = new Intent(action);
		intent.setPackage(getPackageName());
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	private void broadcastRSSI(int rssi) {
		final Intent intent = new Intent(ACTION_READ_REMOVE_RSSI);
		intent.setPackage(getPackageName());
		intent.putExtra(KEY_RSSI_VALUE, rssi);
		sendBroadcast(intent);
	}

	/**
	 * Initializes a reference to the local Bluetooth adapter.
	 * 
	 * @return Return true if the initialization is successful.
	 */
	public boolean initialize() {
		// Each step runs only while its field is null, so repeated calls from onCreate and
		// openBluetooth reuse the cached manager and adapter.
		if (mBluetoothManager == null) {
			// For API level 18 and above, get a reference to BluetoothAdapter
			// through
			// BluetoothManager.
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = mBluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
				return false;
			}
		}
		return true;
	}

	/**
	 * if bluetooth isn't enable, start bluetooth adapter, or return it
	 * directly.
	 * 
	 * @param context
	 *            activity context
	 * @return return BluetoothAdapter
	 */
	public BluetoothAdapter openBluetooth(Activity context) {
		// Returns the adapter even when Bluetooth is still off. The enable prompt's result goes to
		// the activity with REQUEST_ENABLE_BLUETOOTH, so callers must check the result before
		// scanning; null is returned only when no adapter exists.
		if (mBluetoothAdapter == null) {
			boolean isHaveBle = initialize();
			if (!isHaveBle) {
				return null;
			}
		}

		if (!mBluetoothAdapter.isEnabled()) {
			Intent enableIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			context.startActivityForResult(enableIntent, Global.REQUEST_ENABLE_BLUETOOTH);
		}
		return mBluetoothAdapter;
	}

	/**
	 * Connects to the GATT server hosted on the Bluetooth LE device.
	 * 
	 * @param address
	 *            The device address of the destination device.
	 * 
	 * @return Return true if the connection is initiated successfully. The
	 *         connection result is reported asynchronously through the
	 *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 *         callback.
	 */
	public boolean connect(final String address, boolean isReConnect) {
		// Returns true once connectGatt is issued, not once the link is up. With autoConnect
		// false, a failed attempt comes back as STATE_DISCONNECTED while still CONNECTING, which
		// becomes ACTION_GATT_CONNECTED_FAIL.
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		final BluetoothDevice device = mBluetoothAdapter
				.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// Every client uses the same mGattCallback, so every event comes back through the routing
		// above.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		Log.d(TAG, "Trying to create a new connection.");
		mBluetoothDeviceAddress = address;
		// BluetoothDevice.getName can return null, so getDeviceName may be null even after a
		// successful connect.
		mBluetoothDeviceName = device.getName();
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	/**
	 * Disconnects an existing connection or cancel a pending connection. The
	 * disconnection result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
	 * callback.
	 */
	public void disconnect() {
		// The result is asynchronous: STATE_DISCONNECTED reaches onConnectionStateChange, which
		// then closes the client.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	/**
	 * After using a given BLE device, the app must call this method to ensure
	 * resources are released properly.
	 */
	public void close() {
		// A closed client cannot be reused. Setting the field to null makes later helpers log
		// instead of calling into it.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
	}

	/**
	 * Retrieves a list of supported GATT services on the connected device. This
	 * should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * completes successfully.
	 * 
	 * @return A {@code List} of supported services.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
	}

	/**
	 * Returns false when there is no client or the request was not queued. The value arrives later
	 * in onReadRemoteRssi and is broadcast as ACTION_READ_REMOVE_RSSI.
	 */
	public boolean getRssiVal() {
		if (null == mBluetoothGatt)
			return false;
		System.out.println("ReadRssi");
		return mBluetoothGatt.readRemoteRssi();

	}

	/**
	 * Writes an already-prepared characteristic with whatever value and write type it already
	 * carries.
	 */
	public void wirteCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Looks up the service and characteristic on each call. The parameter shadows the field, and
	 * callers pass the field. A null gatt makes the service lookup and then the characteristic
	 * null too, so testing the gatt first keeps that case on the "mBluetoothGatt is null" log.
	 */
	public synchronized void writeCharacteristic(BluetoothGatt mBluetoothGatt,
			UUID uuid_service, UUID uuid_character, byte[] value) {
		BluetoothGattService mBluetoothGattService = getBluetoothGattService(
				mBluetoothGatt, uuid_service);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = getBluetoothGattCharacteristic(
				mBluetoothGattService, uuid_character);
		if (mBluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			mBluetoothGattCharacteristic.setValue(value);
			mBluetoothGattCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
		} else if (mBluetoothGatt == null) {
			Log.i(TAG, "mBluetoothGatt is null");
		} else if (mBluetoothGattCharacteristic == null) {
			Log.i(TAG, "mBluetoothGattCharacteristic is null");
		}
	}

	/**
	 * Same lookup and logging as writeCharacteristic, but uses WRITE_TYPE_DEFAULT, so the device
	 * acknowledges each write.
	 */
	public synchronized void writeCharacteristicDefault(
			BluetoothGatt mBluetoothGatt, UUID uuid_service,
			UUID uuid_character, byte[] value) {
		BluetoothGattService mBluetoothGattService = getBluetoothGattService(
				mBluetoothGatt, uuid_service);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = getBluetoothGattCharacteristic(
				mBluetoothGattService, uuid_character);
		if (mBluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			mBluetoothGattCharacteristic.setValue(value);
			mBluetoothGattCharacteristic
					.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			mBluetoothGatt.writeCharacteristic(mBluetoothGattCharacteristic);
		} else if (mBluetoothGatt == null) {
			Log.i(TAG, "mBluetoothGatt is null");
		} else if (mBluetoothGattCharacteristic == null) {
			Log.i(TAG, "mBluetoothGattCharacteristic is null");
		}
	}

	/**
	 * Looks up the characteristic by UUID and requests a read; the value comes back in
	 * onCharacteristicRead.
	 */
	public synchronized void readCharacteristic(BluetoothGatt mBluetoothGatt,
			UUID uuid_service, UUID uuid_character) {
		BluetoothGattService mBluetoothGattService = getBluetoothGattService(
				mBluetoothGatt, uuid_service);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = getBluetoothGattCharacteristic(
				mBluetoothGattService, uuid_character);
		if (mBluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			mBluetoothGatt.readCharacteristic(mBluetoothGattCharacteristic);
		} else if (mBluetoothGatt == null) {
			Log.i(TAG, "mBluetoothGatt is null");
		} else if (mBluetoothGattCharacteristic == null) {
			Log.i(TAG, "mBluetoothGattCharacteristic is null");
		}
	}

	public void writeDescriptor(BluetoothGatt mBluetoothGatt,
			BluetoothGattDescriptor bluetoothGattDescriptor) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
	}

	/**
	 * Request a read on a given {@code BluetoothGattCharacteristic}. The read
	 * result is reported asynchronously through the
	 * {@code BluetoothGattCallback#onCharacteristicRead(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
	 * callback.
	 * 
	 * @param characteristic
	 *            The characteristic to read from.
	 */

	public void readCharacteristic(BluetoothGatt mBluetoothGatt,
			BluetoothGattCharacteristic characteristic) {
		// This overload takes the characteristic object directly and skips the UUID lookups, but
		// it also checks the adapter.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// The flag is only set locally. The device still needs the descriptor write done by
		// setCharactoristicNotifyAndWriteDescriptor before it sends notifications.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	/**
	 * Sets the local flag, then writes ENABLE_NOTIFICATION_VALUE to the descriptor. If the
	 * descriptor is missing, only the local flag changes and no ACTION_WRITE_DESCRIPTOR follows.
	 */
	public void setCharactoristicNotifyAndWriteDescriptor(
			BluetoothGatt mBluetoothGatt, UUID UUID_SERVICE,
			UUID UUID_CHARACTERISTIC, UUID UUID_DESCRIPTOR) {
		BluetoothGattService mBluetoothGattService = getBluetoothGattService(
				mBluetoothGatt, UUID_SERVICE);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = getBluetoothGattCharacteristic(
				mBluetoothGattService, UUID_CHARACTERISTIC);
		if (mBluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			mBluetoothGatt.setCharacteristicNotification(
					mBluetoothGattCharacteristic, true);
			BluetoothGattDescriptor bluetoothGattDescriptor = mBluetoothGattCharacteristic
					.getDescriptor(UUID_DESCRIPTOR);
			if (bluetoothGattDescriptor != null) {
				bluetoothGattDescriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				mBluetoothGatt.writeDescriptor(bluetoothGattDescriptor);
			}
		} else if (mBluetoothGatt == null) {
			Log.i(TAG, "mBluetoothGatt is null");
		} else if (mBluetoothGattCharacteristic == null) {
			Log.i(TAG, "mBluetoothGattCharacteristic is null");
		}
	}

	/**
	 * Sets the local notification flag on the current client only, without writing the descriptor.
	 */
	public void setCharactoristicNotify(UUID UUID_SERVICE,
			UUID UUID_CHARACTERISTIC) {
		BluetoothGattService mBluetoothGattService = getBluetoothGattService(
				mBluetoothGatt, UUID_SERVICE);
		BluetoothGattCharacteristic mBluetoothGattCharacteristic = getBluetoothGattCharacteristic(
				mBluetoothGattService, UUID_CHARACTERISTIC);
		if (mBluetoothGatt != null && mBluetoothGattCharacteristic != null) {
			mBluetoothGatt.setCharacteristicNotification(
					mBluetoothGattCharacteristic, true);
		} else if (mBluetoothGatt == null) {
			Log.i(TAG, "mBluetoothGatt is null");
		} else if (mBluetoothGattCharacteristic == null) {
			Log.i(TAG, "mBluetoothGattCharacteristic is null");
		}
	}

	private BluetoothGattService getBluetoothGattService(
			BluetoothGatt mBluetoothGatt, UUID UUID_SERVICE) {
		// Returns null for a null client or for an unknown UUID, which includes any lookup before
		// discovery has finished.
		if (mBluetoothGatt != null) {
			BluetoothGattService bluetoothGattService = mBluetoothGatt
					.getService(UUID_SERVICE);
			if (null != bluetoothGattService) {
				return bluetoothGattService;
			} else {
				Log.i(TAG, "getBluetoothGattService, bluetoothgatt get service uuid:"
						+ UUID_SERVICE + " is null");
			}
		} else {
			Log.i(TAG, "mBluetoothGatt is null");
		}
		return null;
	}

	private BluetoothGattCharacteristic getBluetoothGattCharacteristic(
			BluetoothGattService mBluetoothGattService,
			UUID UUID_CHARACTERISTIC) {
		// A null service, as passed on from getBluetoothGattService, gives null here without
		// another lookup.
		if (mBluetoothGattService != null) {
			BluetoothGattCharacteristic bluetoothGattCharacteristic = mBluetoothGattService
					.getCharacteristic(UUID_CHARACTERISTIC);
			if (null != bluetoothGattCharacteristic) {
				return bluetoothGattCharacteristic;
			} else {
				Log.i(TAG, "getBluetoothGattCharacteristic, bluetoothGattServer get characteristic uuid:"
						+ UUID_CHARACTERISTIC + " is null");
			}
		} else {
			Log.i(TAG, "mBluetoothGattServer is null");
		}
		return null;
	}

	// Clears the cached GATT services through the hidden BluetoothGatt.refresh()
	public void refreshDeviceCach() {
		// Calls the non-public BluetoothGatt.refresh by reflection. Any exception, such as
		// NoSuchMethodException where it is absent, is printed and ignored; the Boolean result is
		// not used.
		if (mBluetoothGatt != null) {
			try {
				Method refresh = mBluetoothGatt.getClass().getMethod(
						"refresh");
				if (refresh != null) {
					((Boolean) refresh.invoke(mBluetoothGatt)).booleanValue();
					Log.d(TAG, "refreshDeviceCash");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses the older startLeScan/stopLeScan API. Stopping needs the same callback object, which is
	 * why it lives in a field, and there is no timeout, so the caller must call scan(false).
	 */
	public void scan(boolean start) {
		if (mBluetoothAdapter != null) {
			if (start) {
				mBluetoothAdapter.startLeScan(mLeScanCallback);
			} else {
				mBluetoothAdapter.stopLeScan(mLeScanCallback);
			}
		} else {
			Log.i(TAG, "bluetoothadapter is null");
		}
	}

}
