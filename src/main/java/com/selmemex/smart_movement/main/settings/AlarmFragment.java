/*
 * Shows and edits the alarm slots on a settings screen: slots one to three are always loaded, and
 * slots four to eight are loaded and made visible only when DeviceHelper.isI7PLUS() is true.
 * initUI binds each row's views once per view creation. onResume, or the public updateAlarm, calls
 * initAlarm to read a slot from DatabaseProvider for the current profile, cache its 24-hour time
 * in the matching timeN field and render it in 12- or 24-hour form. Clicking a row's toggle
 * relabels it and passes the cached time and new on/off state to saveAlarmToDatabase, which
 * inserts or updates the record and then notifies the host activity through OnAlarmUpdateListener.
 * The edit button turns on a mode in which clicking a row hides this list, shows or adds an
 * AlarmSetFragment and records the chosen slot in the static alarmId.
 */
package com.selmemex.smart_movement.main.settings;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Alarm;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.global.Global;
import com.selmemex.smart_movement.helper.DeviceHelper;
import com.selmemex.smart_movement.helper.FormatHelper;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.main.MainActivity;
import com.selmemex.smart_movement.main.basefragment.KeyDownBaseFragment;

/**
 * The host activity must implement OnAlarmUpdateListener, because onAttach casts it and every save
 * reports through it. Per-slot views and times live in numbered fields rather than arrays, so
 * adding or changing a slot means touching initUI, initTextFont, initAlarm, controlEdit and the
 * click listener alike.
 */
public class AlarmFragment extends KeyDownBaseFragment {

    /**
     * Static, so its value outlives this instance and can be read without a reference to it; this
     * class never sets it to true, it only resets it to false in onDestroy so the next instance
     * starts from false.
     */
    public static boolean isChanged = false;
    /**
     * Static slot number, 1 to 8, of the row last opened for editing, written by actionClickAlarm;
     * being static it can be read without holding this fragment. Starts at 1.
     */
    public static int alarmId = 1;
    /**
     * Whether edit mode is on; flipped by actionClickEdit and reapplied by initUI whenever the
     * view is rebuilt, so the mode survives view recreation for as long as this instance lives.
     */
    private boolean isEditOpen = false;
    private boolean isNewCreate = true;
    /**
     * Host activity, captured in onAttach; saveAlarmToDatabase calls it after every save, so it
     * must be set before any toggle can be clicked.
     */
    private OnAlarmUpdateListener mCallback;
    /**
     * True when the device uses 24-hour time; read fresh in onCreateView and onResume and
     * consulted by initAlarm when it formats each row.
     */
    private boolean is24;

    /**
     * Inflates the layout without attaching it, since the fragment manager attaches the returned
     * view, and binds all views through initUI; loading the alarm data is left to onResume, which
     * runs after this.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings_alarm,
                container, false);

        is24 = android.text.format.DateFormat.is24HourFormat(getContext());
        getActivity().getContentResolver();

        // Must run before the initAlarm calls in onResume, which write straight into the views
        // found here.
        initUI(view);

        return view;
    }

    /**
     * Called when a fragment transaction hides or shows this fragment, as the hide in
     * actionClickAlarm does; becoming visible again does not reload any slot here, that is left to
     * onResume or updateAlarm.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i("test", "alarm hid = " + hidden);
        if (!hidden){
            isNewCreate = false;
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Reloads every slot from the database on each resume, so the rows reflect whatever is stored
     * at that moment.
     */
    @Override
    public void onResume() {
        getActivity().getContentResolver();
        // Read again here because the user may change the system clock format while the app is in
        // the background.
        is24 = android.text.format.DateFormat.is24HourFormat(getContext());
        initAlarm(1);
        initAlarm(2);
        initAlarm(3);
        // Slots four to eight are loaded only on this device type, matching initUI, which makes
        // those rows visible only for it; on other devices their timeN fields stay null.
        if (DeviceHelper.isI7PLUS()) {
            initAlarm(4);
            initAlarm(5);
            initAlarm(6);
            initAlarm(7);
            initAlarm(8);
        }
        isNewCreate = false;
        super.onResume();
    }

    /**
     * Resets the shared static flag so its value does not carry over to the next instance of this
     * screen.
     */
    @Override
    public void onDestroy() {
        isChanged = false;
        super.onDestroy();
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, so mCallback is set before any view or
     * click exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (OnAlarmUpdateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAlarmUpdateListener");
        }
    }

    /**
     * Back key handling: leaves the screen through the same helper and tag as the on-screen back
     * button, so both paths behave alike.
     */
    @Override
    public void onKeyDown() {
        FragmentHelper.actionBackSettings(this, "FRAGMENT_SETTINGS_ALARM");
    }


    /**
     * Per-slot views for rows one to eight: time text, on/off label, AM/PM label, toggle and
     * clickable row container. All are bound in initUI and must not be used before it runs.
     */
    private TextView text_title;
    private TextView text_time_1;
    private TextView text_state_1;
    private TextView tv_time_pm_1;
    private ToggleButton button_switch_1;
    private RelativeLayout layout_alarm_1;
    private TextView text_time_2;
    private TextView text_state_2;
    private TextView tv_time_pm_2;
    private ToggleButton button_switch_2;
    private RelativeLayout layout_alarm_2;
    private TextView text_time_3;
    private TextView text_state_3;
    private TextView tv_time_pm_3;
    private ToggleButton button_switch_3;
    private RelativeLayout layout_alarm_3;

    private TextView text_time_4;
    private TextView text_state_4;
    private TextView tv_time_pm_4;
    private ToggleButton button_switch_4;
    private RelativeLayout layout_alarm_4;
    private TextView text_time_5;
    private TextView text_state_5;
    private TextView tv_time_pm_5;
    private ToggleButton button_switch_5;
    private RelativeLayout layout_alarm_5;
    private TextView text_time_6;
    private TextView text_state_6;
    private TextView tv_time_pm_6;
    private ToggleButton button_switch_6;
    private RelativeLayout layout_alarm_6;
    private TextView text_time_7;
    private TextView text_state_7;
    private TextView tv_time_pm_7;
    private ToggleButton button_switch_7;
    private RelativeLayout layout_alarm_7;
    private TextView text_time_8;
    private TextView text_state_8;
    private TextView tv_time_pm_8;
    private ToggleButton button_switch_8;
    private RelativeLayout layout_alarm_8;


    /**
     * Edit-mode button text and the per-row edit icons that controlEdit shows or hides together.
     */
    private TextView text_edit;
    private ImageView iv_edit_1;
    private ImageView iv_edit_2;
    private ImageView iv_edit_3;
    private ImageView iv_edit_4;
    private ImageView iv_edit_5;
    private ImageView iv_edit_6;
    private ImageView iv_edit_7;
    private ImageView iv_edit_8;

    /**
     * Last time loaded for each slot, as hour, colon and minute in 24-hour form, set only by
     * initAlarm. saveAlarmToDatabase parses these, so a toggle click saves the time last read from
     * the database, not anything read back from the screen.
     */
    private String time1;
    private String time2;
    private String time3;
    private String time4;
    private String time5;
    private String time6;
    private String time7;
    private String time8;
    private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.button_switch_1: {
                    if (isChecked) {
                        text_state_1
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_1
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(1, button_switch_1.isChecked(), time1);
                }
                break;
                case R.id.button_switch_2: {
                    if (isChecked) {
                        text_state_2
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_2
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(2, button_switch_2.isChecked(), time2);
                }
                break;
                case R.id.button_switch_3: {
                    if (isChecked) {
                        text_state_3
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_3
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(3, button_switch_3.isChecked(), time3);
                }
                break;
            }
        }
    };
    /**
     * The single click handler for every clickable view on this screen; it dispatches on the view
     * id.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Row containers and toggles have distinct ids, so a click on a row and a click on the
            // toggle inside it land in different cases.
            switch (v.getId()) {
                // The tag must match the one this list is registered under, since actionClickAlarm
                // hides it by the same tag.
                case R.id.button_back: {
                    FragmentHelper.actionBackSettings(AlarmFragment.this, "FRAGMENT_SETTINGS_ALARM");
                }
                break;
                // Flips edit mode; rows receive clicks only while it is on, because controlEdit
                // sets their clickable flag.
                case R.id.text_edit: {
                    actionClickEdit();
                }
                break;
                // Reached only in edit mode, since controlEdit makes the rows unclickable
                // otherwise.
                case R.id.layout_alarm_1: {
                    actionClickAlarm(1);
                }
                break;
                // A ToggleButton flips its checked state before its click listeners run, so
                // isChecked() below already holds the state the user just chose.
                case R.id.button_switch_1: {
                    if (button_switch_1.isChecked()) {
                        text_state_1
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_1
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    // Saves using the cached time1 and the new state; the time shown on screen is
                    // not read back.
                    saveAlarmToDatabase(1, button_switch_1.isChecked(), time1);
                }
                break;
                // Slots two to eight follow slot one's pattern: a row click opens the editor for
                // that slot, and a toggle click relabels and saves it.
                case R.id.layout_alarm_2: {
                    actionClickAlarm(2);
                }
                break;
                case R.id.button_switch_2: {
                    if (button_switch_2.isChecked()) {
                        text_state_2
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_2
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(2, button_switch_2.isChecked(), time2);
                }
                break;
                case R.id.layout_alarm_3: {
                    actionClickAlarm(3);
                }
                break;
                case R.id.button_switch_3: {
                    if (button_switch_3.isChecked()) {
                        text_state_3
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_3
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(3, button_switch_3.isChecked(), time3);
                }
                break;
                case R.id.layout_alarm_4: {
                    actionClickAlarm(4);
                }
                break;
                case R.id.button_switch_4: {
                    if (button_switch_4.isChecked()) {
                        text_state_4
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_4
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(4, button_switch_4.isChecked(), time4);
                }
                break;
                case R.id.layout_alarm_5: {
                    actionClickAlarm(5);
                }
                break;
                case R.id.button_switch_5: {
                    if (button_switch_5.isChecked()) {
                        text_state_5
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_5
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(5, button_switch_5.isChecked(), time5);
                }
                break;
                case R.id.layout_alarm_6: {
                    actionClickAlarm(6);
                }
                break;
                case R.id.button_switch_6: {
                    if (button_switch_6.isChecked()) {
                        text_state_6
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_6
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(6, button_switch_6.isChecked(), time6);
                }
                break;
                case R.id.layout_alarm_7: {
                    actionClickAlarm(7);
                }
                break;
                case R.id.button_switch_7: {
                    if (button_switch_7.isChecked()) {
                        text_state_7
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_7
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(7, button_switch_7.isChecked(), time7);
                }
                break;
                case R.id.layout_alarm_8: {
                    actionClickAlarm(8);
                }
                break;
                case R.id.button_switch_8: {
                    if (button_switch_8.isChecked()) {
                        text_state_8
                                .setText(getString(R.string.Me_Smart_Alarm_On));
                    } else {
                        text_state_8
                                .setText(getString(R.string.Me_Smart_Alarm_Off));
                    }
                    saveAlarmToDatabase(8, button_switch_8.isChecked(), time8);
                }
                break;
            }
        }
    };

    /**
     * Toggles edit mode and applies it to the icons, row clickability and button text in one step.
     */
    private void actionClickEdit() {
        isEditOpen = !isEditOpen;
        controlEdit(isEditOpen);
    }

    /**
     * The parameter shadows the static field of the same name, which is why the last line
     * qualifies the field with the class name.
     */
    private void actionClickAlarm(int alarmId) {
        FragmentManager fMgr = getActivity().getSupportFragmentManager();
        // Calls FragmentHelper to hide the settings fragments and this list's tag before the
        // editor is shown or added.
        FragmentHelper.hideSettingFragment(fMgr);
        FragmentHelper.hideFragment(fMgr, "FRAGMENT_SETTINGS_ALARM");
        // Reuses an editor fragment already registered under the tag, so repeated row clicks show
        // it again instead of adding new instances.
        Fragment fragment = fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_SET");
        if (fragment != null) {
            FragmentHelper.showFragment(fMgr, fragment, "FRAGMENT_SETTINGS_ALARM_SET");
        } else {
            fragment = new AlarmSetFragment();
            FragmentHelper.addFragment(fMgr, fragment, "FRAGMENT_SETTINGS_ALARM_SET");
        }
        // Records which slot the editor is for, 1 to 8, after the show or add call has been made.
        AlarmFragment.alarmId = alarmId;
    }

    /**
     * Builds an Alarm from the on/off flag and an hour:minute string. It inserts the alarm for the
     * current profile if the slot has no record yet and updates it otherwise, keeping the stored
     * weekday flags. The host is notified in every case, even when there is no profile and nothing
     * is written. time must be non-null and contain a colon followed by at least two characters,
     * or indexOf, substring or parseInt throw.
     */
    private void saveAlarmToDatabase(int alarmId, boolean on_Off, String time) {
        // A fresh Alarm on each call; only state, hour, minute, the slot number and the day flags
        // are set before it is written.
        Alarm alarm = new Alarm();
        // state 0 means the alarm is on, 1 means off
        if (on_Off) {
            alarm.setState(Global.ALARM_ON);
        } else {
            alarm.setState(Global.ALARM_OFF);
        }
        Log.i("hwh", "timeFormat time=" + time);
        // For time "07:30" the colon is at index 2, so hourStr is substring(0, 2) = "07" and
        // minuteStr is substring(3, 5) = "30", giving hour 7 and minute 30. With no colon, index
        // is -1 and substring throws.
        int index = time.indexOf(":");
        String hourStr = time.substring(0, index);
        String minuteStr = time.substring(index + 1, index + 1 + 2);
        alarm.setHour(Integer.parseInt(hourStr));
        alarm.setMinute(Integer.parseInt(minuteStr));
        // The slot number is stored through setDuration; the same number is also passed separately
        // as the slot key to queryAlarm.
        alarm.setDuration(alarmId);
        // -1 means there is no current profile; in that case the database is left untouched.
        int profileID = MainActivity.initProfileID(getActivity());
        if (profileID != -1) {
            Alarm temp = DatabaseProvider.queryAlarm(getActivity(), profileID,
                    alarmId);
            // First save for this slot: Monday to Friday get 0, and Saturday and Sunday get 1, as
            // the initial day flags.
            if (temp == null) {
                alarm.setMonday(0);
                alarm.setTuesday(0);
                alarm.setWednesday(0);
                alarm.setThursday(0);
                alarm.setFriday(0);
                alarm.setSaturday(1);
                alarm.setSunday(1);
                DatabaseProvider.insertAlarm(getActivity(), profileID, alarm);
            } else {
                // Copies the stored day flags, so switching the alarm on or off never resets the
                // repeat days chosen earlier.
                alarm.setMonday(temp.getMonday());
                alarm.setTuesday(temp.getTuesday());
                alarm.setWednesday(temp.getWednesday());
                alarm.setThursday(temp.getThursday());
                alarm.setFriday(temp.getFriday());
                alarm.setSaturday(temp.getSaturday());
                alarm.setSunday(temp.getSunday());
                DatabaseProvider.updateAlarm(getActivity(), profileID, alarm);
            }
        }
        // Reports the slot number to the host whether or not a profile existed and a write
        // happened.
        mCallback.onAlarmUpdate(alarmId);
    }

    /**
     * Applies the app's shared typeface to every label, including slots four to eight even when
     * those rows are not made visible; it is called at the end of initUI because it needs every
     * field bound.
     */
    private void initTextFont() {
        text_title.setTypeface(MyApp.getIntance().face);
        text_time_1.setTypeface(MyApp.getIntance().face);
        text_state_1.setTypeface(MyApp.getIntance().face);
        text_time_2.setTypeface(MyApp.getIntance().face);
        text_state_2.setTypeface(MyApp.getIntance().face);
        text_time_3.setTypeface(MyApp.getIntance().face);
        text_state_3.setTypeface(MyApp.getIntance().face);
        text_time_4.setTypeface(MyApp.getIntance().face);
        text_state_4.setTypeface(MyApp.getIntance().face);
        text_time_5.setTypeface(MyApp.getIntance().face);
        text_state_5.setTypeface(MyApp.getIntance().face);
        text_time_6.setTypeface(MyApp.getIntance().face);
        text_state_6.setTypeface(MyApp.getIntance().face);
        text_time_7.setTypeface(MyApp.getIntance().face);
        text_state_7.setTypeface(MyApp.getIntance().face);
        text_time_8.setTypeface(MyApp.getIntance().face);
        text_state_8.setTypeface(MyApp.getIntance().face);

        tv_time_pm_1.setTypeface(MyApp.getIntance().face);
        tv_time_pm_2.setTypeface(MyApp.getIntance().face);
        tv_time_pm_3.setTypeface(MyApp.getIntance().face);
        tv_time_pm_4.setTypeface(MyApp.getIntance().face);
        tv_time_pm_5.setTypeface(MyApp.getIntance().face);
        tv_time_pm_6.setTypeface(MyApp.getIntance().face);
        tv_time_pm_7.setTypeface(MyApp.getIntance().face);
        tv_time_pm_8.setTypeface(MyApp.getIntance().face);

        text_edit.setTypeface(MyApp.getIntance().face);
    }

    /**
     * Loads one slot and renders it. It starts from Global's default hour, minute and off state,
     * replaces them with the stored record when a profile and record exist, caches the 24-hour
     * text in the matching timeN, and fills the row's time, AM/PM label, toggle and state text. A
     * slot number outside 1 to 8 changes nothing. It needs the views from initUI and an attached
     * activity for getString and the profile lookup.
     */
    private void initAlarm(int alarmId) {
        // Values used when no record is found: off, with Global's default hour and minute.
        String state_str = getString(R.string.Me_Smart_Alarm_Off);
        String hour = FormatHelper.df_00.format(Global.DEFAULT_ALARM_HOUR);
        String minute = FormatHelper.df_00.format(Global.DEFAULT_ALARM_MINUTE);
        int hour_int = Global.DEFAULT_ALARM_HOUR;
        int state = Global.ALARM_OFF;
        // With no profile (-1) the row shows the defaults and the cached time is the default time,
        // so a later toggle click saves that default time.
        int profileID = MainActivity.initProfileID(getActivity());
        if (profileID != -1) {
            Alarm temp = DatabaseProvider.queryAlarm(getActivity(), profileID,
                    alarmId);
            // A missing record keeps the defaults; nothing is inserted here, since a record is
            // only created by saveAlarmToDatabase.
            if (temp != null) {
                state = temp.getState();
                hour_int = temp.getHour();
                hour = FormatHelper.df_00.format(hour_int);
                minute = FormatHelper.df_00.format(temp.getMinute());
            }
        }
        switch (alarmId) {
            case 1:
                // Always cached in 24-hour form, whatever is24 says, because saveAlarmToDatabase
                // parses the hour straight back into an integer.
                time1 = hour + ":" + minute;
                // 12-hour display: hour 0 shows as 12 AM, 1 to 11 show as themselves with AM, 12
                // shows as 12 PM, and 13 to 23 show minus twelve with PM. For example, hour 18
                // takes the last branch and shows 18 - 12 = 6 with the PM label.
                if (!is24) {
                    // Midnight shows as 12 with the AM label rather than as 00.
                    if (hour_int == 0) {
                        text_time_1.setText("12" + ":" + minute);
                        tv_time_pm_1.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_1.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_1.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_1.setText("12" + ":" + minute);
                        tv_time_pm_1.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_1.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_1.setText(getString(R.string.Movement_PM));
                    }

                    // The AM/PM label shows only in 12-hour mode; in 24-hour mode it is removed
                    // from the layout with GONE.
                    tv_time_pm_1.setVisibility(View.VISIBLE);
                } else {
                    text_time_1.setText(hour + ":" + minute);
                    tv_time_pm_1.setVisibility(View.GONE);
                }
                text_state_1.setText(state_str);
                // The label and toggle follow the stored state; only Global.ALARM_ON counts as on,
                // and any other value shows as off.
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_1.setChecked(true);
                } else {
                    button_switch_1.setChecked(false);
                }
                text_state_1.setText(state_str);
                break;
            // Slots two to eight repeat slot one's logic against their own fields, so any change
            // to the formatting has to be made in every case.
            case 2:
                time2 = hour + ":" + minute;
                if (!is24) {
                    if (hour_int == 0) {
                        text_time_2.setText("12" + ":" + minute);
                        tv_time_pm_2.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_2.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_2.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_2.setText("12" + ":" + minute);
                        tv_time_pm_2.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_2.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_2.setText(getString(R.string.Movement_PM));
                    }
                    tv_time_pm_2.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm_2.setVisibility(View.GONE);
                    text_time_2.setText(hour + ":" + minute);
                }

                text_state_2.setText(state_str);
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_2.setChecked(true);
                } else {
                    button_switch_2.setChecked(false);
                }
                text_state_2.setText(state_str);
                break;
            case 3:
                time3 = hour + ":" + minute;
                if (!is24) {
                    if (hour_int == 0) {
                        text_time_3.setText("12" + ":" + minute);
                        tv_time_pm_3.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_3.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_3.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_3.setText("12" + ":" + minute);
                        tv_time_pm_3.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_3.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_3.setText(getString(R.string.Movement_PM));
                    }

                    tv_time_pm_3.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm_3.setVisibility(View.GONE);
                    text_time_3.setText(hour + ":" + minute);
                }
                text_state_3.setText(state_str);
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_3.setChecked(true);
                } else {
                    button_switch_3.setChecked(false);
                }
                text_state_3.setText(state_str);
                break;
            case 4:
                time4 = hour + ":" + minute;
                if (!is24) {
                    if (hour_int == 0) {
                        text_time_4.setText("12" + ":" + minute);
                        tv_time_pm_4.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_4.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_4.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_4.setText("12" + ":" + minute);
                        tv_time_pm_4.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_4.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_4.setText(getString(R.string.Movement_PM));
                    }
                    tv_time_pm_4.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm_4.setVisibility(View.GONE);
                    text_time_4.setText(hour + ":" + minute);
                }

                text_state_4.setText(state_str);
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_4.setChecked(true);
                } else {
                    button_switch_4.setChecked(false);
                }
                text_state_4.setText(state_str);
                break;
            case 5:
                time5 = hour + ":" + minute;
                if (!is24) {
                    if (hour_int == 0) {
                        text_time_5.setText("12" + ":" + minute);
                        tv_time_pm_5.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_5.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_5.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_5.setText("12" + ":" + minute);
                        tv_time_pm_5.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_5.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_5.setText(getString(R.string.Movement_PM));
                    }
                    tv_time_pm_5.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm_5.setVisibility(View.GONE);
                    text_time_5.setText(hour + ":" + minute);
                }
                text_state_5.setText(state_str);
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_5.setChecked(true);

                } else {
                    button_switch_5.setChecked(false);
                }
                text_state_5.setText(state_str);

                break;
            case 6:
                time6 = hour + ":" + minute;
                if (!is24) {
                    if (hour_int == 0) {
                        text_time_6.setText("12" + ":" + minute);
                        tv_time_pm_6.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_6.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_6.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_6.setText("12" + ":" + minute);
                        tv_time_pm_6.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_6.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_6.setText(getString(R.string.Movement_PM));
                    }
                    tv_time_pm_6.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm_6.setVisibility(View.GONE);
                    text_time_6.setText(hour + ":" + minute);
                }

                text_state_6.setText(state_str);
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_6.setChecked(true);
                } else {
                    button_switch_6.setChecked(false);
                }
                text_state_6.setText(state_str);

                break;
            case 7:
                time7 = hour + ":" + minute;
                if (!is24) {
                    if (hour_int == 0) {
                        text_time_7.setText("12" + ":" + minute);
                        tv_time_pm_7.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_7.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_7.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_7.setText("12" + ":" + minute);
                        tv_time_pm_7.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_7.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_7.setText(getString(R.string.Movement_PM));
                    }
                    tv_time_pm_7.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm_7.setVisibility(View.GONE);
                    text_time_7.setText(hour + ":" + minute);
                }

                text_state_7.setText(state_str);
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_7.setChecked(true);
                } else {
                    button_switch_7.setChecked(false);
                }
                text_state_7.setText(state_str);
                break;
            case 8:
                time8 = hour + ":" + minute;
                if (!is24) {
                    if (hour_int == 0) {
                        text_time_8.setText("12" + ":" + minute);
                        tv_time_pm_8.setText(getString(R.string.Movement_AM));
                    } else if (hour_int > 0 && hour_int < 12) {
                        text_time_8.setText(FormatHelper.df_00.format(hour_int)
                                + ":" + minute);
                        tv_time_pm_8.setText(getString(R.string.Movement_AM));
                    } else if (hour_int == 12) {
                        text_time_8.setText("12" + ":" + minute);
                        tv_time_pm_8.setText(getString(R.string.Movement_PM));
                    } else if (hour_int > 12) {
                        text_time_8.setText(FormatHelper.df_00
                                .format(hour_int - 12) + ":" + minute);
                        tv_time_pm_8.setText(getString(R.string.Movement_PM));
                    }
                    tv_time_pm_8.setVisibility(View.VISIBLE);
                } else {
                    tv_time_pm_8.setVisibility(View.GONE);
                    text_time_8.setText(hour + ":" + minute);
                }

                text_state_8.setText(state_str);
                if (state == Global.ALARM_ON) {
                    state_str = getString(R.string.Me_Smart_Alarm_On);
                    button_switch_8.setChecked(true);
                } else {
                    button_switch_8.setChecked(false);
                }
                text_state_8.setText(state_str);
                break;
            default:
                break;
        }
    }

    /**
     * Looks up every view in the inflated layout and attaches the shared click listener. All eight
     * slots are bound even on devices that only show three rows, so later code can touch any
     * slot's views without a check. An id missing from the layout leaves a null field that fails
     * on the next call to it.
     */
    private void initUI(View view) {
        TextView button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_time_1 = (TextView) view.findViewById(R.id.text_time_1);
        text_state_1 = (TextView) view.findViewById(R.id.text_state_1);
        button_switch_1 = (ToggleButton) view
                .findViewById(R.id.button_switch_1);
        // The toggles use a click listener, and setChecked does not fire click listeners, so only
        // user clicks save; the setChecked calls in initAlarm never write back to the database.
        button_switch_1.setOnClickListener(myOnClickListener);
        layout_alarm_1 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_1);
        layout_alarm_1.setOnClickListener(myOnClickListener);
        text_time_2 = (TextView) view.findViewById(R.id.text_time_2);
        text_state_2 = (TextView) view.findViewById(R.id.text_state_2);
        button_switch_2 = (ToggleButton) view
                .findViewById(R.id.button_switch_2);
        button_switch_2.setOnClickListener(myOnClickListener);
        layout_alarm_2 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_2);
        layout_alarm_2.setOnClickListener(myOnClickListener);
        text_time_3 = (TextView) view.findViewById(R.id.text_time_3);
        text_state_3 = (TextView) view.findViewById(R.id.text_state_3);
        button_switch_3 = (ToggleButton) view
                .findViewById(R.id.button_switch_3);
        button_switch_3.setOnClickListener(myOnClickListener);

        // AM/PM labels for slots one to three are bound here, apart from their rows; slots four to
        // eight bind theirs next to each row.
        tv_time_pm_1 = (TextView) view.findViewById(R.id.tv_time_pm_1);
        tv_time_pm_2 = (TextView) view.findViewById(R.id.tv_time_pm_2);
        tv_time_pm_3 = (TextView) view.findViewById(R.id.tv_time_pm_3);

        layout_alarm_3 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_3);
        layout_alarm_3.setOnClickListener(myOnClickListener);

        text_time_4 = (TextView) view.findViewById(R.id.text_time_4);
        text_state_4 = (TextView) view.findViewById(R.id.text_state_4);
        button_switch_4 = (ToggleButton) view
                .findViewById(R.id.button_switch_4);
        button_switch_4.setOnClickListener(myOnClickListener);
        tv_time_pm_4 = (TextView) view.findViewById(R.id.tv_time_pm_4);
        layout_alarm_4 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_4);
        layout_alarm_4.setOnClickListener(myOnClickListener);

        text_time_5 = (TextView) view.findViewById(R.id.text_time_5);
        text_state_5 = (TextView) view.findViewById(R.id.text_state_5);
        button_switch_5 = (ToggleButton) view
                .findViewById(R.id.button_switch_5);
        button_switch_5.setOnClickListener(myOnClickListener);
        tv_time_pm_5 = (TextView) view.findViewById(R.id.tv_time_pm_5);
        layout_alarm_5 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_5);
        layout_alarm_5.setOnClickListener(myOnClickListener);

        text_time_6 = (TextView) view.findViewById(R.id.text_time_6);
        text_state_6 = (TextView) view.findViewById(R.id.text_state_6);
        button_switch_6 = (ToggleButton) view
                .findViewById(R.id.button_switch_6);
        button_switch_6.setOnClickListener(myOnClickListener);
        tv_time_pm_6 = (TextView) view.findViewById(R.id.tv_time_pm_6);
        layout_alarm_6 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_6);
        layout_alarm_6.setOnClickListener(myOnClickListener);

        text_time_7 = (TextView) view.findViewById(R.id.text_time_7);
        text_state_7 = (TextView) view.findViewById(R.id.text_state_7);
        button_switch_7 = (ToggleButton) view
                .findViewById(R.id.button_switch_7);
        button_switch_7.setOnClickListener(myOnClickListener);
        tv_time_pm_7 = (TextView) view.findViewById(R.id.tv_time_pm_7);
        layout_alarm_7 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_7);
        layout_alarm_7.setOnClickListener(myOnClickListener);

        text_time_8 = (TextView) view.findViewById(R.id.text_time_8);
        text_state_8 = (TextView) view.findViewById(R.id.text_state_8);
        button_switch_8 = (ToggleButton) view
                .findViewById(R.id.button_switch_8);
        button_switch_8.setOnClickListener(myOnClickListener);
        tv_time_pm_8 = (TextView) view.findViewById(R.id.tv_time_pm_8);
        layout_alarm_8 = (RelativeLayout) view
                .findViewById(R.id.layout_alarm_8);
        layout_alarm_8.setOnClickListener(myOnClickListener);

        text_edit = (TextView) view.findViewById(R.id.text_edit);
        text_edit.setOnClickListener(myOnClickListener);
        // Edit icons for all eight rows, which controlEdit shows or hides together.
        iv_edit_1 = (ImageView) view.findViewById(R.id.iv_edit_1);
        iv_edit_2 = (ImageView) view.findViewById(R.id.iv_edit_2);
        iv_edit_3 = (ImageView) view.findViewById(R.id.iv_edit_3);

        iv_edit_4 = (ImageView) view.findViewById(R.id.iv_edit_4);
        iv_edit_5 = (ImageView) view.findViewById(R.id.iv_edit_5);
        iv_edit_6 = (ImageView) view.findViewById(R.id.iv_edit_6);
        iv_edit_7 = (ImageView) view.findViewById(R.id.iv_edit_7);
        iv_edit_8 = (ImageView) view.findViewById(R.id.iv_edit_8);

        // Rows four to eight are made visible only on this device type; otherwise they keep
        // whatever visibility the layout gives them.
        if (DeviceHelper.isI7PLUS()) {
            layout_alarm_4.setVisibility(View.VISIBLE);
            layout_alarm_5.setVisibility(View.VISIBLE);
            layout_alarm_6.setVisibility(View.VISIBLE);
            layout_alarm_7.setVisibility(View.VISIBLE);
            layout_alarm_8.setVisibility(View.VISIBLE);
        }

        // Must come after the setOnClickListener calls above, because attaching a click listener
        // makes a view clickable; this call then sets each row's clickable flag to match the
        // current edit mode.
        controlEdit(isEditOpen);
        // Runs last because it needs every text field bound above.
        initTextFont();
    }

    /**
     * When open is true, it shows all eight edit icons, makes all eight rows clickable and labels
     * the button with the Dialog_Done string. When open is false, it hides the icons with GONE,
     * makes the rows ignore clicks and restores the Alarm_Edit label.
     */
    private void controlEdit(boolean open) {
        if (open) {
            iv_edit_1.setVisibility(View.VISIBLE);
            iv_edit_2.setVisibility(View.VISIBLE);
            iv_edit_3.setVisibility(View.VISIBLE);

            iv_edit_4.setVisibility(View.VISIBLE);
            iv_edit_5.setVisibility(View.VISIBLE);
            iv_edit_6.setVisibility(View.VISIBLE);
            iv_edit_7.setVisibility(View.VISIBLE);
            iv_edit_8.setVisibility(View.VISIBLE);

            // Clickable rows are what let myOnClickListener reach actionClickAlarm.
            layout_alarm_1.setClickable(true);
            layout_alarm_2.setClickable(true);
            layout_alarm_3.setClickable(true);

            layout_alarm_4.setClickable(true);
            layout_alarm_5.setClickable(true);
            layout_alarm_6.setClickable(true);
            layout_alarm_7.setClickable(true);
            layout_alarm_8.setClickable(true);

            // While editing, the same button shows the Dialog_Done text, and clicking it again
            // ends edit mode through actionClickEdit.
            text_edit.setText(getString(R.string.Dialog_Done));
        } else {
            iv_edit_1.setVisibility(View.GONE);
            iv_edit_2.setVisibility(View.GONE);
            iv_edit_3.setVisibility(View.GONE);

            iv_edit_4.setVisibility(View.GONE);
            iv_edit_5.setVisibility(View.GONE);
            iv_edit_6.setVisibility(View.GONE);
            iv_edit_7.setVisibility(View.GONE);
            iv_edit_8.setVisibility(View.GONE);

            // Once the rows stop receiving clicks, a row tap outside edit mode does nothing, while
            // the toggles inside the rows still respond.
            layout_alarm_1.setClickable(false);
            layout_alarm_2.setClickable(false);
            layout_alarm_3.setClickable(false);

            layout_alarm_4.setClickable(false);
            layout_alarm_5.setClickable(false);
            layout_alarm_6.setClickable(false);
            layout_alarm_7.setClickable(false);
            layout_alarm_8.setClickable(false);
            text_edit.setText(getString(R.string.Alarm_Edit));
        }
    }

    /**
     * Implemented by the host activity; onAlarmUpdate receives the slot number, 1 to 8, after each
     * save attempt.
     */
    public interface OnAlarmUpdateListener {
        public void onAlarmUpdate(int alarmId);
    }

    /**
     * Public hook to redraw one slot from the database without a full resume; the view must
     * already exist, since initAlarm writes straight into the bound views.
     */
    public void updateAlarm(int alarmId) {
        initAlarm(alarmId);
    }

}
