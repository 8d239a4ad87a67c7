package com.selmemex.smart_movement.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HeartDaily;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.ClsUtils;
import com.selmemex.smart_movement.helper.DBHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.SosHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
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
import com.selmemex.smart_movement.view.LineValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.achartengine.GraphicalView;

public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener, ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener, BoundScanFragment.OnScanUpdateListener, BoundScanFragment0509.OnScanUpdateListener0509,
		BoundFragment.OnBoundUpdateListener, AlarmSetFragment.OnAlarmSetUpdateListener, DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener, TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener, HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener,
		BloodPressureFragment.CallBack {

	private Dialog dialog_sync;
	private View view_progress;
	private TextView text_message;
	private ProgressDialog dialog_bounding;
	private ProgressDialog dialog_setting;
	private ProgressDialog dialog_unbounding;
	private SlidingDrawer slidingDrawer;
	private RadioButton radio_heart, radio_home;

	private GestureDetector gestureDetector;
	private FragmentManager fMgr = getSupportFragmentManager();

	private MyApp mApp;
	
	private MainFragmentHelper mainHelper;
	
	private boolean isSH08orSH06Before20160501;

	private Timer timer_bound_timeout;
	private Timer timer_scan_timeout;
	private Timer timer_sync_process_timeout;
	private boolean isSyncing = false;
	/**
	 * -1 until a profile is chosen; it is passed as-is to the database queries.
	 */
	private int profileID = -1;
	private int sn = 0;
	private boolean isChange;
	private boolean isUnBounding;
	private boolean isUpDataScanStart;
	private boolean isSmartMovement0509Connectting;
	private boolean isSmartMovement0608Connectting;

	@Override
	public void onBloodPressureSave(int sbp, int dbp) {
		// Any state other than 2 counts as not connected. The values are not sent; myHandler gets
		// message 30 instead.
		if (MyApp.getIntance().mService == null || MyApp.getIntance().mService.getConnectionState() != 2) {
			myHandler.sendEmptyMessage(30);
			return;
		}
		MyApp.getIntance().mService.set_blood_pressure(sbp, dbp);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	/**
	 * Callers use this for its side effect: while a heart setting is working, it clears
	 * isHeartSetContinue. It returns true only in that case.
	 */
	private boolean isHeartTesting() {
		boolean istesting = false;
		if (MyApp.isHeartSetWork) {
			MyApp.isHeartSetContinue = false;
			return true;
		}
		return istesting;
	}

	@Override
	public void onDateUpdate(Calendar currentDate) {
		this.currentDate = currentDate;
		// Charts reload only while the drawer is open. The heart tab reloads heart data and any
		// other tab reloads hourly history, each for the month of currentDate.
		if (slidingDrawer.isOpened()) {
			if (radio_heart.isChecked()) {
				if (heart_month != null) {
					heart_month.clear();
				}
				heart_month = DBHelper.getMonthHeartDailyList(this, profileID, currentDate);
				showHeartMonthChart(currentDate);
				showHeartWeekChart(currentDate);
			} else {
				if (historyHourList_month != null) {
					historyHourList_month.clear();
				}
				historyHourList_month = DBHelper.getMonthHistoryHourList(this, profileID, currentDate);
				showAwakeMonthChart(currentDate);
				showAwakeWeekChart(currentDate);
			}
		}
	}

	/**
	 * Sends sync type 1112, then marks the unbind as in progress and arms its timeout before
	 * scanning stops and the unbind runs.
	 */
	@Override
	public void onBoundUpdate() {
		if (MyApp.getIntance().mService == null) {
			return;
		}
		syncData(1112);
		isUnBounding = true;
		dialog_unbounding = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_unbounding, getString(R.string.Bound_unbounding), myOnKeyListener);
		mechanismUnboundTimeout();
		MyApp.getIntance().mService.scan(false);
		unBoundDo();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = false;
		int xEvent;
		float xValue;
		int max;
		int average;
		int min;
		if (null != mChartView_heart_week && v.getId() == mChartView_heart_week.getId()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// start
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					xEvent = (int) event.getX();
					xValue = getXValue(xEvent, xArray_week);
					max = heartDailyList_weekly.get(index_week).getMax();
					average = heartDailyList_weekly.get(index_week).getAverage();
					min = heartDailyList_weekly.get(index_week).getMin();
					// The weekly overlay spans 7 points and shows the max, average and min of the
					// entry at index_week.
					line_value.setDrawData(xValue, 7, getString(R.string.Heart_max) + max, getString(R.string.Heart_avrager) + average, getString(R.string.Heart_min) + min, MyApp.getIntance().face);
					break;
				case MotionEvent.ACTION_UP:
					// stop; a downward swipe closes the drawer
					line_value.setDrawData(0, 7, "", "", "", MyApp.getIntance().face);
					endX = (int) event.getX();
					endY = (int) event.getY();
					// A swipe closes the drawer only if it moves down more than 100 px and drifts
					// sideways less than 100 px either way. Example: a swipe from (200,50) to
					// (250,180) goes down 130 and sideways 50, so it closes.
					if (endY - startY > 100) {
						if (endX - startX < 100 && endX - startX > -100) {
							if (true == slidingDrawer.isOpened()) {
								slidingDrawer.animateClose();
							}
						}
					}
					break;
			}
			flag = true;
		} else if (null != mChartView_heart_month && v.getId() == mChartView_heart_month.getId()) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// start
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					xEvent = (int) event.getX();
					xValue = getXValue_month(xEvent, xArray_month);
					max = heartDailyList_monthly.get(index_month).getMax();
					average = heartDailyList_monthly.get(index_month).getAverage();
					min = heartDailyList_monthly.get(index_month).getMin();
					// The monthly overlay spans 30 points and reads the entry at index_month.
					line_value_month.setDrawData(xValue, 30, getString(R.string.Heart_max) + max, getString(R.string.Heart_avrager) + average, getString(R.string.Heart_min) + min, MyApp.getIntance().face);
					break;
				case MotionEvent.ACTION_UP:
					// stop; a downward swipe closes the drawer
					line_value_month.setDrawData(0, 30, "", "", "", MyApp.getIntance().face);
					endX = (int) event.getX();
					endY = (int) event.getY();
					if (endY - startY > 100) {
						if (endX - startX < 100 && endX - startX > -100) {
							if (true == slidingDrawer.isOpened()) {
								slidingDrawer.animateClose();
							}
						}
					}
					break;
			}
			flag = true;
		} else {
			// Touches outside the two heart charts go to the gesture detector. Chart touches are
			// always consumed.
			flag = gestureDetector.onTouchEvent(event);
		}
		return flag;
	}

	@Override
	public void onScanStartScan() {
		if (MyApp.getIntance().mService != null) {
			BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
			if (mBtAdapter != null) {
				if (mBtAdapter.isEnabled()) {
					beginScanDevice(false);
				}
			}
		}
	}

	@Override
	public void onHomeStartSync() {

		BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
		if (mBtAdapter != null) {
			if (mBtAdapter.isEnabled()) {

				String addressBounded = DeviceHelper.getBoundDeviceAddress();
				// Sync needs either a bound address or a temporary one; with neither, the user is
				// asked to bind first.
				if (addressBounded == null && DeviceHelper.getDeviceAddressTemp() == null) {
					ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Please_bound_your_watch_firstly));
				} else {
					actionClickSync();
				}

			}
		}
	}

	@Override
	public void onScanStopScan(boolean isHidden) {
		// A hidden scan page also drops the helper's connection. The service connection is kept
		// only when a device is already bound.
		if (isHidden) {
			MainBleHelper.disconnect();
		}
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (DeviceHelper.getBoundDeviceAddress() == null) {
				MyApp.getIntance().mService.disconnect();
			}
		}
		TimerHelper.cancelTimer(timer_bound_timeout);
		TimerHelper.cancelTimer(timer_scan_timeout);
		DialogHelper.hideDialog(dialog_bounding);
		DialogHelper.hideDialog(dialog_sync);
	}

	@Override
	public void onAlarmSetUpdate(int alarmId) {
		AlarmFragment alarmFrag = (AlarmFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
		if (alarmFrag != null) {
			alarmFrag.updateAlarm(alarmId);
		}
		// Alarm ids above 3 use sync type 42, and ids 3 and below use type 3. onAlarmUpdate uses
		// the same split.
		if (alarmId > 3) {
			syncData(42);
		} else {
			syncData(3);
		}
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onDayTimeUpdate() {
		mainHelper.updateHomeAndSleep(false, false);
		isHeartTesting();
		// Only SH08 or SH06 units with isSH08orSH06Before20160501 set use sync type 2. Every other
		// device uses type 1.
		if (DeviceHelper.isSH05orSH09()) {
			syncData(1);
		} else if (DeviceHelper.isSH08() || DeviceHelper.isSH06()) {
			if (isSH08orSH06Before20160501) {
				syncData(2);
			} else {
				syncData(1);
			}
		} else {
			syncData(1);
		}
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onAlarmUpdate(int alarmID) {
		isHeartTesting();
		if (alarmID > 3) {
			syncData(42);
		} else {
			syncData(3);
		}
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onAboutUpdateApk() {
		if (MyApp.getIntance().mServiceDownload != null) {
			MyApp.getIntance().mServiceDownload.start();
		}
	}

	@Override
	public void onAboutUpdateImg() {
		radio_home.setChecked(true);
		updateBluetoothScan(false);
	}

	@Override
	public void onUpDataScanStart(boolean isUpDataScanStart) {
		this.isUpDataScanStart = isUpDataScanStart;
	}

	@Override
	public void onTouchVibrationUpdate() {		
		isHeartTesting();
		syncData(84);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onScanStartScan0509() {
		if (MyApp.getIntance().mService != null) {
			BluetoothAdapter mBtAdapter = MyApp.getIntance().mService.openBluetooth(this);
			if (mBtAdapter != null) {
				if (mBtAdapter.isEnabled()) {
					beginScanDevice(false);
				}
			}
		}
	}

	/**
	 * Unlike onScanStopScan, isHidden is not checked here, so the helper connection is left alone.
	 */
	@Override
	public void onScanStopScan0509(boolean isHidden) {
		if (MyApp.getIntance().mService != null) {
			MyApp.getIntance().mService.scan(false);
			if (DeviceHelper.getBoundDeviceAddress() == null) {
				MyApp.getIntance().mService.disconnect();
			}
		}
		TimerHelper.cancelTimer(timer_bound_timeout);
		TimerHelper.cancelTimer(timer_scan_timeout);
		DialogHelper.hideDialog(dialog_bounding);
		DialogHelper.hideDialog(dialog_sync);
	}

	@Override
	public void onBoundSuccess(boolean isDeviceChanged, int deviceType) {		
		initMultApp(2);
		// Device types 2 to 9 switch straight to the home tab. Any other type is marked so
		// connectDevice shows the bounding dialog instead of the sync dialog.
		if (deviceType == 2
				|| deviceType == 3
				|| deviceType == 4
				|| deviceType == 5
				|| deviceType == 6
				|| deviceType == 7
				|| deviceType == 8
				|| deviceType == 9){
			radio_home.setChecked(true);
		}else{
			isSmartMovement0608Connectting = true;
			isDisconnect = true;
		}
		connectDevice();
	}
	
	/**
	 * Does nothing when the service is missing or already in state 2. ble_state is always reset to
	 * -1 first.
	 */
	private void connectDevice(){
		ble_state = -1;
		if (MyApp.getIntance().mService != null) {
			if (MyApp.getIntance().mService.getConnectionState() != 2) {
				Log.i(TAG, "no connected device, begin to scan");

				// Without the position service the scan is not started; an alert is shown instead.
				if (!SosHelper.checkPositionServiceIsOpen(this)) {
					DialogHelper.showAlertDialog_2_for_scan(this);
				} else {
					if(radio_home.isChecked()||radio_heart.isChecked()){
						dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null, myOnKeyListener);
						text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
						text_message.setTypeface(mApp.face);
					}else{
						// The flags only matter when neither the home nor the heart tab is
						// checked. Each flag is cleared as soon as its dialog is shown, so it
						// applies to one connect only.
						if (isSmartMovement0509Connectting) {
							isSmartMovement0509Connectting = false;
							dialog_sync = MainDialogHelper.showSyncDialog(MainActivity.this, dialog_sync, view_progress, null, myOnKeyListener);
							text_message.setText(getString(R.string.Dialog_Bluetooth_connecting));
							text_message.setTypeface(mApp.face);
						} else if (isSmartMovement0608Connectting) {//onBoundSuccess
							isSmartMovement0608Connectting = false;
							dialog_bounding = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_bounding, getString(R.string.Bound_double_click), myOnKeyListener);
							dialog_bounding.setMessage(getString(R.string.Dialog_Bluetooth_connecting));
						}
					}
				}
			}
		}
	}

	@Override
	public void onLanguageUpdate() {
		// Every main fragment is removed before the fonts are reloaded for the new language.
		mainHelper.removeAllMainFragment();
		initFont();
	}

	@Override
	public void onUpdateUiOk() {
		initMultApp(2);
		radio_home.setChecked(true);
	}
	
	@Override
	public void onBoundSuccessSmart0608(boolean isDeviceChanged) {
		// A changed device gets the same handling as a language change. Otherwise the home tab is
		// shown.
		if (isDeviceChanged) {
			onLanguageUpdate();
		} else {
			radio_home.setChecked(true);
		}
	}

	@Override
	public void onHeartStartSync() {
		updateBluetoothScan(false);
	}

	@Override
	public void onHeartSettingUpdate() {
		isHeartTesting();
		syncData(86);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting, getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
	}

	@Override
	public void onHeartStopSync() {
		isChange = true;
	}

	@SuppressLint("NewApi")
	private void doRequestPari(final Intent intent) {
		final String PIN = "1234";
		final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

		if (btDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
			Log.i("bound", "已经绑定");
		} else {
			Log.i("bound", "没有绑定");

			try {
				Log.i("bound", "invoke setpin :" + btDevice);
				if (btDevice != null && btDevice.getName() != null && btDevice.getName().startsWith("SH09")) {
					Log.i("bound", "devicesh09");
					Log.i("bound", "devicesh09:" + btDevice.getName());
					ClsUtils.setPin(BluetoothDevice.class, btDevice, PIN);
					ClsUtils.createBond(BluetoothDevice.class, btDevice);
					ClsUtils.cancelPairingUserInput(BluetoothDevice.class, btDevice);
				}
			} catch (Exception e) {
				Log.i("bound", "e = " + e);
			}

		}
	}

	/**
	 * Starts a 1 s timer that resends the request once on the first tick and reports a timeout on
	 * the second, so a stalled sync gives up after about 2 s. Any earlier sync timer is cancelled
	 * first so only one runs, and nothing is armed unless isSyncing is set.
	 */
	private void startSyncProcessTimer(final int type) {
		TimerHelper.cancelTimer(timer_sync_process_timeout);
		if (isSyncing) {
			timer_sync_process_timeout = new Timer();
			timer_sync_process_timeout.schedule(new TimerTask() {
				@Override
				public void run() {
					// retry once, then report the timeout
					if (timer_sync_process_timeout_count == 0) {
						syncData(type);
						timer_sync_process_timeout_count++;
					} else {
						// Timer tasks run off the main thread, so the timeout goes to myHandler
						// instead of touching the UI here.
						myHandler.sendEmptyMessage(16);
						TimerHelper.cancelTimer(timer_sync_process_timeout);
						timer_sync_process_timeout_count = 0;
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Same retry rule as startSyncProcessTimer, but the retry asks again for activity record sn at
	 * the given hour.
	 */
	private void startSyncProcessTimerAct(final int hour) {
		TimerHelper.cancelTimer(timer_sync_process_timeout);
		if (isSyncing) {
			timer_sync_process_timeout = new Timer();
			timer_sync_process_timeout.schedule(new TimerTask() {
				@Override
				public void run() {
					if (timer_sync_process_timeout_count == 0) {
						MyApp.getIntance().mService.get_activity_by_sn(sn, hour);
						timer_sync_process_timeout_count++;
					} else {
						myHandler.sendEmptyMessage(16);
						TimerHelper.cancelTimer(timer_sync_process_timeout);
						timer_sync_process_timeout_count = 0;
					}
				}
			}, 1000, 1000);
		}
	}

	/**
	 * Same retry rule as startSyncProcessTimer, but the retry asks again for sleep record sn at
	 * the given hour.
	 */
	private void startSyncProcessTimersleep(final int hour) {
		TimerHelper.cancelTimer(timer_sync_process_timeout);
		if (isSyncing) {
			timer_sync_process_timeout = new Timer();
			timer_sync_process_timeout.schedule(new TimerTask() {
				@Override
				public void run() {
					if (timer_sync_process_timeout_count == 0) {
						MyApp.getIntance().mService.get_sleep_by_sn(sn, hour);
						timer_sync_process_timeout_count++;
					} else {
						myHandler.sendEmptyMessage(16);
						TimerHelper.cancelTimer(timer_sync_process_timeout);
						timer_sync_process_timeout_count = 0;
					}
				}
			}, 1000, 1000);
		}
	}

	private String TAG = "MainActivity";

	private int ble_state;
	private List<Heart> heart_month;
	private Calendar currentDate;
	private List<HeartDaily> heartDailyList_monthly = new ArrayList<HeartDaily>();
	private List<HeartDaily> heartDailyList_weekly = new ArrayList<HeartDaily>();

	private int endX;
	private int endY;
	private int startX;
	private int startY;
	private GraphicalView mChartView_heart_week;
	private GraphicalView mChartView_heart_month;
	private LineValue line_value;
	private LineValue line_value_month;
	private List<HistoryHour> historyHourList_month;
	private float[] xArray_week;
	private float[] xArray_month;
	private int index_week;
	private int index_month;

	private String addressBounded;

	@SuppressLint("HandlerLeak")
	public Handler myHandler;

	/**
	 * Retry counter shared by all three sync timers; it goes back to 0 only when a timer reports
	 * its timeout.
	 */
	private int timer_sync_process_timeout_count;
	
	private boolean isDisconnect;
	private DialogInterface.OnKeyListener myOnKeyListener;
}
