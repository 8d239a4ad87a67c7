package com.selmemex.smart_movement.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.BluetoothHelper;
import com.selmemex.smart_movement.helper.CalculateHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.RemindHelper;
import com.selmemex.smart_movement.helper.SyncResultHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

// This file is an excerpt of the MainActivity class. It covers the device sync flow:
// handling replies from the device, choosing the next sync step, and processing
// activity and sleep history. The members it uses from other parts are:
//   private void ContinueHeartTest()
//   private void initMultApp(int step)
//   private void startSyncProcessTimer(int type)
//   private void startSyncProcessTimerAct(int hour)
//   private void startSyncProcessTimersleep(int hour)
public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener,
		ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener,
		BoundScanFragment.OnScanUpdateListener, BoundScanFragment0509.OnScanUpdateListener0509,
		BoundFragment.OnBoundUpdateListener, AlarmSetFragment.OnAlarmSetUpdateListener,
		DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener,
		TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener,
		HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener,
		BloodPressureFragment.CallBack {
	
	private String TAG = MainActivity.class.getSimpleName();
	
	private List<HistoryHour> stepHourList = new ArrayList<HistoryHour>();
	private List<HistoryHour> sleepHourList = new ArrayList<HistoryHour>();
	private boolean isSyncing = false;// 定义同步失败flag 开关 判断是否正在同步

	private FragmentManager fMgr = getSupportFragmentManager();

	private Calendar markSyncTime;// 标志同步的时间，来计算同步的天数使用

	private int count = 0;
	private int sn = 0;
	private int currentSn = 0;
	/**
	 * This is the start hour of the 6-hour block being requested, always 0, 6, 12 or 18.
	 */
	private int hourLabel = 18;
	public boolean isNeedProfile;
	public boolean isNeedAlarm;
	public boolean isNeedAlarm2;
	public boolean isNeedDayTime;
	public boolean isNeedVibration;
	public boolean isNeedHeart;
	public boolean isNeedGoal;
	public boolean isNeedUnit;
	public boolean isNeedAll;
	private int times_sync;
	private Timer timer_sync_process_timeout;
	private Calendar lastSyncTime;
	private boolean isSH08Before20150928;// 区分SH08 20150928以前版本的睡眠协议
	private Dialog dialog_sync;
	private ProgressDialog dialog_setting;
	private Timer timer_setting_timeout;

	// 上取整（当前的时间 - 上传同步时间）/6 = 需同步的次数（partSyncTimes）
	private int partSyncTimes;// single, 6 hours every time.
	/**
	 * This is a 1-based offset from sn into the slot ring.
	 */
	private int index;
	@SuppressLint("HandlerLeak")
	public Handler myHandler;

	private void timerSetSyncDelay(int type_title) {

		syncData(type_title);
	}

	private void syncData(int type_title) {
		// 未连接时通知发送超时
		if (MyApp.getIntance().mService == null || MyApp.getIntance().mService.getConnectionState() != 2) {
			myHandler.sendEmptyMessage(30);
			return;
		}
		switch (type_title) {
		case 1:

			MyApp.getIntance().mService.set_date_time();

			break;
		case 2:
			MyApp.getIntance().mService.set_day_mode(this);
			break;
		case 3:
			MyApp.getIntance().mService.set_alarm(this);
			break;
		case 11:
			MyApp.getIntance().mService.set_target(this);
			break;

		case 12:
			MyApp.getIntance().mService.set_profile(this);
			break;

		case 13:
			MyApp.getIntance().mService.set_time_format(this);
			break;

		case 16:
			MyApp.getIntance().mService.get_activity_count();
			break;
		case 17:
			// Requests 17 and 19 read currentSn and hourLabel, so those fields must be set before
			// calling.
			MyApp.getIntance().mService.get_sleep_by_sn(currentSn, hourLabel);
			break;
		case 19:
			MyApp.getIntance().mService.get_activity_by_sn(currentSn, hourLabel);
			break;
		case 42:
			MyApp.getIntance().mService.set_alarm2(this);
			break;
		case 65:

			MyApp.getIntance().mService.get_id();

			break;

		case 84:

			boolean isTouchVibration = RemindHelper.getTouchVibration();
			int time = RemindHelper.getTouchVibrationTime();

			MyApp.getIntance().mService.setTouchVibration(isTouchVibration, time);

			break;

		case 85:

			MyApp.getIntance().mService.set_unit(ProfileHelper.getUnit());

			break;

		case 86:

			MyApp.getIntance().mService.set_heart((byte) 4);

			break;

		case 112:

			MyApp.getIntance().mService.get_version_code();

			break;

		case 113:

			MyApp.getIntance().mService.finish_sync();

			break;
		case 1111:

			MyApp.getIntance().mService.set_bound_state((byte) 1);

			break;
		case 1112:

			MyApp.getIntance().mService.set_bound_state((byte) 0);

			break;
		case 2222:

			MyApp.getIntance().mService.set_bound_state_no_confirm();

			break;
		case 3333:
			MyApp.getIntance().mService.get_bound_state();

			break;
		case 9999:
			// 电量设置
			MyApp.getIntance().mService.get_battery_level();

			break;
		// An unknown type is ignored, so no command is sent and only the process timer can end the
		// wait.
		default:
			break;

		}

	}

	private void setBoundState() {
		// Unlike syncData, this guard returns silently without sending message 30.
		if (MyApp.getIntance().mService == null || MyApp.getIntance().mService.getConnectionState() != 2) {
			return;
		}

		timerSetSyncDelay(1111);

	}

	private void receiveWriteActivityCount(byte[] value) {
		index = 1;
		int[] result = SyncResultHelper.parseActivityCount(value);

		// 设置当前的sn的值
		count = result[1]; // 获得最大的sn值
		sn = result[0];
		Log.i("sync", "count = " + count + "   sn = " + sn);
		// A count of 0 skips all history and goes straight to the battery request (9999).
		if (count > 0) {
			// 如果lastSyncTime为空，则为第一次同步；否则上次的同步时间不是今天，表示跨天同步
			checkIsNeedALL();
			if (isNeedAll) {
				// Full sync walks the whole ring of slots, starting one past the current sn and
				// wrapping with % count. With count = 7 and sn = 3 the order is 4, 5, 6, 0, 1, 2,
				// 3, so the current slot is fetched last.
				currentSn = (sn + index) % count;
				hourLabel = 0;

				stepHourList.clear();
				sleepHourList.clear();
				Log.i("sync", "step send sn:" + currentSn + ", hour:" + hourLabel);
				timerSetSyncDelay(19);
				startSyncProcessTimer(19);

			} else {
				stepHourList.clear();
				sleepHourList.clear();
				// 正常时候
				hourLabel = 0;
				// Same-day sync reads only the current sn. It calls the service directly instead
				// of going through syncData, so there is no connection check and no message 30.
				MyApp.getIntance().mService.get_activity_by_sn(sn, hourLabel);
				startSyncProcessTimerAct(hourLabel);

			}
		} else {
			timerSetSyncDelay(9999);
			startSyncProcessTimer(9999);
		}
	}

	private void checkSyncTimes() {
		if (lastSyncTime != null) {
			int lastSyncHour = lastSyncTime.get(Calendar.HOUR_OF_DAY);
			int nowSyncHour = markSyncTime.get(Calendar.HOUR_OF_DAY);
			// This is ceiling division of the hour gap by 6. From 7 to 20 the gap is 13/6 = 2.17,
			// which becomes 3. Across midnight the gap goes negative: -5/6 truncates to 0 and is
			// not rounded up.
			float result = (nowSyncHour - lastSyncHour) / 6f;
			partSyncTimes = (nowSyncHour - lastSyncHour) / 6;
			if (result > partSyncTimes) {
				partSyncTimes = partSyncTimes + 1;
			}
		}
	}

	private int getStartTimePassHour(int hour) {
		// Hours above 24 are clamped to the last block start, 18.
		return hour > 24 ? 18 : hour;
	}

	private int getLastSn() {
		int lastSn = sn - 1;
		// sn 0 wraps back to 15.
		if (sn - 1 < 0) {
			lastSn = 15;
		}
		return lastSn;
	}

	/**
	 * This method only ever sets isNeedAll to true. A same-day sync keeps whatever value isNeedAll
	 * already had. markSyncTime must be set before this runs.
	 */
	private void checkIsNeedALL() {
		if (lastSyncTime != null) {
			int lastSyncYear = lastSyncTime.get(Calendar.YEAR);
			int lastSyncMonth = lastSyncTime.get(Calendar.MONTH);
			int lastSyncDay = lastSyncTime.get(Calendar.DAY_OF_MONTH);

			int nowSyncYear = markSyncTime.get(Calendar.YEAR);
			int nowSyncMonth = markSyncTime.get(Calendar.MONTH);
			int nowSyncDay = markSyncTime.get(Calendar.DAY_OF_MONTH);
			// Year, month and day are compared separately, so any change in the calendar date
			// triggers a full sync.
			if (lastSyncDay != nowSyncDay) {
				isNeedAll = true;
			}
			if (lastSyncMonth != nowSyncMonth) {
				isNeedAll = true;
			}
			if (lastSyncYear != nowSyncYear) {
				isNeedAll = true;
			}

		} else {
			isNeedAll = true;
		}
	}

	/**
	 * 判断最后一次同步的时间点 和 点击同步的时间点 是否为同一天 如果不是同一天则需要多同步一次
	 */
	private boolean IsNeedSyncOneMoreDay() {
		// lastSyncTime must be non-null here, because it is read without a check. Both the hour
		// and the day of month must differ. The same hour on another day returns false, and the
		// month is not compared.
		int dayNow = markSyncTime.get(Calendar.DAY_OF_MONTH);
		int daylast = lastSyncTime.get(Calendar.DAY_OF_MONTH);

		int hourNow = markSyncTime.get(Calendar.HOUR_OF_DAY);
		int hourLast = lastSyncTime.get(Calendar.HOUR_OF_DAY);

		// 最后一次同步 与 点击同步的时间 不是在同一天，且时间点不一致即可
		if (hourNow != hourLast) {
			if (dayNow != daylast) {
				return true;
			}

		}
		return false;
	}

	private void receiveWriteActivity(byte[] value) {
		List<HistoryHour> historyList = SyncResultHelper.parseActivity(this, value);
		if (historyList != null) {
			stepHourList.addAll(historyList);
		}

		if (isNeedAll) {
			// Each slot is read in four 6-hour blocks (hourLabel 0, 6, 12, 18). After 18, index
			// moves to the next slot. The walk ends once index passes count, so 7 slots take 28
			// requests.
			if (currentSn < count) {
				if (hourLabel < 18) {
					hourLabel += 6;
				} else {
					index += 1;
					hourLabel = 0;
					currentSn = (sn + index) % count;
				}
				if (index <= count) {
					Log.i("sync", "step send sn:" + currentSn + ", hour:" + hourLabel);
					timerSetSyncDelay(19);
					startSyncProcessTimer(19);

				} else {

					// 同步睡眠数据，先判断是否为新协议
					boolean isNew = CalculateHelper.isNewAgreement(this);
					if (isNew) {
						Log.i("sync", "版本号大于0803，用新协议，再同步睡眠");
						// The sleep walk reuses sn and count from the activity count reply and
						// restarts index at 1, so it visits the same slot order as the activity
						// walk.
						index = 1;
						if (count > 0) {
							currentSn = (sn + index) % count;
							hourLabel = 0;
							Log.i("sync", "sleep ***  send sn:" + currentSn + ", hour:" + hourLabel);
							timerSetSyncDelay(17);
							startSyncProcessTimer(17);

						} else {
							timerSetSyncDelay(9999);
							startSyncProcessTimer(9999);
						}

					} else {
						// On the older protocol sleep history is never requested, and the flow
						// goes straight to the battery request.
						Log.i("sync", "版本号小于0803，结束活动数据的同步");

						timerSetSyncDelay(9999);
						startSyncProcessTimer(9999);

					}
				}
			}

		} else {
			if (hourLabel < 18) {
				hourLabel += 6;
				MyApp.getIntance().mService.get_activity_by_sn(sn, hourLabel);
				startSyncProcessTimerAct(hourLabel);

			} else {

				// 同步睡眠数据，先判断是否为新协议
				boolean isNew = CalculateHelper.isNewAgreement(this);
				if (isNew) {
					Log.i("sync", "版本号大于0803，用新协议，再同步睡眠");
					index = 1;
					if (count > 0) {
						hourLabel = 0;
						MyApp.getIntance().mService.get_sleep_by_sn(sn, hourLabel);
						startSyncProcessTimersleep(hourLabel);
					} else {
						timerSetSyncDelay(9999);
						startSyncProcessTimer(9999);
					}

				} else {
					Log.i("sync", "版本号小于0803，结束活动数据的同步");
					timerSetSyncDelay(9999);
					startSyncProcessTimer(9999);

				}

			}
		}
	}

	private void receiveWriteSleep(byte[] value) {
		List<HistoryHour> historyList = SyncResultHelper.parseSleep(value, isSH08Before20150928);
		if (historyList != null) {
			sleepHourList.addAll(historyList);
		}

		// Same block and slot walk as receiveWriteActivity, but it ends with the battery request
		// (9999) instead of moving on to another history type.
		if (isNeedAll) {
			if (currentSn < count) {
				if (hourLabel < 18) {
					hourLabel += 6;
				} else {
					index += 1;
					hourLabel = 0;
					currentSn = (sn + index) % count;
				}
				if (index <= count) {
					Log.i("sync", "sleep send sn:" + currentSn + ", hour:" + hourLabel);
					timerSetSyncDelay(17);
					startSyncProcessTimer(17);

				} else {
					timerSetSyncDelay(9999);
					startSyncProcessTimer(9999);

				}
			}
		} else {
			if (hourLabel < 18) {
				hourLabel += 6;
				MyApp.getIntance().mService.get_sleep_by_sn(sn, hourLabel);
				startSyncProcessTimersleep(hourLabel);
			} else {
				timerSetSyncDelay(9999);
				startSyncProcessTimer(9999);

			}
		}
	}

	private void setSyncAll() {
		isNeedProfile = true;
		isNeedAlarm = true;
		isNeedAlarm2 = true;
		isNeedDayTime = true;
		isNeedVibration = true;
		isNeedHeart = true;
		isNeedGoal = true;
		isNeedUnit = true;
		isNeedAll = true;
	}

	public boolean isSyncing() {
		return isSyncing;
	}

	/**
	 * 用于同步 连接成功后同步的判断
	 */
	private void SyncWhat() {
		// Each reply handler clears its own flag and calls SyncWhat again, so the chain sends one
		// pending setting per reply in this priority order. It always ends with the activity count
		// request (16).
		if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH07() || DeviceHelper.isSH09u() || DeviceHelper.isI8()
				|| DeviceHelper.isHMFitness() || DeviceHelper.isI10()) {

			if (isNeedUnit) {
				timerSetSyncDelay(85);
				startSyncProcessTimer(85);

			} else if (isNeedVibration) {
				timerSetSyncDelay(84);
				startSyncProcessTimer(84);

			} else if (isNeedHeart) {

				if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH09u() || DeviceHelper.isI8()
						|| DeviceHelper.isHMFitness() || DeviceHelper.isI10()) {
					timerSetSyncDelay(86);
					startSyncProcessTimer(86);
				} else {
					// SH07 takes this path. Nothing clears isNeedHeart for it, but profile, alarm
					// and goal still advance to 16.
					if (isNeedProfile) {
						timerSetSyncDelay(12);

						startSyncProcessTimer(12);
					} else if (isNeedAlarm) {

						timerSetSyncDelay(3);

						startSyncProcessTimer(3);
					} else if (isNeedGoal) {
						timerSetSyncDelay(11);

						startSyncProcessTimer(11);
					} else {
						timerSetSyncDelay(16);

						startSyncProcessTimer(16);
					}
				}
			} else if (isNeedProfile) {
				timerSetSyncDelay(12);

				startSyncProcessTimer(12);
			} else if (isNeedAlarm) {

				timerSetSyncDelay(3);

				startSyncProcessTimer(3);
			} else if (isNeedGoal) {
				timerSetSyncDelay(11);

				startSyncProcessTimer(11);
			} else {
				timerSetSyncDelay(16);

				startSyncProcessTimer(16);
			}
		} else if (DeviceHelper.isI7PLUS()) {
			if (isNeedUnit) {
				timerSetSyncDelay(85);
				startSyncProcessTimer(85);

			} else if (isNeedVibration) {
				timerSetSyncDelay(84);
				startSyncProcessTimer(84);

			} else if (isNeedHeart) {
				timerSetSyncDelay(86);
				startSyncProcessTimer(86);
			} else if (isNeedProfile) {
				timerSetSyncDelay(12);

				startSyncProcessTimer(12);
			} else if (isNeedAlarm) {

				timerSetSyncDelay(3);

				startSyncProcessTimer(3);
			} else if (isNeedAlarm2) {
				timerSetSyncDelay(42);
				startSyncProcessTimer(42);
			} else if (isNeedGoal) {
				timerSetSyncDelay(11);

				startSyncProcessTimer(11);
			} else {
				timerSetSyncDelay(16);

				startSyncProcessTimer(16);
			}
		} else

		{

			if (isNeedProfile) {
				timerSetSyncDelay(12);

				startSyncProcessTimer(12);
			} else if (isNeedAlarm) {

				timerSetSyncDelay(3);

				startSyncProcessTimer(3);
			} else if (isNeedGoal) {
				timerSetSyncDelay(11);

				startSyncProcessTimer(11);
			} else {
				timerSetSyncDelay(16);

				startSyncProcessTimer(16);
			}
		}
	}

	private void handleDataReceive(byte[] value) {
		// Only 20-byte frames are handled; shorter or null replies are dropped and the sync waits
		// for its timer.
		if (value != null && value.length == 20) {
			// The title is read as an unsigned value so it can match cases such as 0x81 and above,
			// which are negative as a Java byte.
			int title = BluetoothHelper.getByteValue(value[0]);
			switch (title) {
			case 0x81:

				Log.i(TAG, "receive write date time back   " + value[1]);
				Log.i(TAG, "第 " + times_sync + " 次同步， 同步所有数据");
				initMultApp(1);
				break;
			case 0x82:

				Log.i(TAG, "receive write day mode back   " + value[1]);

				// Day mode and time format clear no flag, so SyncWhat picks the next pending
				// setting unchanged.
				SyncWhat();
				break;
			case 0x83:
				Log.i(TAG, "receive write alarm back   " + value[1]);

				isNeedAlarm = false;

				SyncWhat();

				break;
			case 0x8B:
				Log.i(TAG, "receive write goal back   " + value[2]);
				isNeedGoal = false;
				// The goal reply jumps straight to the activity count instead of calling SyncWhat.
				// This works only because goal is the last setting in every branch of SyncWhat.
				timerSetSyncDelay(16);

				startSyncProcessTimer(16);

				break;
			case 0x8C:
				Log.i(TAG, "receive write profile back   " + value[1]);
				isNeedProfile = false;
				SyncWhat();
				break;
			case 0x8d:

				// 不管设置是否成功，都继续后继流程
				Log.i(TAG, "receive write time format back   ");

				SyncWhat();
				break;
			case 0x90:
				Log.i(TAG, "receive write activity count back   " + value[1]);

				receiveWriteActivityCount(value);
				break;
			case 0x91:
				Log.i(TAG, "receive  sleep  back   ");
				receiveWriteSleep(value);

				break;
			case 0x93:
				Log.i(TAG, "receive  activity  back   ");
				receiveWriteActivity(value);
				break;

			case 0xaa:
				Log.i(TAG, "receive write alarm2 back   " + value[1]);

				isNeedAlarm2 = false;
				SyncWhat();
				break;
			case 0xD4:
				Log.i(TAG, "receive write touch vibration back   ");
				isNeedVibration = false;
				SyncWhat();

				break;
			case 0xD5:
				Log.i(TAG, "receive write unit back   ");
				isNeedUnit = false;
				SyncWhat();

				break;
			case 0xD6:
				Log.i(TAG, "receive  heart  back   ");
				// This only matches the subcommand 4 sent in syncData case 86. Any other value
				// leaves the chain waiting for its timeout.
				if (value[1] == 0x04) {
					isNeedHeart = false;
					SyncWhat();
				}

				break;
			case 0xf1:
				// The sync timeout is cancelled before the heart test resumes, so it cannot fire
				// during the test.
				TimerHelper.cancelTimer(timer_sync_process_timeout);
				ContinueHeartTest();// 继续心率测试
				break;

			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// 处理非同步状态下设置指令的回复
	private void handleDataReceiveNoSync(byte[] value) {
		System.out.println("handleDataReceiveNoSync");

		if (value == null || value.length != 20)
			return;

		int title = BluetoothHelper.getByteValue(value[0]);
		// Every valid frame resumes the heart test, whatever its title.
		ContinueHeartTest();
		switch (title) {
		case 0x81:
		case 0x82:
		case 0x8B:
		case 0xD4:
		case 0xD5: {
			DialogHelper.hideDialog(dialog_setting);
			DialogHelper.hideDialog(dialog_sync);
			TimerHelper.cancelTimer(timer_setting_timeout);
			// These settings close their dialogs and return to the settings screen. Alarm and
			// alarm2 below show the toast without leaving the current fragment.
			FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			break;
		}

		case 0x83: {
			DialogHelper.hideDialog(dialog_sync);
			DialogHelper.hideDialog(dialog_setting);
			TimerHelper.cancelTimer(timer_setting_timeout);
			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			break;
		}
		case 0xaa: {
			DialogHelper.hideDialog(dialog_sync);
			DialogHelper.hideDialog(dialog_setting);
			TimerHelper.cancelTimer(timer_setting_timeout);
			ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			break;
		}
		case 0x8C: {

			// A profile reply outside a sync starts initMultApp(3) instead of showing the save
			// toast.
			initMultApp(3);
			break;
		}

		case 0xD6: {
			int type = BluetoothHelper.getByteValue(value[1]);
			if (type == 0x04) {
				DialogHelper.hideDialog(dialog_sync);
				DialogHelper.hideDialog(dialog_setting);
				TimerHelper.cancelTimer(timer_setting_timeout);
				FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));

			}
			break;
		}

		case 0xD7: {
			int type = BluetoothHelper.getByteValue(value[2]);
			// The status is in value[2]; 0 means calibration started, and any other value is
			// reported as a calibration failure.
			if (type == 0x00) {
				DialogHelper.hideDialog(dialog_setting);
				DialogHelper.hideDialog(dialog_sync);
				TimerHelper.cancelTimer(timer_setting_timeout);
				FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Bp_Start_Calibration));
			} else {
				DialogHelper.hideDialog(dialog_setting);
				DialogHelper.hideDialog(dialog_sync);
				TimerHelper.cancelTimer(timer_setting_timeout);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Bp_Calibration_Fail));
			}
			break;
		}
		}

	}

}
