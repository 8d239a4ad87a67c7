/*
 * Lets the user pick a daytime interval as a whole-hour start and end, shows it in 24-hour or
 * 12-hour form following the system clock setting, and stores it as today's record for the current
 * profile. onCreateView finds the views and builds the wheels; onResume rebuilds them for the
 * current clock format and loads today's stored interval. Scroll listeners keep the two time
 * labels and the AM/PM units in step with the wheels. The start wheel's index is the start hour,
 * while the end wheel's index is one less than the end hour, so end hours run from 1 to 24. Saving
 * needs a connected band and an end after the start, then inserts or updates today's record and
 * notifies the host activity.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.DayTime;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.CalendarHelper;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.SleepHelper;
import com.selmemex.smart_movement.helper.ToastHelper;
import com.selmemex.smart_movement.helper.WheelHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;
import com.selmemex.smart_movement.service.BLEService;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * UI作用：设置白天区间
 * */
public class DayTimeFragment extends KeyDownBaseFragment {

	/**
	 * Chooses where actionClickBack returns: the settings screen when true, which is the default,
	 * otherwise the sleep screen.
	 */
	private boolean isBackSetting = true;// 标志是否从设置界面标志打开DayTimeFragment

	/**
	 * Start-hour labels. The wheel index is the hour itself, and in 12-hour form entries 0 and 12
	 * both read "12". Being static, they are shared by all instances and rebuilt on every
	 * initWheel call.
	 */
	public static String[] ARRAY_HOUR_BEGIN = null;
	/**
	 * End-hour labels shifted by one, so index 0 means hour 1 and index 23 means hour 24. In
	 * 24-hour form they read "01" to "24"; in 12-hour form they are two runs of "01" to "12".
	 */
	public static String[] ARRAY_HOUR_END = null;
	/**
	 * Minute choices. Only the "00" entry stands for a value, since saving always stores minute 0.
	 */
	public static String[] ARRAY_ALARM_MINUTE = null;
	private WheelView wheel_hour_begin;
	private WheelView wheel_minute_begin;
	private WheelView wheel_hour_end;
	private WheelView wheel_minute_end;
	private TextView text_save, text_title, text_label_daytime,
			text_begin_label, text_end_label, text_note;
	private TextView text_date_time_begin;
	private TextView text_date_time_end;
	/**
	 * Reassigned for each minute wheel, so it ends up holding only the end wheel's adapter; both
	 * adapters read the same ARRAY_ALARM_MINUTE.
	 */
	private ArrayWheelAdapter<String> adapter_alarm_minute;
	private ImageView image_line;
	private ArrayWheelAdapter<String> adapter_hour_begin;
	private ArrayWheelAdapter<String> adapter_hour_end;
	/**
	 * The host activity seen as a listener. It is set in onAttach and called after a successful
	 * save.
	 */
	private OnDayTimeListener mCallback;

	private MainActivity mainActivity;

	public void setIsBackSetting(boolean isBackSetting) {
		this.isBackSetting = isBackSetting;
	}

	public boolean isBackSetting() {
		return isBackSetting;
	}

	/**
	 * 白天区间保存后的回调
	 * */
	public interface OnDayTimeListener {
		/**
		 * Called once today's interval has been written to the database.
		 */
		public void onDayTimeUpdate();
	}

	/**
	 * 判断是否是24小时格式
	 * */
	private boolean is24;// true : 24 hour, false : 12 hour

	/**
	 * Stops initWheel from adding a second set of scroll listeners when onResume runs it again. It
	 * is reset in onCreateView because each new view has fresh wheels that need their own
	 * listeners.
	 */
	private boolean listenersAdded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_settings_daytime,
				container, false);
		// 判断是否是24小时格式
		getActivity().getContentResolver();
		// Read here so that the initWheel call below builds the matching label set; onResume reads
		// it again later.
		is24 = DateFormat.is24HourFormat(getContext());
		initUI(view);
		// Must be false before initWheel runs, so that the newly inflated wheels get their
		// listeners.
		listenersAdded = false;
		initWheel();
		initMultApp(1);

		return view;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Re-reads the clock format and rebuilds the wheels each time the fragment comes back. A
	 * format change made elsewhere is therefore applied before initDayTime positions the wheels on
	 * the stored interval.
	 */
	@Override
	public void onResume() {
		// 判断是否是24小时格式
		getActivity().getContentResolver();
		is24 = DateFormat.is24HourFormat(getContext());
		initWheel();
		initDayTime();
		super.onResume();
	}

	/**
	 * 按时间格式初始化滚轮
	 * */
	private void initWheel() {

		ARRAY_HOUR_BEGIN = new String[24];
		int hourIndex = 0;

		// In 12-hour form the second half repeats the first, e.g. index 13 is "01" and reads as 1
		// PM. The loop writes "00" at indices 0 and 12, so both are overwritten with "12" after
		// it.
		if (!is24) {
			int temp = ARRAY_HOUR_BEGIN.length / 2;
			for (int index = 0; index < temp; index++) {
				ARRAY_HOUR_BEGIN[index] = FormatHelper.df_00.format(index);
				ARRAY_HOUR_BEGIN[ARRAY_HOUR_BEGIN.length / 2 + index] = FormatHelper.df_00.format(index);
			}
			ARRAY_HOUR_BEGIN[0] = "12";
			ARRAY_HOUR_BEGIN[12] = "12";
		} else {
			for (hourIndex = 0; hourIndex < ARRAY_HOUR_BEGIN.length; hourIndex++) {
				ARRAY_HOUR_BEGIN[hourIndex] = FormatHelper.df_00.format(hourIndex);
			}
		}

		ARRAY_HOUR_END = new String[24];
		if (!is24) {
			int temp = ARRAY_HOUR_END.length / 2;
			for (int i = 0; i < temp; i++) {
				// i + 1 gives "01" at index 0 up to "12" at index 11, which matches the end
				// wheel's index-plus-one meaning.
				ARRAY_HOUR_END[i] = FormatHelper.df_00.format(i + 1);
				ARRAY_HOUR_END[ARRAY_HOUR_END.length / 2 + i] = FormatHelper.df_00.format(i + 1);
			}
		} else {
			for (hourIndex = 0; hourIndex < ARRAY_HOUR_END.length; hourIndex++) {
				ARRAY_HOUR_END[hourIndex] = FormatHelper.df_00.format(hourIndex + 1);
			}
		}

		adapter_hour_begin = new ArrayWheelAdapter<String>(getActivity(), ARRAY_HOUR_BEGIN);
		wheel_hour_begin.setViewAdapter(adapter_hour_begin);
		wheel_hour_begin.setUint(getString(R.string.Me_H));
		wheel_hour_begin.setValueTextColor(getResources().getColor(R.color.sm_new_top_bottom_font));
		wheel_hour_begin.setTypeFace(MyApp.getIntance().face);
		// Integer arithmetic with the multiply done first, e.g. 420 dpi gives 420 * 4 / 5 = 336.
		wheel_hour_begin.setSize((ChartHelper.getDensityDpi(getActivity())) * 4 / 5);

		adapter_hour_end = new ArrayWheelAdapter<String>(getActivity(), ARRAY_HOUR_END);
		wheel_hour_end.setViewAdapter(adapter_hour_end);
		wheel_hour_end.setUint(getString(R.string.Me_H));
		wheel_hour_end.setValueTextColor(getResources().getColor(R.color.sm_new_top_bottom_font));
		wheel_hour_end.setTypeFace(MyApp.getIntance().face);
		wheel_hour_end.setSize((ChartHelper.getDensityDpi(getActivity())) * 4 / 5);

		// The empty second entry leaves a blank slot on the minute wheels. Each minute wheel gets
		// its own adapter over this same array.
		ARRAY_ALARM_MINUTE = new String[] { "00", "" };
		adapter_alarm_minute = new ArrayWheelAdapter<String>(getActivity(), ARRAY_ALARM_MINUTE);
		wheel_minute_begin.setViewAdapter(adapter_alarm_minute);
		wheel_minute_begin.setUint(getString(R.string.Me_M));
		wheel_minute_begin.setTypeFace(MyApp.getIntance().face);
		wheel_minute_begin.setSize((ChartHelper.getDensityDpi(getActivity())) * 4 / 5);

		adapter_alarm_minute = new ArrayWheelAdapter<String>(getActivity(), ARRAY_ALARM_MINUTE);
		wheel_minute_end.setViewAdapter(adapter_alarm_minute);
		wheel_minute_end.setUint(getString(R.string.Me_M));
		wheel_minute_end.setTypeFace(MyApp.getIntance().face);
		wheel_minute_end.setSize((ChartHelper.getDensityDpi(getActivity())) * 4 / 5);

		// Runs on every rebuild, before the listener guard, so the minute text colour and the
		// divider are applied each time.
		initMultApp(2);

		// Later calls stop here. The adapters and units are new, and the existing listeners read
		// the static arrays and the is24 field, which were just updated.
		if (listenersAdded) {
			return;
		}
		listenersAdded = true;

		wheel_hour_begin.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (isAdded()) {
					int currentPosition = wheel.getCurrentItem();

					// The start wheel writes its text into text_date_time_end, and the end wheel
					// below writes into text_date_time_begin. In 12-hour form the unit is AM for
					// indices 0-11 and PM for 12-23, e.g. index 13 shows "01:" plus the minute
					// entry and the PM string.
					if (is24) {
						wheel.setUint(getString(R.string.Me_H));
						text_date_time_end
								.setText(ARRAY_HOUR_BEGIN[wheel
										.getCurrentItem()]
										+ ":"
										+ ARRAY_ALARM_MINUTE[wheel_minute_begin
												.getCurrentItem()]);
						text_date_time_end.invalidate();
					} else {

						if (currentPosition < 12) {
							wheel.setUint(getResources().getString(R.string.Movement_AM));
							text_date_time_end
									.setText(ARRAY_HOUR_BEGIN[wheel
											.getCurrentItem()]
											+ ":"
											+ ARRAY_ALARM_MINUTE[wheel_minute_begin
													.getCurrentItem()]+getString(R.string.Movement_AM));
						} else {

							wheel.setUint(getString(R.string.Movement_PM));
							text_date_time_end
									.setText(ARRAY_HOUR_BEGIN[wheel
											.getCurrentItem()]
											+ ":"
											+ ARRAY_ALARM_MINUTE[wheel_minute_begin
													.getCurrentItem()]+getString(R.string.Movement_PM));
						}
					}
				}
			}
		});

		wheel_hour_end.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (isAdded()) {

					int currentPosition = wheel.getCurrentItem();

					if (is24) {
						wheel.setUint(getString(R.string.Me_H));
						// Shows the end hour label, e.g. index 21 reads "22", so the text matches
						// the hour that actionClickSave stores.
						text_date_time_begin
								.setText(ARRAY_HOUR_END[wheel.getCurrentItem()]
										+ ":"
										+ ARRAY_ALARM_MINUTE[wheel_minute_end
												.getCurrentItem()]);
					} else {

						// Index 0-10 (hours 1-11) and index 23 (hour 24) get AM, and index 11-22 (hours 12-23) get PM.
						if (currentPosition > 10 && currentPosition < 23) {
							// PM
							wheel.setUint(getString(R.string.Movement_PM));
							text_date_time_begin
									.setText(ARRAY_HOUR_END[wheel
											.getCurrentItem()]
											+ ":"
											+ ARRAY_ALARM_MINUTE[wheel_minute_end
													.getCurrentItem()]+getString(R.string.Movement_PM));
						} else if (currentPosition <= 10) {// AM
							wheel.setUint(getString(R.string.Movement_AM));
							text_date_time_begin
									.setText(ARRAY_HOUR_END[wheel
											.getCurrentItem()]
											+ ":"
											+ ARRAY_ALARM_MINUTE[wheel_minute_end
													.getCurrentItem()]+getString(R.string.Movement_AM));
						} else if (currentPosition == 23) {// AM
							wheel.setUint(getString(R.string.Movement_AM));
							text_date_time_begin
									.setText(ARRAY_HOUR_END[wheel
											.getCurrentItem()]
											+ ":"
											+ ARRAY_ALARM_MINUTE[wheel_minute_end
													.getCurrentItem()]+getString(R.string.Movement_AM));
						}
					}
				}
			}
		});

		wheel_minute_begin.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (isAdded()) {
					// Runs with "00" after every minute scroll, so the minute wheels carry no
					// chosen minute; the stored interval always has minute 0.
					WheelHelper.setWheelCurrentItem("00", ARRAY_ALARM_MINUTE,
							wheel_minute_begin);
				}
			}
		});

		wheel_minute_end.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				if (isAdded()) {
					WheelHelper.setWheelCurrentItem("00", ARRAY_ALARM_MINUTE,
							wheel_minute_end);
				}
			}
		});
	}

	/**
	 * 设置控件字体
	 */
	private void initTextFont() {
		text_title.setTypeface(MyApp.getIntance().face);
		text_save.setTypeface(MyApp.getIntance().face);
		text_label_daytime.setTypeface(MyApp.getIntance().face);
		text_date_time_begin.setTypeface(MyApp.getIntance().face);
		text_date_time_end.setTypeface(MyApp.getIntance().face);
		text_note.setTypeface(MyApp.getIntance().face);
		text_begin_label.setTypeface(MyApp.getIntance().face);
		text_end_label.setTypeface(MyApp.getIntance().face);
	}

	/**
	 * Loads today's interval for the current profile and places the wheels on it. It does nothing
	 * while the fragment is not added to an activity.
	 */
	private void initDayTime() {
		if (isAdded()) {
			Context context = getActivity().getApplicationContext();
			int profileID = MainActivity.initProfileID(context);
			Calendar calendar = CalendarHelper.getToday();
			DayTime dayTime = SleepHelper.getDayTime(context, profileID,
					calendar);
			int hourBegin = dayTime.getHourBegin();
			int hourEnd = dayTime.getHourEnd();

			wheel_hour_begin.setCurrentItem(hourBegin);
			// The end wheel's index is one below its hour, e.g. a stored end of 22 selects index
			// 21. That index is labelled "22" in 24-hour form, or "10" with PM in 12-hour form.
			wheel_hour_end.setCurrentItem(hourEnd - 1);

			if (!is24) {
				int currentItem_begin = wheel_hour_begin.getCurrentItem();

				// Uses the same AM/PM split as the start wheel's scroll listener. The PM branch
				// takes its minute from the minute wheel, while the AM branch writes ":00"
				// directly.
				if (currentItem_begin < 12) {
					wheel_hour_begin.setUint(getString(R.string.Movement_AM));//AM
					text_date_time_end
							.setText(ARRAY_HOUR_BEGIN[currentItem_begin]
									+ ":00"+ getString(R.string.Movement_AM));//AM
				} else {
					wheel_hour_begin.setUint(getString(R.string.Movement_PM));//PM
					text_date_time_end
							.setText(ARRAY_HOUR_BEGIN[currentItem_begin]
									+ ":"
									+ ARRAY_ALARM_MINUTE[wheel_minute_begin
											.getCurrentItem()]+ getString(R.string.Movement_PM));//PM
				}
				int currentItem_end = wheel_hour_end.getCurrentItem();

				if (currentItem_end > 10 && currentItem_end < 23) {
					/*
					 * this is PM
					 */
					wheel_hour_end.setUint(getString(R.string.Movement_PM));
					text_date_time_begin
							.setText(ARRAY_HOUR_END[currentItem_end] + ":00"+getString(R.string.Movement_PM));
				} else if (currentItem_end <= 10) {
					/*
					 * this is AM
					 */
					wheel_hour_end.setUint(getString(R.string.Movement_AM));
					text_date_time_begin
							.setText(ARRAY_HOUR_END[currentItem_end] + ":00"+getString(R.string.Movement_AM));
				} else if (currentItem_end == 23) {
					/*
					 * this is AM
					 */
					wheel_hour_end.setUint(getString(R.string.Movement_AM));
					text_date_time_begin
							.setText(ARRAY_HOUR_END[currentItem_end] + ":00"+getString(R.string.Movement_AM));
				}

			} else {

				wheel_hour_begin.setUint(getString(R.string.Me_H));
				wheel_hour_end.setUint(getString(R.string.Me_H));
				// In 24-hour form the stored hours are formatted directly, so an end of 24 reads
				// "24:00", as the end wheel labels do.
				text_date_time_end.setText(FormatHelper.df_00.format(hourBegin) + ":00");
				text_date_time_begin.setText(FormatHelper.df_00.format(hourEnd) + ":00");
			}
		}
	}

	/**
	 * The host must be both a MainActivity, whose isNeedDayTime flag actionClickSave sets, and an
	 * OnDayTimeListener. A host that is not a MainActivity throws at the first cast, without the
	 * added message.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mainActivity = (MainActivity) activity;

		try {
			mCallback = (OnDayTimeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDayTimeListener");
		}
	}

	@Override
	public void onKeyDown() {
		// A hardware back press takes the same route as the on-screen back button.
		actionClickBack();
	}

	// 1: 创建界面时, 2: 初始化滚轮后设置分钟滚轮颜色和分割线
	private void initMultApp(int action) {
		// Action 1 leaves everything unchanged; action 2 runs after each wheel rebuild.
		switch (action) {
		case 1:
			break;
		case 2:
			wheel_minute_begin.setValueTextColor(getResources().getColor(
					R.color.sm_new_top_bottom_font));
			wheel_minute_end.setValueTextColor(getResources().getColor(
					R.color.sm_new_top_bottom_font));
			image_line.setVisibility(View.VISIBLE);
			break;
		}
	}

	// 控件初始化
	private void initUI(View view) {
		TextView button_back = (TextView) view.findViewById(R.id.button_back);
		button_back.setOnClickListener(myOnClickListener);
		image_line = (ImageView) view.findViewById(R.id.image_line);
		text_save = (TextView) view.findViewById(R.id.text_save);
		text_save.setOnClickListener(myOnClickListener);

		wheel_hour_begin = (WheelView) view
				.findViewById(R.id.wheel_hour_begin);
		wheel_minute_begin = (WheelView) view
				.findViewById(R.id.wheel_minute_begin);
		wheel_hour_end = (WheelView) view.findViewById(R.id.wheel_hour_end);
		wheel_minute_end = (WheelView) view
				.findViewById(R.id.wheel_minute_end);
		text_title = (TextView) view.findViewById(R.id.text_title);

		text_label_daytime = (TextView) view
				.findViewById(R.id.text_label_daytime);
		text_date_time_begin = (TextView) view
				.findViewById(R.id.text_date_time_begin);
		text_date_time_end = (TextView) view
				.findViewById(R.id.text_date_time_end);
		text_note = (TextView) view.findViewById(R.id.text_note);
		text_begin_label = (TextView) view.findViewById(R.id.text_begin_label);
		text_end_label = (TextView) view.findViewById(R.id.text_end_label);

		// The note text is hidden only on the device model that DeviceHelper.isI7PLUS reports.
		if (DeviceHelper.isI7PLUS()) {
			// I7 plus不显示备注信息
			text_note.setVisibility(View.GONE);
		} else {

			text_note.setVisibility(View.VISIBLE);
		}
		initTextFont();
	}

	// 响应按钮监听
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_back:
				actionClickBack();
				break;
			case R.id.text_save:
				actionClickSave();
				break;
			default:
				break;
			}
		}
	};

	// 返回按钮事件
	private void actionClickBack() {
		// 根据标志返回设置界面或睡眠界面
		if (isBackSetting) {
			// Both routes pass the same tag string, which names this fragment.
			FragmentHelper.actionBackSettings(this,
					"FRAGMENT_SETTINGS_DAY_TIME");
		} else {
			FragmentHelper.actionBackSleep(this,
					"FRAGMENT_SETTINGS_DAY_TIME");
		}
	}

	// 保存按钮事件
	private void actionClickSave() {
		// 2: 手环已连接
		if (MyApp.getIntance().mService == null
				|| MyApp.getIntance().mService.getConnectionState() != BLEService.STATE_CONNECTED) {
			// Without a service or a connected band, nothing is stored and isNeedDayTime stays
			// unchanged, because of the return below.
			ToastHelper.getInstance(getActivity().getApplicationContext())
					.showToast(getString(R.string.Dialog_Please_connect_to_your_band_firstly));
			return;
		}
		// 获取开始时间
		String hourBegin = String.valueOf(FormatHelper.df_00.format(wheel_hour_begin
				.getCurrentItem()));
		// 获取结束时间
		String hourEnd = String.valueOf(FormatHelper.df_00.format(wheel_hour_end
				.getCurrentItem() + 1));

		// 检测时间是否合理
		boolean isTimeOk = checkDatatime(hourBegin, hourEnd);
		// hourBegin is the start wheel's index and hourEnd is the end wheel's index plus one, both
		// formatted with df_00. For example, indices 7 and 21 give hours 7 and 22, which
		// checkDatatime accepts.
		if (isTimeOk) {
			Calendar cal_today = CalendarHelper.getToday();
			// 保存日常时间，并更新数据库

			DayTime dayTime = new DayTime();
			// Minutes are fixed at 0 because the wheels offer only whole hours.
			dayTime.setDate(cal_today);
			dayTime.setHourBegin(Integer.parseInt(hourBegin));
			dayTime.setHourEnd(Integer.parseInt(hourEnd));
			dayTime.setMinuteBegin(0);
			dayTime.setMinuteEnd(0);
			SleepHelper.setLastDayTime(dayTime);
			Context context = getActivity();
			int profileID = MainActivity.initProfileID(context);
			// Today's record is updated when this query finds one; otherwise a new record is
			// inserted.
			DayTime dayTime_temp = DatabaseProvider.queryDayTime(context,
					profileID, cal_today);
			if (null == dayTime_temp) {
				DatabaseProvider.insertDayTime(context, profileID, dayTime);
			} else {
				DatabaseProvider.updateDayTime(context, profileID, dayTime);
			}
			// 通知白天区间已更新
			mCallback.onDayTimeUpdate();
		} else {
			ToastHelper.getInstance(getActivity().getApplicationContext())
					.showToast(getString(R.string.Me_Day_Time_save_fail));
		}

		// Set after both a stored and a rejected interval, but not when the band check above
		// returns early.
		mainActivity.isNeedDayTime = true;
	}

	// 检测时间是否合理
	public static boolean checkDatatime(String datetime_begin,
			String datetime_end) {
		// Only the first two characters of each string are parsed, so each string must be at least
		// two characters long. If either one is null, the result is false.
		boolean result = false;
		if (datetime_begin != null && datetime_end != null) {
			String hour_begin = datetime_begin.substring(0, 2);
			String hour_end = datetime_end.substring(0, 2);
			int begin = Integer.parseInt(hour_begin);
			int end = Integer.parseInt(hour_end);
			// Accepts only a strictly later end, so equal hours or a span past midnight return
			// false. For example, begin 22 with end 6 returns false, while begin 7 with end 22
			// returns true.
			if (end > begin) {
				result = true;
			}
		}
		return result;
	}

}
