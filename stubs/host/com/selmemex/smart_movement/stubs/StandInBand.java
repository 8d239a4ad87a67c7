// Stand-in for the BLE wristband (SH09-family band; a device that can't be had here), for runs and
// tests under Robolectric's Bluetooth shadows. It advertises to the app's LE scan, accepts the GATT
// connection (service fff0: commands written to fff1, notifications from fff2 once its 2902
// descriptor is enabled), and answers each 20-byte frame the app writes with the frame the app's own
// parsers read (reply title = request title | 0x80), computed from the data it is given: hourly steps
// and sleep grades per day, battery, version text, heart readings. Every written frame is recorded.
// Replies and pushes are posted to the main looper (idle it to deliver them).
package com.selmemex.smart_movement.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selmemex.smart_movement.global.Global;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInBand {
	/** The band keeps at most this many days (the ring of slots the app walks, sn 0..15). */
	private static final int MAX_DAYS = 16;
	private static final int EMPTY = 0xFFFF;

	/** Advertised name (DeviceHelper / BoundScanFragment0509 match it) and address. */
	public String name = "SH09";
	public String address = "C0:FF:EE:00:00:09";
	/** Signal strength, advertised and answered to the app's readRemoteRssi (-100 is out of reach). */
	public volatile int rssi = -60;
	/** Firmware version text, "yyyyMMdd.TYPE.NUMBER[.VERSION]" as VersionHelper.parserImgVersion reads it (max 19 chars). */
	public String version = "20170801.SH09.1.NX";
	/** Battery in %; sent as the model's frame has it (see the 0x30 answer). */
	public int battery = 80;
	/** Band-side bound flag: the answer to the bound query, set by bind / unbind frames. */
	public boolean bound;
	/** "yyyy-MM-dd" (LocalDate.toString()) -> 24 hourly step counts (16-bit; 0xFFFF = no data). */
	public final Map<String, int[]> steps = new HashMap<>();
	/** "yyyy-MM-dd" -> 24 hourly sleep words (16-bit, one grade nibble per quarter hour; 0xFFFF = none). */
	public final Map<String, int[]> sleep = new HashMap<>();
	/** Readings (bpm) handed out one per heart "get" while a heart test runs; 0 when used up. */
	public final Queue<Integer> heartReadings = new ConcurrentLinkedQueue<>();
	/** Every frame the app wrote to fff1, in order. */
	public final List<byte[]> written = new CopyOnWriteArrayList<>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothAdapter adapter;
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;
	private volatile boolean notifying;
	private boolean heartTesting;

	private final Runnable advertiser = new Runnable() {
		@Override
		public void run() {
			if (!isConnected()) {
				advertise();
			}
			main.postDelayed(this, 500);
		}
	};

	/** Turns the phone's Bluetooth on, makes the band known to the adapter and starts advertising every 500 ms. */
	public StandInBand install() {
		Context context = RuntimeEnvironment.getApplication();
		adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		setAdvertising(true);
		return this;
	}

	/** Advertising every 500 ms while not connected (on after install()). */
	public void setAdvertising(boolean on) {
		main.removeCallbacks(advertiser);
		if (on) {
			main.post(advertiser);
		}
	}

	/** One advertisement to every LE scan the app has running. */
	public void advertise() {
		shadowOf(device).setName(name);
		for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			cb.onLeScan(device, rssi, scanRecord());
		}
	}

	public boolean isConnected() { return gatt != null && shadowOf(gatt).isConnected(); }

	/** True once the app has enabled notifications (descriptor 2902) on this connection. */
	public boolean isNotifying() { return notifying; }

	/** Frames the app wrote with this title, in order. */
	public List<byte[]> written(int title) {
		List<byte[]> list = new ArrayList<>();
		written.stream().filter(w -> (w[0] & 0xFF) == title).forEach(list::add);
		return list;
	}

	/** Link loss: the band drops the connection (the app hears STATE_DISCONNECTED). */
	public void disconnect() {
		if (isConnected()) {
			shadowOf(gatt).notifyDisconnection(address);
		}
	}

	/** The band's own 0x9E push: this hour's steps so far (also kept in its history). */
	public void pushCurrentHourSteps(int count) {
		LocalDate today = LocalDate.now();
		int hour = LocalTime.now().getHour();
		steps.computeIfAbsent(today.toString(), k -> new int[24])[hour] = count;
		byte[] f = frame(Global.title_receive_current_hour_activity);
		putDate(f, 1, today);
		f[5] = (byte) hour;
		putWord(f, 6, word(count));
		push(f);
	}

	/** A blood-pressure reading measured on the band: 0xD8 [sbp, dbp]. */
	public void pushBloodPressure(int sbp, int dbp) {
		push(new byte[] { (byte) Global.title_receive_blood_data, (byte) sbp, (byte) dbp });
	}

	/** The band's key pressed in camera mode: 0xD1 [.., 1 = press]. */
	public void pushCameraKey() {
		push(new byte[] { (byte) Global.title_receive_press_key, 0, 1 });
	}

	/** A heart test started (true) or stopped (false) on the band itself: 0xD6 [5, 1/0]. */
	public void pushHeartTest(boolean start) {
		heartTesting = start;
		push(new byte[] { (byte) Global.title_receive_heart, 5, (byte) (start ? 1 : 0) });
	}

	/** Any other notification (padded to 20 bytes), sent as the band would. */
	public void push(byte[] frame) {
		main.post(() -> deliver(frame));
	}

	// ---- GATT side ----

	private void accept(BluetoothGatt g) {
		BluetoothGattService service = new BluetoothGattService(Global.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(Global.UUID_CHARACTERISTIC_WRITE_AND_READ,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE);
		BluetoothGattCharacteristic noti = new BluetoothGattCharacteristic(Global.UUID_CHARACTERISTIC_NOTI,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		noti.addDescriptor(new BluetoothGattDescriptor(Global.UUID_DESCRIPTOR_CONFIGURATION,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(write);
		service.addCharacteristic(noti);
		ShadowBluetoothGatt sg = shadowOf(g);
		sg.addDiscoverableService(service);
		sg.allowCharacteristicNotification(noti);
		sg.setRssi(rssi);
		gatt = g;
		notify = noti;
		notifying = heartTesting = false;
		app = sg.getGattCallback();
		sg.setGattCallback(new Link(app));
		main.post(() -> sg.notifyConnection(address));
	}

	/** Sits between the shadow and the app's callback: forwards everything, and hands written frames to the band. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGattCallback app;

		Link(BluetoothGattCallback app) { this.app = app; }

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			notifying &= newState == BluetoothProfile.STATE_CONNECTED;
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
			final byte[] w = ch.getValue().clone();
			written.add(w);
			app.onCharacteristicWrite(g, ch, status);
			main.post(() -> answer(w));
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) { app.onCharacteristicRead(g, ch, status); }

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) { app.onCharacteristicChanged(g, ch); }

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			if (d.getUuid().equals(Global.UUID_DESCRIPTOR_CONFIGURATION)) {
				notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int value, int status) { app.onReadRemoteRssi(g, rssi, status); }
	}

	/** A notification from fff2, as the app's callback receives it (main thread). */
	private void deliver(byte[] f) {
		if (!isConnected() || !notifying) {
			return;
		}
		notify.setValue(Arrays.copyOf(f, 20));
		app.onCharacteristicChanged(gatt, notify);
	}

	// ---- the band's answers ----

	private void answer(byte[] w) {
		int title = w[0] & 0xFF;
		byte[] f = ack(w);
		switch (title) {
		case Global.title_get_version_code: // 0xF0 + ASCII version text in bytes 1..19
			f = frame(Global.title_receive_version_code);
			byte[] text = version.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(text, 0, f, 1, Math.min(text.length, 19));
			break;
		case 0x30: // battery: 0xB0 [level]: % from the old "Wristband" (SH06/SH08), fifths 0..5 from the others (the app shows x20 %)
			f = new byte[] { (byte) Global.title_receive_battery_level, (byte) (name.equals("Wristband") ? battery : Math.round(battery / 20f)) };
			break;
		case Global.title_get_activity_count: // 0x90 [sn, count, year/100, year%100, month, day]
			int count = dayCount();
			f = new byte[] { (byte) Global.title_receive_activity_count, (byte) (count - 1), (byte) count, 0, 0, 0, 0 };
			putDate(f, 3, LocalDate.now());
			break;
		case Global.title_get_activity:
			f = block(Global.title_receive_activity, w[1] & 0xFF, w[2] & 0xFF, steps);
			break;
		case Global.title_get_sleep:
			f = block(Global.title_receive_sleep, w[1] & 0xFF, w[2] & 0xFF, sleep);
			break;
		case Global.title_set_lost_mode: // 0x0F [0 bound query, 2 bind (1) / unbind (0), 3 lost mode]
			if (w[1] == 0) {
				f[2] = (byte) (bound ? 1 : 0);
			} else if (w[1] == 2) {
				bound = w[2] == 1;
			}
			break;
		case Global.title_set_heart: // 0x56 [0 start, 1 stop, 2 get, 3/4 alarm] -> 0xD6 [sub, 0 = ok or bpm]
			if (w[1] == 0 || w[1] == 1) {
				heartTesting = w[1] == 0;
			} else if (w[1] == 2) {
				Integer bpm = heartTesting ? heartReadings.poll() : null;
				f[2] = (byte) (bpm == null ? 0 : bpm);
			}
			break;
		case Global.title_get_zoon: // 0xC1, zone id in bytes 2..5: zone 0
			f = frame(Global.title_receive_zoon);
			break;
		case 0x7E: // factory reset: history and binding are gone
			steps.clear();
			sleep.clear();
			bound = false;
			heartTesting = false;
			f = frame(Global.title_receive_reset);
			break;
		case Global.title_set_date_time: case Global.title_set_day_mode: case Global.title_set_alarm:
		case Global.title_set_alarm2: case Global.title_set_target: case Global.title_set_body:
		case Global.title_set_time_format: case Global.title_set_touch_vibration: case Global.title_set_unit:
		case Global.title_set_callin: case Global.title_set_message: case Global.title_set_finish_sync:
		case Global.title_ctrl_screen: // camera mode -> 0xD0
		case 0x2F: // call-state switch (07N0) -> 0xAF [.., 0 = ok]
		case 0x57: // blood-pressure calibration -> 0xD7 [.., 0 = started]
			break;
		default: // app notifications (0x22), firmware-update preparation (0x7F): no answer
			return;
		}
		deliver(f);
	}

	/** The usual answer: [title | 0x80, request byte 1 echoed, 0 = ok]. */
	private static byte[] ack(byte[] w) {
		byte[] f = frame((w[0] & 0xFF) | 0x80);
		f[1] = w[1];
		return f;
	}

	/**
	 * Six hours of one day slot: [title, year/100, year%100, month, day, first hour, 6 x 16-bit
	 * big-endian values, 0, 0]. Slot sn (0..count-1) holds the day count-1-sn days before today; an
	 * unknown slot answers year bytes 0xFF. Hours without data, and today's hours to come, are 0xFFFF.
	 */
	private byte[] block(int title, int sn, int hour, Map<String, int[]> data) {
		byte[] f = frame(title);
		int count = dayCount();
		if (sn >= count || hour > 18) {
			f[1] = (byte) 0xFF;
			f[2] = (byte) 0xFF;
			return f;
		}
		LocalDate today = LocalDate.now();
		LocalDate day = today.minusDays(count - 1 - sn);
		int now = LocalTime.now().getHour();
		int[] values = data.get(day.toString());
		putDate(f, 1, day);
		f[5] = (byte) hour;
		for (int i = 0; i < 6; i++) {
			int h = hour + i;
			boolean none = values == null || h >= values.length || (day.equals(today) && h > now);
			putWord(f, 6 + 2 * i, none ? EMPTY : word(values[h]));
		}
		return f;
	}

	/** Days held: from the oldest day given (steps or sleep) up to today, 1..16. */
	private int dayCount() {
		LocalDate today = LocalDate.now();
		Set<String> days = new HashSet<>(steps.keySet());
		days.addAll(sleep.keySet());
		long count = 1;
		for (String day : days) {
			count = Math.max(count, ChronoUnit.DAYS.between(LocalDate.parse(day), today) + 1);
		}
		return (int) Math.min(count, MAX_DAYS);
	}

	/** Advertising data: flags, complete local name, 16-bit service uuid fff0. */
	private byte[] scanRecord() {
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		byte[] r = Arrays.copyOf(new byte[] { 2, 0x01, 0x06, (byte) (n.length + 1), 0x09 }, 9 + n.length);
		System.arraycopy(n, 0, r, 5, n.length);
		System.arraycopy(new byte[] { 3, 0x03, (byte) 0xF0, (byte) 0xFF }, 0, r, 5 + n.length, 4);
		return r;
	}

	private static byte[] frame(int title) {
		byte[] f = new byte[20];
		f[0] = (byte) title;
		return f;
	}

	private static void putDate(byte[] f, int i, LocalDate d) {
		f[i] = (byte) (d.getYear() / 100);
		f[i + 1] = (byte) (d.getYear() % 100);
		f[i + 2] = (byte) d.getMonthValue();
		f[i + 3] = (byte) d.getDayOfMonth();
	}

	private static void putWord(byte[] f, int i, int v) {
		f[i] = (byte) (v >> 8);
		f[i + 1] = (byte) v;
	}

	/** A data value as a 16-bit word (0xFFFF and above read as "no data"). */
	private static int word(int v) {
		return Math.max(0, Math.min(v, EMPTY));
	}
}
