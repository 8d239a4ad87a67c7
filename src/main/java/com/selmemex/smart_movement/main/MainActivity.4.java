package com.selmemex.smart_movement.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.AppHelper;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.SaveAsyncTask;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SosHelper;
import com.selmemex.smart_movement.helper.SyncHelper;
import com.selmemex.smart_movement.helper.SyncResultHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.helper.MainDialogHelper;
import com.selmemex.smart_movement.main.helper.MainFragmentHelper;
import com.selmemex.smart_movement.main.settings.AboutFragment;
import com.selmemex.smart_movement.main.settings.AlarmFragment;
import com.selmemex.smart_movement.main.settings.AlarmSetFragment;
import com.selmemex.smart_movement.main.settings.BloodPressureFragment;
import com.selmemex.smart_movement.main.settings.BoundFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment;
import com.selmemex.smart_movement.main.settings.BoundScanFragment0509;
import com.selmemex.smart_movement.main.settings.DayTimeFragment;
import com.selmemex.smart_movement.main.settings.GoalFragment;
import com.selmemex.smart_movement.main.settings.HeartSettingFragment;
import com.selmemex.smart_movement.main.settings.LanguageSelectFragment;
import com.selmemex.smart_movement.main.settings.ProfileFragment;
import com.selmemex.smart_movement.main.settings.TouchVibrationFragment;
import com.selmemex.smart_movement.service.BLEService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends FragmentActivity
		implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener, ProfileFragment.OnProfileUpdateListener,
		HomeFragment.OnHomeUpdateListener, BoundScanFragment.OnScanUpdateListener,
		BoundScanFragment0509.OnScanUpdateListener0509, BoundFragment.OnBoundUpdateListener,
		AlarmSetFragment.OnAlarmSetUpdateListener, DayTimeFragment.OnDayTimeListener,
		AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener,
		TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener,
		HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener,
		BloodPressureFragment.CallBack {
	public static boolean isBleOn = false;

	private ProgressDialog dialog_bounding;// bounding dialog

	private RadioButton radio_home;// home button

	private RadioButton radio_heart,radio_sleep,radio_me;// tab buttons


    private Timer timer_scan_timeout;// device scan timeout
	private Timer timer_scan_again;
	private Timer timer_unbound_timeout;// unbound timeout
	private Timer timer_setting_timeout;

	private Timer timer_sync_delay;
	private Timer timer_sync_timeout;
	private Timer timer_sync_process_timeout;
	private Timer listen_time_change_bu_user ;

	private MainFragmentHelper mainHelper;// main fragment change

	private TextView text_message;// alert dialog message
	private View view_progress;

	// date
	private Calendar currentdate;
	private FragmentManager fMgr = getSupportFragmentManager();

	private Dialog dialog_sync;
	private MyApp mApp;

	private String TAG = "MainActivity";
	private List<HistoryHour> stepHourList = new ArrayList<>();
	private List<HistoryHour> sleepHourList = new ArrayList<>();
	private boolean isClosedByUser = false;
	private boolean isSyncing = false;
	private int profileID = -1;
	private Calendar markSyncTime;

	/**
	 * 1 after a connect request; set to -1 whenever a scan begins.
	 */
	private int ble_state;

	private boolean isSH08Before20150928;

	/**
	 * While true, actionClickSync does nothing.
	 */
	private boolean isGettingBoundState;
	private ImgVersion imgVersion;

	private boolean isScanDevice;
	// 用来监测用户是否手动改变时间
	private long currentTime;
	private Calendar currentDate;

	@SuppressLint("HandlerLeak")
	public Handler myHandler;

	private boolean isSH08orSH06Before20160501;

	private int connectTimes;
	private boolean isDisconnect;
	private DialogInterface.OnKeyListener myOnKeyListener;
	private boolean isSmartMovement0509Connectting;
	private boolean isSmartMovement0608Connectting;

	/**
	 * 绑定第二步(第一步参见 actionReceviceBoundInfo 方法)：绑定
	 */
	private void boundDo() {
		// Order matters: the address is saved first, and isGettingBoundState is cleared before
		// actionClickSync, which does nothing while that flag is true.
		DeviceHelper.saveBandAddress(MyApp.getIntance().mService.getDeviceAddress());
		// 绑定成功清除该用户今天的历史记录
		DatabaseProvider.deleteADayHistoryHour(this, initProfileID(this),CalendarHelper.getToday());
		DialogHelper.hideDialog(dialog_bounding);
		DatabaseProvider.deleteADayHistoryHour(this, profileID,CalendarHelper.getToday());
		isGettingBoundState = false;
		actionClickSync();
	}

	/**
	 * 绑定第一步(第二步参见 boundDo 方法)：得到绑定信息
	 *
	 * @param intent
	 *            收到的返回数据
	 */
	private void actionReceviceBoundInfo(Intent intent) {
		byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
		// value[1] selects the kind of reply and value[2] its status. A null array or one shorter
		// than three bytes throws here.
		if (value[1] == 0) {
			// Status 0 starts the bind sync (1111) with its process timer. Any other status means
			// the band is already bound, so only the flag is cleared.
			if (value[2] == 0) {
				System.out.println("actionReceiveDescriptor:开始绑定");

				syncData(1111);
				startSyncProcessTimer(1111);
			} else {
				// 已被绑定
				System.out.println("actionReceiveDescriptor:已被绑定");
				isGettingBoundState = false;
			}
			// Both outcomes then sync: at once on the home tab, otherwise after the 9999 delay.
			if (radio_home.isChecked()) {
				actionClickSync();
			} else {
				timerSetSyncDelay(9999);
				startSyncProcessTimer(9999);
			}

			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Connect_success));

		} else if (value[1] == 2) {
			isGettingBoundState = false;
			if (value[2] == 0) {
				if (radio_home.isChecked()) {
					actionClickSync();
				} else {
					timerSetSyncDelay(9999);
					mechanismSync();
				}
			}
		}
	}

	/**
	 * connect to device
	 *
	 * @param deviceAddress
	 */
	private void connnect(String deviceAddress) {
		// ble_state 1 marks a connect already requested, so later scan hits for the same device
		// are ignored until a scan start resets it to -1. Scanning is stopped before connecting.
		if (ble_state != 1) {
			ble_state = 1;
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
				MyApp.getIntance().mService.connect(deviceAddress, false);
			}
		}
	}

	private String addressBounded;

	/**
	 * scan action
	 *
	 * @param intent
	 *            scan result
	 */
	private void actionFoundBoundDevice(Intent intent) {

		BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);
		if (DeviceHelper.isDeviceOk(device)) {
			String deviceAddress = device.getAddress();
			String deviceName = device.getName();
			addressBounded = DeviceHelper.getBoundDeviceAddress();
			Log.i("bound", "deviceAddress = " + deviceAddress + ",    deviceName=" + deviceName);
			Log.i("bound",
					"boundAddress = " + addressBounded + ",   tempAddress = " + DeviceHelper.getDeviceAddressTemp());
			// have been bounded
			if (addressBounded != null) {
				// The match is by prefix, not equality.
				if (deviceAddress.startsWith(addressBounded)) {
					connnect(deviceAddress);
				}
			} else {
				// With no bound band, a name match only sets isScanDevice. A connect still needs
				// the temporary address chosen earlier.
				deviceName = deviceName.trim();
				if (deviceName.startsWith(DeviceHelper.getDeviceName())) {
					isScanDevice = true;
				}
				String devicetemp = DeviceHelper.getDeviceAddressTemp();
				if (devicetemp != null) {
					if (deviceAddress.startsWith(devicetemp)) {
						connnect(deviceAddress);
					}
				}
			}
		}
	}

    private void actionReceiveDescriptor() {
        // A new connection resets the retry count and clears the temporary address, so a later
        // scan will not reconnect to it.
        isDisconnect = false;
		connectTimes = 0;
		DeviceHelper.setDeviceAddressTemp(null);
		System.out.println("actionReceiveDescriptor");
		addressBounded = DeviceHelper.getBoundDeviceAddress();
		System.out.println("actionReceiveDescriptor    addressBounded:" + addressBounded);

		setSyncAll();
		if (addressBounded != null) {

			AboutFragment frag_about = (AboutFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");

			// While the about screen reports an update in progress, return before any sync or
			// toast is started.
			if (frag_about != null) {
				boolean isUpdate = frag_about.isUpdating();
				if (isUpdate == true) {
					return;
				}
			}

			if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isHMFitness()||DeviceHelper.isI8()||DeviceHelper.isI7PLUS()||DeviceHelper.isI10()) {
				// The bounding flag is one-shot: it is cleared here, and the delayed sync (65)
				// replaces the immediate one.
				if (SyncHelper.isBounding0509()) {
					// 正在绑定
					SyncHelper.setIsBounding0509(false);
					timerSetSyncDelay(65);
					startSyncProcessTimer(65);
				} else {
					// 非绑定重连,自动同步数据
					if (radio_home.isChecked()) {
						actionClickSync();
					} else if (radio_heart.isChecked()) {
						// 心率界面，隐藏同步对话框
						DialogHelper.hideDialog(dialog_sync);
					} else {
						// 其他界面，不做事情
					}
				}
				ToastHelper.getInstance(getApplicationContext())
             	.showToast(getString(R.string.Dialog_Connect_success));
			} else {
				String strVersion = VersionHelper.getVersionWatch();
				// While the watch version is still "--", nothing is synced here.
				if (!strVersion.equals("--")) {
					ImgVersion imgVersion = VersionHelper.parserImgVersion(strVersion);
					isSH08orSH06Before20160501 = SleepHelper.isSH08orSH06Before20160501(imgVersion);
					System.out.println("actionReceiveDescriptor isSH08orSH06Before20160501:" + isSH08orSH06Before20160501);

					// These older firmware versions take sync 3333, with no toast.
					if (isSH08orSH06Before20160501) {
						syncData(3333);
					} else {
						actionClickSync();
						ToastHelper.getInstance(getApplicationContext())
								.showToast(getString(R.string.Dialog_Connect_success));
					}
				}
			}
		} else {
			// Non-Nordic devices set the bound state before the next bind step runs.
			if (!DeviceHelper.isNordic()) {
				setBoundState();
			}
			actionDoBoundNext();
		}
    }

	private void startThreadListenDateChange() {

		// Runs on its own thread, once per second, with no initial delay. It compares the
		// day-of-month of currentdate with now, so it fires when the day changes.
		ScheduledExecutorService excutorService = Executors.newScheduledThreadPool(1);
		excutorService.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				int lastDate = currentdate.get(Calendar.DATE);
				Calendar now = Calendar.getInstance();
				int nowDate = now.get(Calendar.DATE);
				Log.i("changeSync", "lastDate:" + lastDate);
				Log.i("changeSync", "nowDate:" + nowDate);
				if (lastDate != nowDate) {
					Log.i("changeSync", "日期改变");
					actionDateChange();
				}
				currentDate = now;
			}
		}, 0, 1000, TimeUnit.MILLISECONDS);

	}
	private void startThreadListenTimeChangeByUser() {
		listen_time_change_bu_user = new Timer();
		listen_time_change_bu_user.schedule(new TimerTask() {
			@Override
			public void run() {
				long time_change_time = System.currentTimeMillis();
				Log.i("changeSync", "currentTime-time_change_time=" + Math.abs(currentTime -time_change_time));
				// 允许200毫秒误差
				if (Math.abs(currentTime - time_change_time) > 1200) {
					Log.i("changeSync", "手动改变时间");
					setSyncAll();
				}
				currentTime = time_change_time;
			}
		}, 0, 1000);
	}
	private void actionReceiveBattery(Intent intent) {
		Log.i(TAG, "receive battery back");
		byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
		receiveBattery(value);

		TimerHelper.cancelTimer(timer_sync_delay);
		TimerHelper.cancelTimer(timer_sync_timeout);

		// The battery reply ends a sync. Timers are always cancelled, but the collected step and
		// sleep hours are saved only if a sync was running.
		if (isSyncing) {
			timerSetSyncDelay(113);

			TimerHelper.cancelTimer(timer_sync_process_timeout);

			SaveAsyncTask taskSave = new SaveAsyncTask(this, stepHourList, sleepHourList, profileID, dialog_sync,
					myHandler);
			taskSave.execute(null, null, null); // 这个是进行异步处理的开始

			TimerHelper.cancelTimer(timer_sync_timeout);
		}
	}

	private void actionBluetoothStateChange(Intent intent) {
		Log.i(TAG, "bluetooth state change");
		// A missing extra defaults to STATE_OFF and is handled as Bluetooth off.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
		if (state == BluetoothAdapter.STATE_ON) {
			Log.i(TAG, "bluetooth enable");
			isClosedByUser = false;
			isBleOn = true;
			BoundScanFragment frag_scan = (BoundScanFragment) fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");

			BoundScanFragment0509 frag_scan0509 = (BoundScanFragment0509) fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			// An open scan screen is refreshed instead of starting a scan from here.
			if (frag_scan != null || frag_scan0509 != null) {
				mainHelper.updateScanFragment(true);
			} else {
				boolean flag = true;
				// The AppHelper.isBackground result picks between updateBluetoothScan(true) and
				// updateBluetoothScan(false).
				boolean isPermittingFlag = AppHelper.isBackground(this);
				if (isPermittingFlag) {
					if (flag) {
						Log.i(TAG, "updateBluetoothScan true");
						updateBluetoothScan(true);
					}
				} else {
					Log.i(TAG, "updateBluetoothScan false");
					updateBluetoothScan(false);
				}
			}
		} else if (state == BluetoothAdapter.STATE_OFF) {
			cancelAllTimer();
			mainHelper.updateScanFragment(false);
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}
		} else if (state == BluetoothAdapter.STATE_TURNING_OFF) {
			// Set while Bluetooth is turning off; cleared again when it turns on.
			isClosedByUser = true;
		}
	}

	// 日期变更 更新
	private void actionDateChange() {
		Log.i("date", "date changed");
		mainHelper.updateHomeAndSleep(false, true);
	}

	// 收到版本号
	private void actionReceiveVersion(Intent intent) {
		Log.i(TAG, "receive version back");
		byte[] value = intent.getByteArrayExtra("com.selmemex.smart_movement.le.UPADTEDATA");
		String version = SyncResultHelper.parseVersion(value);
		Log.i(TAG, "receive version back version:" + version);
		VersionHelper.setVersionWatch(version);
		imgVersion = VersionHelper.parserImgVersion(version);
		isSH08Before20150928 = SleepHelper.isSH08Before20150928(imgVersion);
		isSH08orSH06Before20160501 = SleepHelper.isSH08orSH06Before20160501(imgVersion);
		// A version reply triggers the delayed sync (1) and its process timer.
		timerSetSyncDelay(1);
		startSyncProcessTimer(1);
	}

	private void actionClickSync() {
		System.out.println("actionClickSync");
		// No sync while the bind state is being read. Syncing needs the home tab and a connected
		// service; otherwise a scan is requested instead.
		if (!isGettingBoundState) {
			if (radio_home.isChecked()
					&& MyApp.getIntance().mService != null
					&& MyApp.getIntance().mService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

				// isSyncing keeps a second request from opening another dialog or restarting the
				// sync.
				if (!isSyncing) {
					dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null,myOnKeyListener);
					text_message.setText(getString(R.string.Dialog_synchronizing));
					text_message.setTypeface(mApp.face);
					markSyncTime = Calendar.getInstance();
					syncData(112);
					startSyncProcessTimer(112);
					isSyncing = true;
				}
			} else {
				updateBluetoothScan(false);
			}
		}
	}

	private void setIsCanClick(boolean clickFalg) {
		radio_heart.setClickable(clickFalg);
		radio_me.setClickable(clickFalg);
		radio_sleep.setClickable(clickFalg);
		radio_home.setClickable(clickFalg);
	}
	public void beginScanDevice(BLEService mService) {
		// Resetting ble_state lets connnect accept the next matching device.
		ble_state = -1;
		if (MyApp.getIntance().mService != null) {
			if (mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan");
				boolean isNeedPosion = SosHelper.checkPositionServiceIsOpen(this);
				// Without location services the alert is shown and no scan starts.
				if (!isNeedPosion) {
					DialogHelper.showAlertDialog_2_for_scan(this );
					return;
				}
				if (radio_home.isChecked() || radio_heart.isChecked()) {
					dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null,myOnKeyListener);
					text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
					text_message.setTypeface(mApp.face);
				}else{
					// The 0509 and 0608 flags are one-shot: each is cleared when its dialog is
					// shown.
					if (isSmartMovement0509Connectting) {
						isSmartMovement0509Connectting = false;
						dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null,myOnKeyListener);
						text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
						text_message.setTypeface(mApp.face);
					}else if (isSmartMovement0608Connectting) {
						isSmartMovement0608Connectting = false;
						dialog_bounding= MainDialogHelper.showProgressDialog(MainActivity.this, dialog_bounding, getString(R.string.Bound_double_click),myOnKeyListener);
						dialog_bounding.setMessage(getString(R.string.Dialog_Bluetooth_connecting) );
					}
				}
				// Request code 10; the scan starts here only when the permission is already
				// granted.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				   ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
				}else{
					scanOrConnect();
				}
			}
		}

	}

	private void scanOrConnect() {
		MyApp.getIntance().mService.scan(true);
	}

	private void hiddenSyncDialog() {
		DialogHelper.hideDialog(dialog_sync);
		ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_connect_fail));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The temporary device address is not kept across a saved instance state.
		DeviceHelper.setDeviceAddressTemp(null);
	}

	/**
	 * Background cycle: scan 3 s, stop, wait 10 s, repeat, so one round takes 13 s. The cycle ends
	 * when connected, when mService is null, or when location services are off.
	 */
	private void beginScanDevice_background() {
		ble_state = -1;
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (MyApp.getIntance().mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan *** background");
				boolean isNeedPosion = SosHelper.checkPositionServiceIsOpen(this);
				if (isNeedPosion) {
					MyApp.getIntance().mService.scan(true);
					stopScan_background();
				}
			}
		}
	}

	private void stopScan_background() {
		// Cancelling first keeps at most one pending stop timer.
		TimerHelper.cancelTimer(timer_scan_timeout);
		timer_scan_timeout = new Timer();
		timer_scan_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.i(TAG, "no scan bound device, stop scan *** background");
				MyApp.getIntance().mService.scan(false);
				beginScanDeviceAgain();
			}
		}, 3000);
	}

	private void beginScanDeviceAgain() {
		ble_state = -1;
		TimerHelper.cancelTimer(timer_scan_again);
		timer_scan_again = new Timer();
		timer_scan_again.schedule(new TimerTask() {
			@Override
			public void run() {
				beginScanDevice_background();
			}
		}, 10000);
	}

	public void beginScanDevice(boolean isListDevice) {
		ble_state = -1;
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (MyApp.getIntance().mService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
				Log.i(TAG, "no connected device, begin to scan");
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this , new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
				}else{
					boolean isNeedPosion = SosHelper.checkPositionServiceIsOpen(this);
					if (!isNeedPosion) {
						DialogHelper.showAlertDialog_2_for_scan(this );
						return;
					}
					MyApp.getIntance().mService.scan(true);

				}
				// The stop timer is scheduled even when the permission was only requested: 30 s
				// when listing devices, 5 s otherwise, then message 11 is posted.
				stopScanAndConnectToDevice(isListDevice);
			}
		}
	}

	private void stopScanAndConnectToDevice(boolean isListDevice) {
		TimerHelper.cancelTimer(timer_scan_timeout);
		timer_scan_timeout = new Timer();
		timer_scan_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				MyApp.getIntance().mService.scan(false);
				if (myHandler != null) {
					myHandler.sendEmptyMessage(11);
				}
			}
		}, isListDevice ? 30000 : 5000);
	}

	/**
	 * Restarts the 15 s timeout; if nothing cancels it, message 16 is posted.
	 */
	private void mechanismSync() {
		TimerHelper.cancelTimer(timer_sync_timeout);
		timer_sync_timeout = new Timer();
		timer_sync_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				if (myHandler != null) {
					myHandler.sendEmptyMessage(16);
				}
			}
		}, 15000);
    }

    /**
     * Restarts the 5 s unbind timeout; message 28 is posted when it runs out.
     */
    private void mechanismUnboundTimeout() {
        TimerHelper.cancelTimer(timer_unbound_timeout);
        timer_unbound_timeout = new Timer();
        timer_unbound_timeout.schedule(new TimerTask() {
            @Override
            public void run() {
                if (myHandler != null) {
                    myHandler.sendEmptyMessage(28);
                }
            }
        }, 5000);
    }

	/**
	 * Restarts the 5 s settings timeout; message 29 is posted when it runs out.
	 */
	private void mechanismSettingTimeout() {
		TimerHelper.cancelTimer(timer_setting_timeout);
		timer_setting_timeout = new Timer();
		timer_setting_timeout.schedule(new TimerTask() {
			@Override
			public void run() {
				if (myHandler != null) {
					myHandler.sendEmptyMessage(29);
				}
			}
		}, 5000);
	}

}
