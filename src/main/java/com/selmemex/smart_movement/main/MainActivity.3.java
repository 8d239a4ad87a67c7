package com.selmemex.smart_movement.main;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.ImgVersion;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.AppHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.HeartHelper;
import com.selmemex.smart_movement.helper.LaguageHelper;
import com.selmemex.smart_movement.helper.SkyUpdateHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.SplashHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.VersionHelper;
import com.selmemex.smart_movement.main.basefragment.KeyDownListener;
import com.selmemex.smart_movement.main.helper.MainBleHelper;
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
import com.selmemex.smart_movement.service.MessageNotificationService;
import com.tencent.tauth.Tencent;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener,
		ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener,
		BoundScanFragment.OnScanUpdateListener, BoundScanFragment0509.OnScanUpdateListener0509,
		BoundFragment.OnBoundUpdateListener, AlarmSetFragment.OnAlarmSetUpdateListener,
		DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener,
		TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener,
		HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener,
		BloodPressureFragment.CallBack {

	/**
	 * This is a static field shared across instances. onResume reads it and resets it.
	 */
	public static boolean isBleOn = false;
	private ImageView iv_main_guide;
	private RadioButton radio_home;
	private RadioButton radio_sleep;
	private RadioButton radio_heart;
	private RadioButton radio_me;
	private Vibrator vib;
	private String serviceVersion;
	// 是否正在振动
	private boolean isVibrating = false;
	// 是否用户主动关闭蓝牙连接
	private boolean isClosedByUser = false;
	private boolean isSyncing = false;
	private FragmentManager fMgr = getSupportFragmentManager();
	private KeyDownListener keyDownListener;
	private GestureDetector gestureDetector;
	private boolean isNewStartupMan;
	private MyApp mApp;
	private MainFragmentHelper mainHelper;
	/**
	 * Set to -1 until onCreate reads the stored profile.
	 */
	private int profileID = -1;
	private int times_sync;
	private Dialog dialog_sync;
	private ProgressDialog dialog_bounding;
	private ProgressDialog dialog_unbounding;
	private ProgressDialog dialog_setting;
	private boolean isGettingBoundState;
	// 需要升级的图片包的版本号
	private String serviceVersion_img;
	private TextView text_max, text_avg, text_min, text_week, text_month, month_text_max, month_text_min,
			month_text_avrager;
	// 设备图片版本号
	private ImgVersion imgVersion;
	private boolean isSH08Before20150928;
	private Timer listen_date_change;
	private Timer listen_time_change_bu_user;
	private Timer timer_bound_timeout;
	private Timer timer_no_response;
	private Timer timer_read_rssi;
	private Timer timer_scan_again;
	private Timer timer_scan_timeout;
	private Timer timer_setting_timeout;
	private Timer timer_sync_delay;
	private Timer timer_sync_timeout;
	private Timer timer_unbound_timeout;

	@SuppressLint("HandlerLeak")
	public Handler myHandler;
	private GestureDetector.SimpleOnGestureListener MyGestureDetector;
	private BroadcastReceiver phoneReceive;
	private BroadcastReceiver SMSReceiver;
	private BroadcastReceiver myBLEBroadcastReceiver;
	private int connectTimes;
	private boolean isDisconnect;
	private String addressBounded;
	private ServiceConnection myServiceConnection;
	private ServiceConnection mServiceConnectedDownload;
	private BroadcastReceiver localeChangedReceiver;
	private boolean isUnBounding;

	/**
	 * listen_date_change and listen_time_change_bu_user are not cancelled here, so they survive
	 * connect failures and disconnects. destroy_2 cancels both, and unBoundDo cancels the second.
	 */
	private void cancelAllTimer() {
		TimerHelper.cancelTimer(timer_bound_timeout);
		TimerHelper.cancelTimer(timer_scan_timeout);
		TimerHelper.cancelTimer(timer_read_rssi);
		TimerHelper.cancelTimer(timer_no_response);
		TimerHelper.cancelTimer(timer_sync_timeout);
		TimerHelper.cancelTimer(timer_scan_again);
		TimerHelper.cancelTimer(timer_unbound_timeout);
		TimerHelper.cancelTimer(timer_setting_timeout);
		TimerHelper.cancelTimer(timer_sync_delay);
	}

	/**
	 * The fragment is reused by tag so repeated calls never add a second ProfileFragment.
	 */
	private void showProfileFragment() {
		radio_me.setChecked(true);
		Fragment fragment_profile = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_PROFILE");
		if (fragment_profile == null) {
			fragment_profile = new ProfileFragment();
			FragmentHelper.addFragment(fMgr, fragment_profile, "FRAGMENT_SETTINGS_PROFILE");
		} else {
			FragmentHelper.showFragment(fMgr, fragment_profile);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before super.onCreate, which reads this bundle to restore fragments; removing
		// the entry after that call would have no effect.
		if (savedInstanceState != null) {
			savedInstanceState.remove("Android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		mainHelper = new MainFragmentHelper(this);
		profileID = initProfileID(MainActivity.this);

		isNewStartupMan = SplashHelper.getNewStartDevice();

		gestureDetector = new GestureDetector(this, MyGestureDetector);
		int densityDpi = ChartHelper.getDensityDpi(this);
		ChartHelper.setTextSize(densityDpi);
		imgVersion = VersionHelper.parserImgVersion(VersionHelper.getVersionWatch());
		isSH08Before20150928 = SleepHelper.isSH08Before20150928(imgVersion);
		mApp = (MyApp) getApplication();

		initUI();
		initMultApp(2);
		initSMSReceiver();

		initBroadcastReceiver();
		initServiceConnection();
		initServiceDownload();

		VersionHelper.checkVersionUpdate(this, myHandler, 0);

		CheckIsNotifyEnable();
	}

	/**
	 * The listener is re-enabled only when this package already holds notification access. Without
	 * that access the toggle is skipped.
	 */
	private void CheckIsNotifyEnable() {
		boolean bEnavke = isNotificationListenerServiceEnabled(getApplicationContext());
		if (bEnavke == true) {
			// 已有通知使用权时重新启用通知监听服务
			toggleNotificationListenerService();
		}
	}

	/**
	 * Disabling and then re-enabling the listener component makes the system rebind
	 * MessageNotificationService. The order matters because the last call leaves it enabled.
	 * DONT_KILL_APP keeps the running process alive across both changes.
	 */
	private void toggleNotificationListenerService() {
		PackageManager pm = getPackageManager();
		pm.setComponentEnabledSetting(new ComponentName(this, MessageNotificationService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		pm.setComponentEnabledSetting(new ComponentName(this, MessageNotificationService.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	private boolean isNotificationListenerServiceEnabled(Context context) {
		boolean ret = false;
		Set<String> packageNames = NotificationManagerCompat.getEnabledListenerPackages(context);
		if (packageNames.contains(context.getPackageName())) {
			ret = true;
		}
		return ret;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 8, 9 and 10 pair with permission requests made elsewhere in the app. An empty
		// grantResults (a cancelled request) counts as denied. Code 8 opens the app update dialog
		// (type 0) and code 9 the image package dialog (type 1), each only if a server version was
		// already received.
		if (requestCode == 8) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (serviceVersion != null) {
					MainDialogHelper.showUpdateDialog(MainActivity.this,
							getString(R.string.app_name) + "  " + serviceVersion, 0, fMgr, myHandler);
				}
			}
		} else if (requestCode == 9) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (serviceVersion_img != null) {
					MainDialogHelper.showUpdateDialog(MainActivity.this, serviceVersion_img, 1, fMgr, myHandler);
				}
			}
		} else if (requestCode == 10) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 同意后才执行后续操作
				beginScanDevice(mApp.mService);
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		Log.i("mainactivity", "main onResume");
		initFont();
		// isBleOn is static and is cleared after handling, so one setting triggers at most one
		// rescan. The rescan is skipped while a scan fragment is on screen, since that fragment
		// drives scanning itself.
		if (isBleOn) {
			BoundScanFragment fragment = (BoundScanFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			BoundScanFragment0509 fragment_0509 = (BoundScanFragment0509) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			if (fragment == null && fragment_0509 == null) {
				TimerHelper.cancelTimer(timer_scan_again);
				TimerHelper.cancelTimer(timer_scan_timeout);
				updateBluetoothScan(false);
			}
			isBleOn = false;
		}

		super.onResume();
	}

	/**
	 * Maps a locale to the device's language index, or returns -1 when nothing matches.
	 * Locale.equals compares language, country and variant, so "en_CA" or "es_ES" gives -1. Only
	 * bare "sv", "nl", "es" and "ru" match, along with the listed constants such as "zh", "zh_CN"
	 * and "zh_TW".
	 */
	private int getLanguageType(Locale locale) {
		int languageType = -1;

		if (locale.equals(Locale.CHINESE)) {
			languageType = 0;
		} else if (locale.equals(Locale.CHINA)) {
			languageType = 0;
		} else if (locale.equals(Locale.JAPAN)) {
			languageType = 9;
		} else if (locale.equals(Locale.JAPANESE)) {
			languageType = 9;
		} else if (locale.equals(Locale.ENGLISH)) {
			languageType = 2;
		} else if (locale.equals(Locale.US)) {
			languageType = 2;
		} else if (locale.equals(Locale.UK)) {
			languageType = 2;
		} else if (locale.equals(Locale.FRENCH)) {
			languageType = 4;
		} else if (locale.equals(Locale.FRANCE)) {
			languageType = 4;
		} else if (locale.equals(Locale.GERMAN)) {
			languageType = 5;
		} else if (locale.equals(Locale.GERMANY)) {
			languageType = 5;
		} else if (locale.equals(Locale.ITALIAN)) {
			languageType = 7;
		} else if (locale.equals(Locale.ITALY)) {
			languageType = 7;
		} else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
			languageType = 1;
		} else if (locale.equals(new Locale("sv"))) {
			languageType = 3;
		} else if (locale.equals(new Locale("nl"))) {
			languageType = 6;
		} else if (locale.equals(new Locale("es"))) {
			languageType = 8;
		} else if (locale.equals(new Locale("ru"))) {
			languageType = 10;
		}

		return languageType;
	}

	/**
	 * Entering the foreground drops pending scan timers and switches to a foreground scan. onStop
	 * switches back to a background scan.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		TimerHelper.cancelTimer(timer_scan_again);
		TimerHelper.cancelTimer(timer_scan_timeout);
		updateBluetoothScan(false);
	}

	@Override
	protected void onStop() {
		boolean isBackgroundScan = true;
		if (isBackgroundScan) {
			updateBluetoothScan(true);
		} else {
			if (MyApp.getIntance().mService != null) {
				MyApp.getIntance().mService.scan(false);
			}
			TimerHelper.cancelTimer(timer_scan_timeout);
		}
		super.onStop();
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * All four receivers therefore have to have been registered during onCreate before this runs.
	 */
	private void destroy_2() {
		connectTimes = 0;
		Log.i("mainactivity", "main onDestroy");
		cancelAllTimer();
		if (isVibrating) {
			vib.cancel();
		}
		MyApp.isHeartSetContinue = false;
		MyApp.isHeartSetWork = false;
		DeviceHelper.setDeviceAddressTemp(null);
		MyApp.getIntance().setSlidingDrawer(null);
		// The shared service references are cleared before unbinding, so no other screen reaches a
		// service that is going away.
		MyApp.getIntance().mService = null;
		MyApp.getIntance().mServiceDownload = null;
		unbindService(myServiceConnection);
		unbindService(mServiceConnectedDownload);
		unregisterReceiver(SMSReceiver);
		unregisterReceiver(myBLEBroadcastReceiver);
		unregisterReceiver(phoneReceive);
		unregisterReceiver(localeChangedReceiver);
		DeviceHelper.setBatteryLevel(-1);
		TimerHelper.cancelTimer(listen_time_change_bu_user);
		TimerHelper.cancelTimer(listen_date_change);
		DialogHelper.dismissDialog(dialog_bounding);
		DialogHelper.dismissDialog(dialog_sync);
		DialogHelper.dismissDialog(dialog_setting);
	}

	@Override
	protected void onDestroy() {
		destroy_2();
		Log.i("type", "main ondestroy");
		// This broadcast goes out after cleanup, so receivers see the activity already released.
		sendBroadcast(new Intent("com.selmemex.smart_movement.ACTION_FINISH_MAIN_OK"));
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Tencent SDK receives every result first, whatever the request code, with no listener
		// attached.
		Tencent.onActivityResultData(requestCode, resultCode, data, null);
		// 11: 请求打开蓝牙
		if (requestCode == 11 && resultCode == RESULT_OK) {
			BoundScanFragment fragment = (BoundScanFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN");
			BoundScanFragment0509 fragment_0509 = (BoundScanFragment0509) fMgr
					.findFragmentByTag("FRAGMENT_SETTINGS_BOUND_SCAN_0509");
			if (fragment == null && fragment_0509 == null) {
				String addressBounded = DeviceHelper.getBoundDeviceAddress();
				if (addressBounded == null) {
					ToastHelper.getInstance(getApplicationContext()).showToast(
							getString(R.string.Dialog_Please_bound_your_watch_firstly));
				}
			}
		} else if (requestCode == 11 && resultCode == RESULT_CANCELED) {
			mainHelper.updateScanFragment(false);
		}
	}

	public void setKeyDownListener(KeyDownListener keyDownListener) {
		this.keyDownListener = keyDownListener;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A registered KeyDownListener takes the back key and consumes it. Only when none is set
		// does the exit dialog appear.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyDownListener != null) {
				keyDownListener.onKeyDown();
				return true;
			} else {
				MainDialogHelper.showExitDialog(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showMainGuide() {
		boolean isCn = LaguageHelper.isCn(getApplicationContext());
		if (isCn) {
			Glide.with(this).load(R.drawable.image_main_guide_cn).centerCrop().into(iv_main_guide);
		} else {
			Glide.with(this).load(R.drawable.image_main_guide_en).centerCrop().into(iv_main_guide);
		}
		iv_main_guide.setVisibility(View.VISIBLE);
	}

	private void hiddenDialogAndStopSearching() {
		DialogHelper.hideDialog(dialog_sync);
		DialogHelper.hideDialog(dialog_bounding);
		DialogHelper.hideDialog(dialog_setting);
		DialogHelper.hideDialog(dialog_unbounding);
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
		}
	}

	private void ContinueHeartTest() {
		// Continuation is flagged only while a heart-rate setting is in progress.
		if (MyApp.isHeartSetWork) {
			MyApp.isHeartSetContinue = true;
		}
	}

	/**
	 * BluetoothDevice.createBond needs API 19. It returns false when bonding could not be started.
	 */
	@TargetApi(19)
	private boolean creatBound(BluetoothDevice btDevice) {
		boolean result = false;
		result = btDevice.createBond();
		return result;
	}

	private void upDateText() {
		radio_home.setText(getString(R.string.Movement));
		radio_heart.setText(getString(R.string.Heart_Rate));
		radio_sleep.setText(getString(R.string.Sleep));
		radio_me.setText(getString(R.string.Me));

		text_week.setText(R.string.Movement_The_Last_7_Days);
		text_month.setText(R.string.Movement_The_Last_30_Days);
		text_avg.setText(R.string.Heart_avrager_mark);
		text_max.setText(R.string.Heart_max_mark);
		text_min.setText(R.string.Heart_min_mark);
		month_text_avrager.setText(R.string.Heart_avrager_mark);
		month_text_max.setText(R.string.Heart_max_mark);
		month_text_min.setText(R.string.Heart_min_mark);
	}

	private void receiveSetLostModeSuccess() {
		boolean isLostModeBand = HeartHelper.getIsBoundModeOn();
		boolean isLostModePhone = HeartHelper.getIsBoundModeOn();
		if (!isLostModeBand) {
			// 2: 已连接
			if (MyApp.getIntance().mService != null
					&& MyApp.getIntance().mService.getConnectionState() == 2) {
				MyApp.getIntance().mService.set_lost_mode(0);
			}
		}

		if (!isLostModePhone) {
			vib.cancel();
			isVibrating = false;
		}
	}

	/**
	 * mService is dereferenced without a null check, so the service must be bound when a
	 * connection event arrives.
	 */
	private void actionConnected() {
		MyApp.getIntance().mService.scan(false);
		// 一旦连接，profileID即刻更新
		profileID = initProfileID(MainActivity.this);
		TimerHelper.cancelTimer(timer_scan_again);
		TimerHelper.cancelTimer(timer_scan_timeout);
	}

	private void actionConnectFail() {
		isSyncing = false;
		DialogHelper.hideDialog(dialog_sync);
		DialogHelper.hideDialog(dialog_bounding);
		receiveBattery(null);
		times_sync = 0;
		isGettingBoundState = false;
		MainBleHelper.disconnect();
		cancelAllTimer();
		if (!isClosedByUser) {
			long lastUpdateTime = SkyUpdateHelper.getLastUpdateTime(this);
			// Auto-rescan runs only when the user did not close the link and the last update was
			// over 20 * 1000 = 20000 ms ago. The long cast keeps the arithmetic in long. A
			// background scan runs when the app is in the background, a foreground scan otherwise.
			if (System.currentTimeMillis() - lastUpdateTime > (long) 20 * 1000) {
				boolean isBackgroundScan = true;
				boolean isInBackground = AppHelper.isBackground(this);
				if (isInBackground) {
					if (isBackgroundScan) {
						updateBluetoothScan(true);
					}
				} else {
					updateBluetoothScan(false);
				}
			}
		}
		mainHelper.updateScanFragment(false);
	}

	private void actionDisconnect() {
		isDisconnect = true;
		isGettingBoundState = false;
		times_sync = 0;
		isSyncing = false;
		receiveBattery(null);
		mainHelper.updateScanFragment(false);
		DialogHelper.hideDialog(dialog_sync);
		DialogHelper.hideDialog(dialog_bounding);
		cancelAllTimer();
		if (isVibrating) {
			vib.cancel();
		}
		if (!isClosedByUser) {
			long lastUpdateTime = SkyUpdateHelper.getLastUpdateTime(this);
			// Same rescan rule as on connect failure: the user must not have closed the link, and
			// more than 20000 ms must have passed since the last update.
			if (System.currentTimeMillis() - lastUpdateTime > (long) 20 * 1000) {
				boolean isBackgroundScan = true;
				boolean isInBackground = AppHelper.isBackground(this);
				if (isInBackground) {
					if (isBackgroundScan) {
						updateBluetoothScan(true);
					}
				} else {
					updateBluetoothScan(false);
				}
			}
		}
	}

	private void actionReceiveRssi(Intent intent) {
		// A missing RSSI extra falls back to 0.
		int rssi = intent.getIntExtra("KEY_RSSI_VALUE", 0);
		sendLostMode(rssi);
	}

	private void actionDoBoundNext() {
		AboutFragment fragment_about = (AboutFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ABOUT");
		if (fragment_about != null) {
			boolean isUpdating = fragment_about.isUpdating();
			// A bind response is ignored while the About screen is updating, so binding does not
			// interfere with the update.
			if (isUpdating) {
				Log.i("bound", "在主Activity收到绑定返回广播，正在升级，不做任何处理");
				return;
			}
		}
		boundDo();
	}

	private void unBoundDo() {
		// The isUnBounding flag makes this run once per unbind request. Duplicate or late
		// callbacks after the first do nothing.
		if (isUnBounding) {
			isUnBounding = false;
			DialogHelper.hideDialog(dialog_unbounding);
			TimerHelper.cancelTimer(timer_unbound_timeout);
			DeviceHelper.unBoundDevice(this);
			MainBleHelper.disconnect();
			// Version "--" and battery -1 are written so that screens read back an unbound state.
			// Battery -1 is also the value set on destroy.
			VersionHelper.setVersionWatch("--");
			DeviceHelper.setBatteryLevel(-1);

			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.About_Unbound_succeeded));
			mainHelper.updateBoundFragment();
			TimerHelper.cancelTimer(listen_time_change_bu_user);
		}
	}

}
