/*
 * Lets the user pick an alarm's time on hour and minute wheels and its repeat days on seven
 * toggles, then writes it to the database for the current profile. Views are bound in
 * onCreateView, and each onResume rebuilds the wheels and then loads the alarm whose id is read
 * from AlarmFragment.alarmId. Save and back both remove this fragment by tag and show the
 * AlarmFragment. Save also writes the alarm first and then notifies the host activity through
 * OnAlarmSetUpdateListener. The hour wheel always has 24 items whose index is the hour 0–23; only
 * the labels change between 24-hour and AM/PM display.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Alarm;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.ChartHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.helper.WheelHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AlarmSetFragment extends KeyDownBaseFragment {

    // layout 中对应组件
    private TextView text_save, text_title, text_default;
    /**
     * Seven day toggles; checked is stored as 0 and unchecked as 1 in the Alarm day fields, and
     * initAlarm reads them back with the same rule.
     */
    private ToggleButton button_mon, button_tue, button_wed, button_thu,
            button_fri, button_sat, button_sun;
    private WheelView wheel_hour, wheel_minute;
    private ArrayWheelAdapter<String> adapter_alarm_hour, adapter_alarm_minute;
    /**
     * Rebuilt on every initWheel call; the hour labels depend on whether the device uses 24-hour
     * time.
     */
    public static String[] ARRAY_ALARM_HOUR = null;
    /**
     * Sixty labels for minutes 0–59, built with the same df_00 format that initAlarm uses, so
     * WheelHelper can find a stored minute by matching strings.
     */
    public static String[] ARRAY_ALARM_MINUTE = null;

    /**
     * Set in onAttach; save sets its isNeedAlarm flag to true.
     */
    private MainActivity mainActivity;
    // 完成后，通知Activity
    public interface OnAlarmSetUpdateListener {
        void onAlarmSetUpdate(int id);
    }

    private OnAlarmSetUpdateListener mCallback;

    /**
     * Kept in a field so the previous listener can be removed before a new one is added, because
     * initWheel runs on every resume.
     */
    private OnWheelScrollListener hourScrollListener;


    private ImageView image_line;
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    actionclickBack();
                    break;
                case R.id.text_save:
                    actionClickSave();

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Starts at 1 but is replaced in initAlarm with AlarmFragment.alarmId. It is the key for the
     * database query and is passed to the update callback.
     */
    private int alarmId = 1;

    /**
     * Read again in onResume, so a change to the device's 12/24-hour setting is applied when the
     * fragment comes back into view.
     */
    private boolean is24;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_alarm_set,
                container, false);
        getActivity().getContentResolver();
        is24 = DateFormat.is24HourFormat(getContext());
        initUI(view);
        return view;
    }

    public void onResume() {
        getActivity().getContentResolver();
        is24 = DateFormat.is24HourFormat(getContext());
        // The wheels must get their adapters before initAlarm sets their current items and looks
        // up the minute in ARRAY_ALARM_MINUTE.
        initWheel();
        initAlarm();
        super.onResume();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity that also implements OnAlarmSetUpdateListener; otherwise
        // one of these casts throws.
        mainActivity = (MainActivity) activity;

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnAlarmSetUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAlarmSetUpdateListener");
        }
    }

    @Override
    public void onKeyDown() {
        // Hardware back takes the same path as the on-screen back button, so unsaved changes are
        // dropped.
        actionclickBack();
    }

    /**
     * Leaves without saving. If no fragment is tagged "FRAGMENT_SETTINGS_ALARM", a new
     * AlarmFragment is shown instead.
     */
    private void actionclickBack() {
        FragmentManager fMgr = getActivity().getSupportFragmentManager();
        AlarmSetFragment fragment = (AlarmSetFragment) fMgr
                .findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET");
        FragmentHelper.removeFragment(fMgr, fragment);
        AlarmFragment fragment_alarm = (AlarmFragment) fMgr
                .findFragmentByTag("FRAGMENT_SETTINGS_ALARM");
        if (fragment_alarm != null) {
            FragmentHelper.showFragment(fMgr, fragment_alarm);
        } else {
            AlarmFragment fragment_alarm1 = new AlarmFragment();
            FragmentHelper.showFragment(fMgr, fragment_alarm1);
        }
    }

    private void actionClickSave() {
        // 保存数据库
        saveAlarmToDatabase();
        // 返回主activity的节面,并在主activity中的刷新闹钟列表
        FragmentManager fMgr = getActivity().getSupportFragmentManager();
        AlarmSetFragment fragment = (AlarmSetFragment) fMgr
                .findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET");

        FragmentHelper.removeFragment(fMgr, fragment);
        AlarmFragment fragment_alarm = (AlarmFragment) fMgr
                .findFragmentByTag("FRAGMENT_SETTINGS_ALARM");

        if (fragment_alarm != null) {
            FragmentHelper.showFragment(fMgr, fragment_alarm);
        } else {
            AlarmFragment fragment_alarm1 = new AlarmFragment();
            FragmentHelper.showFragment(fMgr, fragment_alarm1);
        }
        // The host is told which alarm id changed after the fragment switch has been started.
        mCallback.onAlarmSetUpdate(alarmId);

        mainActivity.isNeedAlarm = true;

    }

    private void saveAlarmToDatabase() {

        Alarm alarm = new Alarm();
        // Counts unchecked days. For example, Monday to Friday checked gives index 2 and the alarm
        // is on; no day checked gives 7 and the alarm is stored as off.
        int index = 0; // 记录未选中的天数，如果为7，闹钟设为不开启状态

        // The hour wheel's item index is the hour 0–23 even in AM/PM mode, so index 13 (labelled
        // "01" PM) is stored as hour 13.
        String hourStr = String.valueOf(wheel_hour.getCurrentItem());
        String minuteStr = String.valueOf(wheel_minute.getCurrentItem());

        alarm.setHour(Integer.parseInt(hourStr));
        alarm.setMinute(Integer.parseInt(minuteStr));
        // The duration field receives the alarm id.
        alarm.setDuration(alarmId);

        if (button_mon.isChecked()) {
            alarm.setMonday(0);
        } else {
            alarm.setMonday(1);
            index++;
        }
        if (button_tue.isChecked()) {
            alarm.setTuesday(0);
        } else {
            alarm.setTuesday(1);
            index++;
        }
        if (button_wed.isChecked()) {
            alarm.setWednesday(0);
        } else {
            alarm.setWednesday(1);
            index++;
        }
        if (button_thu.isChecked()) {
            alarm.setThursday(0);
        } else {
            alarm.setThursday(1);
            index++;
        }

        if (button_fri.isChecked()) {
            alarm.setFriday(0);
        } else {
            alarm.setFriday(1);
            index++;
        }

        if (button_sat.isChecked()) {
            alarm.setSaturday(0);
        } else {
            alarm.setSaturday(1);
            index++;
        }

        if (button_sun.isChecked()) {
            alarm.setSunday(0);
        } else {
            alarm.setSunday(1);
            index++;
        }

        // A profile id of -1 skips the write completely.
        int profileID = MainActivity.initProfileID(getActivity());

        Log.i("hwh", " alarm.toString()=" + alarm.toString());

        if (profileID != -1) {
            // Whether a row already exists for this profile and alarm id decides between insert
            // and update. The on/off rule is the same in both branches.
            Alarm temp = DatabaseProvider.queryAlarm(getActivity(), profileID,
                    alarmId);
            if (temp == null) {
                if (index == 7) {
                    alarm.setState(Global.ALARM_OFF);
                } else {
                    alarm.setState(Global.ALARM_ON);
                }
                DatabaseProvider.insertAlarm(getActivity(), profileID, alarm);

            } else {
                if (index == 7) {
                    alarm.setState(Global.ALARM_OFF);
                } else {
                    alarm.setState(Global.ALARM_ON);
                }

                DatabaseProvider.updateAlarm(getActivity(), profileID, alarm);
            }

        }

    }


    private void initWheel() {

        // In 12-hour mode, the loop fills indices i and 12+i with the same label. Indices 0 and 12
        // are then overwritten with "12", so the labels read 12, 01…11, 12, 01…11, while the index
        // stays 0–23.
        ARRAY_ALARM_HOUR = new String[24];

        if (is24) {
            for (int i = 0; i <ARRAY_ALARM_HOUR.length; i++) {
                ARRAY_ALARM_HOUR[i] = FormatHelper.df_00.format(i);
            }

        } else {

            for (int i = 0; i < ARRAY_ALARM_HOUR.length / 2; i++) {
                ARRAY_ALARM_HOUR[i] = FormatHelper.df_00.format(i);
                ARRAY_ALARM_HOUR[ARRAY_ALARM_HOUR.length / 2 + i] = FormatHelper.df_00.format(i);
            }
            ARRAY_ALARM_HOUR[0] = "12";
            ARRAY_ALARM_HOUR[12] = "12";

        }

        adapter_alarm_hour = new ArrayWheelAdapter<String>(getActivity(),
                ARRAY_ALARM_HOUR);

        wheel_hour.setViewAdapter(adapter_alarm_hour);
        // getString needs the fragment to be attached. This AM label is only a starting value;
        // initAlarm sets the final unit after it picks the current hour.
        if (isAdded()) {

            String am = getString(R.string.Movement_AM);
            wheel_hour.setUint(am);
        }

        wheel_hour.setTypeFace(MyApp.getIntance().face);
        // Wheel text size is five sixths of the screen density dpi; for example, a 480 dpi screen
        // gives 400.
        wheel_hour.setSize((ChartHelper.getDensityDpi(getActivity()) * 5) / 6);

        ARRAY_ALARM_MINUTE = new String[60];

        for (int i = 0; i < ARRAY_ALARM_MINUTE.length; i++) {
            ARRAY_ALARM_MINUTE[i] = FormatHelper.df_00.format(i);
        }

        adapter_alarm_minute = new ArrayWheelAdapter<String>(getActivity(),
                ARRAY_ALARM_MINUTE);
        wheel_minute.setViewAdapter(adapter_alarm_minute);
        wheel_minute.setUint(getString(R.string.Me_M));
        wheel_minute.setTypeFace(MyApp.getIntance().face);
        wheel_minute.setSize((ChartHelper.getDensityDpi(getActivity()) * 5) / 6);

        wheel_hour.setValueTextColor(getResources().getColor(R.color.sm_new_top_bottom_font));
        wheel_minute.setValueTextColor(getResources().getColor(R.color.sm_new_top_bottom_font));
        image_line.setVisibility(View.VISIBLE);

        // Without this removal, each resume would stack one more listener on the same wheel.
        if (hourScrollListener != null) {
            wheel_hour.removeScrollingListener(hourScrollListener);
        }
        hourScrollListener = new OnWheelScrollListener() {

            public void onScrollingStarted(WheelView wheel) {
            }

            // Updates the unit label after a scroll stops: "H" in 24-hour mode, and otherwise AM
            // for indices below 12 and PM for the rest.
            public void onScrollingFinished(WheelView wheel) {

                // The scroll can finish after the fragment is detached, and getString/getResources
                // would then fail.
                if (!isAdded()) {
                    return;
                }

                int currentItem = wheel.getCurrentItem();

                if (is24){
                    wheel.setUint(getString(R.string.Me_H));
                }else {
                    // Indices 0..11 are labelled AM, and 12..23 are labelled PM. This must
                    // match the rule in initAlarm.
                    if (currentItem < 12) {
                        String am = getResources().getString(
                                R.string.Movement_AM
                        );

                        wheel.setUint(am);

                    } else {
                        String pm = getResources().getString(
                                R.string.Movement_PM
                        );

                        wheel.setUint(pm);
                    }

                }


            }
        };
        wheel_hour.addScrollingListener(hourScrollListener);

    }

    private void initTextFont() {
        text_title.setTypeface(MyApp.getIntance().face);
        text_save.setTypeface(MyApp.getIntance().face);
        text_default.setTypeface(MyApp.getIntance().face);
        button_mon.setTypeface(MyApp.getIntance().face);
        button_tue.setTypeface(MyApp.getIntance().face);
        button_wed.setTypeface(MyApp.getIntance().face);
        button_thu.setTypeface(MyApp.getIntance().face);
        button_fri.setTypeface(MyApp.getIntance().face);
        button_sat.setTypeface(MyApp.getIntance().face);
        button_sun.setTypeface(MyApp.getIntance().face);

    }

    /**
     * Called from onResume after initWheel. It fills the wheels and toggles from the stored alarm.
     * When the alarm is missing or there is no profile, it uses the Global default time with
     * Monday to Friday checked.
     */
    private void initAlarm() {
        // 通过id查找数据库中的闹钟

        alarmId = AlarmFragment.alarmId;

        // These defaults stay in place unless a stored alarm is found below.
        String hour = FormatHelper.df_00.format(Global.DEFAULT_ALARM_HOUR);
        String minute = FormatHelper.df_00.format(Global.DEFAULT_ALARM_MINUTE);

        int profileID = MainActivity.initProfileID(getActivity());
        if (profileID != -1) {
            Alarm alarm = DatabaseProvider.queryAlarm(getActivity(), profileID,
                    alarmId);
            if (alarm != null) {
                hour = FormatHelper.df_00.format(alarm.getHour());
                minute = FormatHelper.df_00.format(alarm.getMinute());

                int monday = alarm.getMonday();
                int tuesday = alarm.getTuesday();
                int wednesday = alarm.getWednesday();
                int thursday = alarm.getThursday();
                int friday = alarm.getFriday();
                int saturday = alarm.getSaturday();
                int sunday = alarm.getSunday();

                if (monday == 0) {
                    button_mon.setChecked(true);
                } else {
                    button_mon.setChecked(false);
                }

                if (tuesday == 0) {
                    button_tue.setChecked(true);
                } else {
                    button_tue.setChecked(false);
                }
                if (wednesday == 0) {
                    button_wed.setChecked(true);
                } else {
                    button_wed.setChecked(false);
                }
                if (thursday == 0) {
                    button_thu.setChecked(true);
                } else {
                    button_thu.setChecked(false);
                }
                if (friday == 0) {
                    button_fri.setChecked(true);
                } else {
                    button_fri.setChecked(false);
                }
                if (saturday == 0) {
                    button_sat.setChecked(true);
                } else {
                    button_sat.setChecked(false);
                }
                if (sunday == 0) {
                    button_sun.setChecked(true);
                } else {
                    button_sun.setChecked(false);
                }

            } else {

                button_mon.setChecked(true);
                button_tue.setChecked(true);
                button_wed.setChecked(true);
                button_thu.setChecked(true);
                button_fri.setChecked(true);
                button_sat.setChecked(false);
                button_sun.setChecked(false);
            }
        } else {
            // 没有默认勾选周一至周五
            button_mon.setChecked(true);
            button_tue.setChecked(true);
            button_wed.setChecked(true);
            button_thu.setChecked(true);
            button_fri.setChecked(true);
            button_sat.setChecked(false);
            button_sun.setChecked(false);
        }

        // The minute is found by string match in ARRAY_ALARM_MINUTE, so it must be formatted with
        // the same df_00 as the array entries.
        WheelHelper.setWheelCurrentItem(minute, ARRAY_ALARM_MINUTE,
                wheel_minute);
        // The hour string is parsed back to an int and used directly as the wheel index, which
        // matches the 0–23 indexing in initWheel.
        wheel_hour.setCurrentItem(Integer.parseInt(hour));
        if (is24) {
            wheel_hour.setUint(getString(R.string.Me_H));
        } else {
            // AM PM
            int currentItem = wheel_hour.getCurrentItem();

            // Same AM/PM rule as the scroll listener: indices 0–11 are AM, 12–23 are PM.
            if (currentItem < 12) {

                wheel_hour.setUint(getString(R.string.Movement_AM));
            } else {

                wheel_hour.setUint(getString(R.string.Movement_PM));

            }

        }
    }

    /**
     * Binds views and click handlers only; values are filled later in onResume.
     */
    private void initUI(View view) {
        TextView button_back = view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);

        image_line = view.findViewById(R.id.image_line);
        button_mon = view.findViewById(R.id.button_mon);
        button_tue = view.findViewById(R.id.button_tue);
        button_wed = view.findViewById(R.id.button_wed);
        button_thu = view.findViewById(R.id.button_thu);
        button_fri = view.findViewById(R.id.button_fri);
        button_sat = view.findViewById(R.id.button_sat);
        button_sun = view.findViewById(R.id.button_sun);

        text_save = view.findViewById(R.id.text_save);
        text_save.setOnClickListener(myOnClickListener);

        wheel_hour = view.findViewById(R.id.wheel_hour);
        wheel_minute = view
                .findViewById(R.id.wheel_minute);


        text_title = view.findViewById(R.id.text_title);
        text_default = view.findViewById(R.id.text_default);


        initTextFont();
    }
}
