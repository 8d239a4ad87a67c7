package com.selmemex.smart_movement.main;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Heart;
import com.selmemex.smart_movement.bean.HistoryHour;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.helper.DBHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.DialogHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.ProfileHelper;
import com.selmemex.smart_movement.helper.TimerHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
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
import com.selmemex.smart_movement.view.LineValue;
import com.selmemex.smart_movement.view.VerticalTextView;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

/**
 * Main screen holding the home, sleep, heart and me tabs and a sliding chart drawer. It receives
 * callbacks from the settings fragments and BLE broadcasts. It is the listener interface for every
 * fragment named here, so a new fragment callback must be added to this list too.
 */
public class MainActivity extends FragmentActivity implements View.OnTouchListener, GoalFragment.OnGoalUpdateListener,
		ProfileFragment.OnProfileUpdateListener, HomeFragment.OnHomeUpdateListener,
		BoundScanFragment.OnScanUpdateListener, BoundScanFragment0509.OnScanUpdateListener0509,
		BoundFragment.OnBoundUpdateListener, AlarmSetFragment.OnAlarmSetUpdateListener,
		DayTimeFragment.OnDayTimeListener, AlarmFragment.OnAlarmUpdateListener, AboutFragment.OnAboutUpdateListener,
		TouchVibrationFragment.OnTouchVibrationUpdateListener, LanguageSelectFragment.OnLanguageUpdateListener,
		HeartFragment.OnHeartUpdateListener, HeartSettingFragment.OnHeartSettingListener,
		BloodPressureFragment.CallBack {

	private String TAG = "MainActivity";

	private TextView text_message;
	private Dialog dialog_sync;
	private ProgressDialog dialog_setting;
	private Timer timer_setting_timeout;

	private SlidingDrawer slidingDrawer;
	private View view_progress;
	private RadioButton radio_home;
	private RadioButton radio_sleep;
	private RadioButton radio_me;
	private RadioButton radio_heart;
	private TextView text_week;
	private TextView text_month;
	private VerticalTextView map_step;
	private VerticalTextView map_step_month;
	private VerticalTextView map_cal;
	private VerticalTextView map_cal_month;
	private RelativeLayout layout_chart_month;
	private RelativeLayout layout_chart_week;
	private LineValue line_value;
	private LineValue line_value_month;

	private TextView text_me;

	private MyApp mApp;

	private MainFragmentHelper mainHelper;

	/**
	 * Fetched once when the activity object is built, and shared by every fragment lookup below.
	 */
	private FragmentManager fMgr = this.getSupportFragmentManager();
	private boolean isNewStartupMan;
	private ImageView iv_main_guide;
	private ImageView image_chart_arrow;

	/**
	 * Stays -1 until a profile is loaded. The drawer queries use it as is, so an early open
	 * queries with -1.
	 */
	private int profileID = -1;

	private Calendar currentDate;
	private List<Heart> heart_month;
	private List<HistoryHour> historyHourList_month;

	private int count = 0;
	private BroadcastReceiver phoneReceive;

	private TextView month_text_avrager;
	private TextView month_text_max;
	private TextView month_text_min;
	private LinearLayout week_mark;
	private LinearLayout month_mark;
	private TextView text_max;
	private TextView text_avg;
	private TextView text_min;
	private TextView text_average_month;
	private TextView text_average_week;

	private boolean isSH08orSH06Before20160501;
	/**
	 * When true, the next drawer opening reloads the monthly heart list. The reload clears it
	 * again.
	 */
	private boolean isChange;
	private BroadcastReceiver SMSReceiver;

	private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener;


	private View.OnClickListener myOnClickListener;

	private DialogInterface.OnKeyListener myOnKeyListener;

	/**
	 * SMSReceiver must be assigned before this runs. With a null receiver nothing is registered.
	 */
	private void initSMSReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(SMSReceiver, filter);
	}

	private ServiceConnection myServiceConnection;

	/**
	 * BIND_AUTO_CREATE starts BLEService if it is not running. myServiceConnection must be
	 * assigned first.
	 */
	private void initServiceConnection() {
		Intent bindIntent = new Intent(this, BLEService.class);
		bindService(bindIntent, myServiceConnection, Context.BIND_AUTO_CREATE);
	}

	private BroadcastReceiver myBLEBroadcastReceiver;

	private BroadcastReceiver localeChangedReceiver;

	/**
	 * One receiver handles all BLE and app actions, so a new action needs a branch in
	 * myBLEBroadcastReceiver as well as a line here.
	 */
	private void initBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_CONNECTED_FAIL");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_DISCONNECTED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.READ_REMOVE_RSSI");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_DEVICE_FOUND");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.WRITE_DESCRIPTOR");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BATTERY");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RECEIVE_DATA");
		intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BEACON_ZOON");
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_BOUND_INFO");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_VERSION_RESULT");
		intentFilter.addAction("ACTION_BOUND_SUCCESS_0509");
		intentFilter.addAction("com.selmemex.smart_movement.ACTION_FINISH_MAIN");
		intentFilter.addAction("ACTION_FONT_CHANGED");
		intentFilter.addAction("com.selmemex.smart_movement.bluetooth.le.ACTION_RETURN_CALLIN");
		intentFilter.addAction(".ACTION_SET_LOST_MODE_SUCCESS");
		intentFilter.addAction("com.selmemex.smart_movement..action_click_update_img_version");
		intentFilter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		// TIME_TICK reaches only receivers registered in code like this one, and arrives once a
		// minute.
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction("com.selmemex.smart_movement.ACTION_UPDATE_HOME_UI");
		registerReceiver(myBLEBroadcastReceiver, intentFilter);

		IntentFilter intentFilter_phone = new IntentFilter();
		intentFilter_phone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		// The highest priority lets this receiver run first when the phone state broadcast is
		// delivered in order.
		intentFilter_phone.setPriority(Integer.MAX_VALUE);
		registerReceiver(phoneReceive, intentFilter_phone);

		IntentFilter localeChangedFilter = new IntentFilter();
		localeChangedFilter.addAction(Intent.ACTION_LOCALE_CHANGED);

		registerReceiver(localeChangedReceiver, localeChangedFilter);
	}


	/**
	 * Flag 1 schedules the first sync, flag 2 sets up the tab icons and the heart tab, and flag 3
	 * finishes a settings save. Any other value does nothing.
	 */
	private void initMultApp(int flag) {
		if (flag == 1) {
			if (!DeviceHelper.isSH05orSH09() && !DeviceHelper.isSH07() && !DeviceHelper.isSH09u()
					&& !DeviceHelper.isHMFitness() && !DeviceHelper.isI8() && !DeviceHelper.isI7PLUS()
					&& !DeviceHelper.isI10()) {
				// These models wait before syncing, with the same value passed to both the delay
				// and the process timer. Other models not in the list above sync at once.
				if (isSH08orSH06Before20160501) {
					Log.i(TAG, "isSH08orSH06Before20160501:" + "true");
					timerSetSyncDelay(2);
					startSyncProcessTimer(2);
				} else {
					Log.i(TAG, "isSH08orSH06Before20160501:" + "false");
					SyncWhat();
				}
			} else {
				// The listed models always take the longer delay, whatever
				// isSH08orSH06Before20160501 holds.
				timerSetSyncDelay(13);
				startSyncProcessTimer(13);
			}
		} else if (flag == 2) {
			if(DeviceHelper.isSH05orSH09() || DeviceHelper.isSH09u() || DeviceHelper.isI8()|| DeviceHelper.isHMFitness()|| DeviceHelper.isI7PLUS()|| DeviceHelper.isI10()){
				radio_heart.setVisibility(View.VISIBLE);

				radio_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_home),
						null, null);
				radio_sleep.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.selector_sleep), null, null);
				radio_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_me),
						null, null);
			}else {
				if (DeviceHelper.isSH08()) {
					radio_heart.setVisibility(View.GONE);
				} else if (DeviceHelper.isSH07()) {
					radio_heart.setVisibility(View.GONE);
				} else {
					radio_heart.setVisibility(View.VISIBLE);
				}
				if (DeviceHelper.isSH08()) {
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_home),
							null, null);
					radio_sleep.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_sleep),
							null, null);
					radio_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_me),
							null, null);
				} else {
					radio_home.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_home),
							null, null);
					radio_sleep.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_sleep),
							null, null);
					radio_me.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.selector_me),
							null, null);
				}
			}
		}  else if (flag == 3) {
			// Every model except SH08 and SH06 sends the unit to the device and waits on the
			// setting timeout.
			if (DeviceHelper.isSH05orSH09() || DeviceHelper.isSH09u() || DeviceHelper.isHMFitness()|| DeviceHelper.isSH07() || DeviceHelper.is07N0()|| DeviceHelper.isI8()|| DeviceHelper.isI7PLUS()|| DeviceHelper.isI10()) {
				
				// mService must already be bound here, or this call fails with a null reference.
				MyApp.getIntance().mService.set_unit(ProfileHelper.getUnit());
				mechanismSettingTimeout();
			} else if (DeviceHelper.isSH08() || DeviceHelper.isSH06()) {
				DialogHelper.hideDialog(dialog_sync);
				DialogHelper.hideDialog(dialog_setting);
				TimerHelper.cancelTimer(timer_setting_timeout);
				FragmentHelper.removeSettingSonFragmentAndShowSettingsFragment(fMgr);
				ToastHelper.getInstance(getApplicationContext()).showToast(getString(R.string.Dialog_Save_succeeded));
			} else {
				MyApp.getIntance().mService.set_unit(ProfileHelper.getUnit());
				mechanismSettingTimeout();
			}
		}
	}
	
	/**
	 * Needs mApp set, and the views found in initUI before it is called, because the drawer
	 * listeners read radio_heart and the mark layouts.
	 */
	private void initSlidingDrawer() {
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		mApp.setSlidingDrawer(slidingDrawer);
		slidingDrawer.setVisibility(View.VISIBLE);
		View view_content = slidingDrawer.findViewById(R.id.content);
		view_content.setOnTouchListener(this);

		text_average_week = (TextView) findViewById(R.id.text_average_week);
		text_average_month = (TextView) findViewById(R.id.text_average_month);
		text_week = (TextView) findViewById(R.id.text_week);
		text_month = (TextView) findViewById(R.id.text_month);
		layout_chart_month = (RelativeLayout) findViewById(R.id.layout_chart_month);
		layout_chart_week = (RelativeLayout) findViewById(R.id.layout_chart_week);
		map_step = (VerticalTextView) findViewById(R.id.map_step);
		map_cal = (VerticalTextView) findViewById(R.id.map_cal);
		map_cal_month = (VerticalTextView) findViewById(R.id.map_cal_month);
		map_step_month = (VerticalTextView) findViewById(R.id.map_step_month);
		line_value = (LineValue) findViewById(R.id.linevalue);
		line_value_month = (LineValue) findViewById(R.id.linevalue_month);
		slidingDrawer.setOnTouchListener(this);
		slidingDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {
				// Data reloads only when the drawer starts opening from closed, not when a drag
				// starts on an open drawer. currentDate must be set before the first open, because
				// both branches use it.
				if (!slidingDrawer.isOpened()) {
					if (radio_heart.isChecked()) {
						week_mark.setVisibility(View.VISIBLE);
						month_mark.setVisibility(View.VISIBLE);
						// Heart data is cached between openings and reread from the database only
						// after isChange is set. Sleep data below is reread on every opening.
						if (isChange) {
							if (heart_month != null)
								heart_month.clear();
							heart_month = DBHelper.getMonthHeartDailyList(MainActivity.this, profileID);
							System.out.println("currentDate:"+currentDate.toString());
							isChange = false;
						}
						showHeartMonthChart(currentDate);
						showHeartWeekChart(currentDate);
						

					} else {
						week_mark.setVisibility(View.INVISIBLE);
						month_mark.setVisibility(View.INVISIBLE);
						if (historyHourList_month != null) {
							historyHourList_month.clear();
						}
						historyHourList_month = DBHelper.getMonthHistoryHourList(MainActivity.this, profileID,
								currentDate);
						showAwakeMonthChart(currentDate);
						showAwakeWeekChart(currentDate);
					}
				}
			}
			@Override
			public void onScrollEnded() {

			}
		});

		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				// The tags must match the ones used when these fragments were added. A fragment
				// that was never added is skipped.
				HomeFragment fragment_home = (HomeFragment) fMgr.findFragmentByTag("FRAGMENT_HOME");
				if (fragment_home != null) {
					fragment_home.updateHomeFragment(false, false);
				}
				HeartFragment fragment_heart = (HeartFragment) fMgr.findFragmentByTag("FRAGMENT_HEART");
				if (fragment_heart != null) {
					fragment_heart.updateHeartFragment(false, false);
				}
			}
		});
	}

	/**
	 * Must run after initUI, because every view set here is found there, including text_message
	 * from the inflated progress view.
	 */
	private void initFont() {
		radio_home.setTypeface(MyApp.getIntance().face);
		radio_me.setTypeface(MyApp.getIntance().face);
		radio_sleep.setTypeface(MyApp.getIntance().face);
		radio_heart.setTypeface(MyApp.getIntance().face);

		text_average_week.setTypeface(MyApp.getIntance().face);
		text_average_month.setTypeface(MyApp.getIntance().face);
		text_week.setTypeface(MyApp.getIntance().face);
		text_month.setTypeface(MyApp.getIntance().face);

		text_message.setTypeface(MyApp.getIntance().face);
		text_avg.setTypeface(MyApp.getIntance().face);
		text_max.setTypeface(MyApp.getIntance().face);
		text_min.setTypeface(MyApp.getIntance().face);

		month_text_avrager.setTypeface(MyApp.getIntance().face);
		month_text_max.setTypeface(MyApp.getIntance().face);
		month_text_min.setTypeface(MyApp.getIntance().face);

		map_step.setTypeface(MyApp.getIntance().face);
		map_step_month.setTypeface(MyApp.getIntance().face);
		map_cal.setTypeface(MyApp.getIntance().face);
		map_cal_month.setTypeface(MyApp.getIntance().face);
	}
	
	private void initUI() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The throwaway parent lets the root's layout parameters resolve without attaching the
		// view anywhere.
		view_progress = inflater.inflate(R.layout.view_progress, new LinearLayout(this), false);
		text_message = (TextView) view_progress.findViewById(R.id.text_message);
		radio_home = (RadioButton) findViewById(R.id.radio_home);
		radio_home.setOnCheckedChangeListener(myOnCheckedChangeListener);
		radio_sleep = (RadioButton) findViewById(R.id.radio_sleep);
		radio_sleep.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_me = (RadioButton) findViewById(R.id.radio_me);
		radio_me.setOnCheckedChangeListener(myOnCheckedChangeListener);

		radio_heart = (RadioButton) findViewById(R.id.radio_heart);
		radio_heart.setOnCheckedChangeListener(myOnCheckedChangeListener);

		text_max = (TextView) findViewById(R.id.text_max);
		text_avg = (TextView) findViewById(R.id.text_avg);
		text_min = (TextView) findViewById(R.id.text_min);

		month_text_avrager = (TextView) findViewById(R.id.month_text_avrager);
		month_text_max = (TextView) findViewById(R.id.month_text_max);
		month_text_min = (TextView) findViewById(R.id.month_text_min);
		week_mark = (LinearLayout) findViewById(R.id.week_mark);
		month_mark = (LinearLayout) findViewById(R.id.month_mark);

		iv_main_guide = (ImageView) findViewById(R.id.iv_main_guide);
		iv_main_guide.setOnClickListener(myOnClickListener);
		text_me = (TextView) findViewById(R.id.text_me);
		text_me.setOnClickListener(myOnClickListener);
		text_me.setVisibility(View.INVISIBLE);
		image_chart_arrow = (ImageView) findViewById(R.id.image_chart_arrow);

		initSlidingDrawer();

		// The checked-change listeners are attached above, so this call also opens the first tab
		// through them. New users start on the me tab.
		if (isNewStartupMan) {
			radio_me.setChecked(true);
		} else {
			radio_home.setChecked(true);
		}

	}

	/* Goal 监听 */
	@Override
	public void onGoalUpdate() {
		// This order is the same in onProfileUpdate. The heart test check and the sync command go
		// out first, then the progress dialog and its timeout, and the home and sleep views
		// refresh last. Code 11 marks a goal change.
		isHeartTesting();
		syncData(11);
		// The returned dialog is stored so that the timeout and the save result can close this
		// same instance.
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting,
				getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
		mainHelper.updateHomeAndSleep(false, false);
	}

	// 对话框显示前调用
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		// Runs before each managed dialog is shown, so the app font is applied to every TextView
		// in the dialog window.
		View view_dialog = dialog.getWindow().getDecorView();
		setDialogText(view_dialog);
		super.onPrepareDialog(id, dialog);
	}

	// 递归控件，设置字体
	private void setDialogText(View view_dialog) {
		// Recurses into nested groups, so text at any depth gets the font. Views that are neither
		// groups nor TextViews are left unchanged.
		if (view_dialog instanceof ViewGroup) {
			ViewGroup view_group = (ViewGroup) view_dialog;
			int count = view_group.getChildCount();
			for (int i = 0; i < count; i++) {
				View view_child = view_group.getChildAt(i);
				setDialogText(view_child);
				continue;
			}
		} else {
			if (view_dialog instanceof TextView) {
				TextView text_dialog = (TextView) view_dialog;
				text_dialog.setTypeface(MyApp.getIntance().face);
			}
		}
	}

	/* Profile 监听 */
	@Override
	public void onProfileUpdate() {
		isHeartTesting();
		// Code 12 marks a profile change. The rest follows the same steps as onGoalUpdate.
		syncData(12);
		dialog_setting = MainDialogHelper.showProgressDialog(MainActivity.this, dialog_setting,
				getString(R.string.Dialog_synchronizing), myOnKeyListener);
		mechanismSettingTimeout();
		mainHelper.updateHomeAndSleep(false, false);
	}


}
