/*
 * Screen for choosing the weekdays on which an alarm repeats. On each resume it loads the alarm
 * selected in AlarmFragment for the current profile and sets seven toggles, Monday through Sunday.
 * On back it removes itself and copies the toggles into the static fields week_1 to week_7. Those
 * fields are its only output, because nothing is written to the database here.
 */
package com.selmemex.smart_movement.main.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selmemex.smart_movement.R;
import com.selmemex.smart_movement.bean.Alarm;
import com.selmemex.smart_movement.bean.MyApp;
import com.selmemex.smart_movement.database.DatabaseProvider;
import com.selmemex.smart_movement.helper.FragmentHelper;
import com.selmemex.smart_movement.main.MainActivity;

public class AlarmRepeatFragment extends Fragment {

    private TextView text_title, text_1, text_2, text_3, text_4, text_5, text_6, text_7;

    private ToggleButton button_switch_1, button_switch_2, button_switch_3,
    button_switch_4, button_switch_5, button_switch_6, button_switch_7;


    /**
     * Static, so the values outlive this fragment. Each holds 1 when the day is selected and 0
     * when it is not; week_1 is Monday and week_7 is Sunday, matching the toggle order in
     * initWeek.
     */
    public static int week_1 = 0;
    public static int week_2 = 0;
    public static int week_3 = 0;
    public static int week_4 = 0;
    public static int week_5 = 0;
    public static int week_6 = 0;
    public static int week_7 = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_alarm_repeat,
                container, false);
        initUI(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.i("test", "alarm hid = " + hidden);

        super.onHiddenChanged(hidden);
    }

    //初始化闹钟重复数据
    @Override
    public void onResume() {
        // Runs on every resume, so the toggles always start from the stored alarm, not from week_1
        // to week_7.
        initWeek();
        super.onResume();
    }


    private CompoundButton.OnCheckedChangeListener myOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            buttonView.getId();
        }
    };

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_back:
                    // The toggle fields keep their view references, so they can still be read
                    // after the removal is requested.
                    FragmentManager fMgr =  getActivity().getSupportFragmentManager();
                    AlarmRepeatFragment fragment = (AlarmRepeatFragment) fMgr.findFragmentByTag("FRAGMENT_SETTINGS_ALARM_REPEAT");
                    FragmentHelper.removeFragment(fMgr, fragment);
                    //保存设置的闹钟重复时间
                    if (button_switch_1.isChecked()) {
                        week_1 = 1;
                    } else {
                        week_1 = 0;
                    }
                    if (button_switch_2.isChecked()) {
                        week_2 = 1;
                    } else {
                        week_2 = 0;
                    }
                    if (button_switch_3.isChecked()) {
                        week_3 = 1;
                    } else {
                        week_3 = 0;
                    }
                    if (button_switch_4.isChecked()) {
                        week_4 = 1;
                    } else {
                        week_4 = 0;
                    }
                    if (button_switch_5.isChecked()) {
                        week_5 = 1;
                    } else {
                        week_5 = 0;
                    }
                    if (button_switch_6.isChecked()) {
                        week_6 = 1;
                    } else {
                        week_6 = 0;
                    }
                    if (button_switch_7.isChecked()) {
                        week_7 = 1;
                    } else {
                        week_7 = 0;
                    }
                    break;
            }
        }
    };

    /**
     * Starts at 1 but is replaced by AlarmFragment.alarmId each time initWeek runs.
     */
    private int alarmId =1 ;

    private void initWeek(){
        alarmId = AlarmFragment.alarmId;
        // -1 means no profile, and then the toggles keep whatever state they already had.
        int profileID = MainActivity.initProfileID(getActivity());
        if(profileID!=-1){
            // A null result, meaning no stored alarm for this profile and id, also leaves the
            // toggles unchanged.
            Alarm temp = DatabaseProvider.queryAlarm(getActivity(), profileID, alarmId);
            if(temp!=null) {
                // A day counts as on only when its value is exactly 1; any other value switches
                // the toggle off.
                if (temp.getMonday() == 1) {
                    button_switch_1.setChecked(true);
                } else {
                    button_switch_1.setChecked(false);
                }

                if (temp.getTuesday() == 1) {
                    button_switch_2.setChecked(true);
                } else {
                    button_switch_2.setChecked(false);
                }

                if (temp.getWednesday() == 1) {
                    button_switch_3.setChecked(true);
                } else {
                    button_switch_3.setChecked(false);
                }

                if (temp.getThursday() == 1) {
                    button_switch_4.setChecked(true);
                } else {
                    button_switch_4.setChecked(false);
                }

                if (temp.getFriday() == 1) {
                    button_switch_5.setChecked(true);
                } else {
                    button_switch_5.setChecked(false);
                }

                if (temp.getSaturday() == 1) {
                    button_switch_6.setChecked(true);
                } else {
                    button_switch_6.setChecked(false);
                }

                if (temp.getSunday() == 1) {
                    button_switch_7.setChecked(true);
                } else {
                    button_switch_7.setChecked(false);
                }
            }
        }
    }

    /**
     * Needs the text fields assigned first, which is why initUI calls this at its end.
     */
    private void initTextFont(){
        text_title.setTypeface(MyApp.getIntance().face);
        text_1.setTypeface(MyApp.getIntance().face);
        text_2.setTypeface(MyApp.getIntance().face);
        text_3.setTypeface(MyApp.getIntance().face);
        text_4.setTypeface(MyApp.getIntance().face);
        text_5.setTypeface(MyApp.getIntance().face);
        text_6.setTypeface(MyApp.getIntance().face);
        text_7.setTypeface(MyApp.getIntance().face);
    }

    /**
     * Runs on each view creation, before onResume, so the toggle fields are set by the time
     * initWeek reads and changes them.
     */
    private void initUI(View view) {
        // 初始化控件
        TextView button_back = (TextView) view.findViewById(R.id.button_back);
        button_back.setOnClickListener(myOnClickListener);

        text_title = (TextView) view.findViewById(R.id.text_title);
        text_1 = (TextView)view.findViewById(R.id.text_1);
        text_2 = (TextView)view.findViewById(R.id.text_2);
        text_3 = (TextView)view.findViewById(R.id.text_3);
        text_4 = (TextView)view.findViewById(R.id.text_4);
        text_5 = (TextView)view.findViewById(R.id.text_5);
        text_6 = (TextView)view.findViewById(R.id.text_6);
        text_7 = (TextView)view.findViewById(R.id.text_7);

        button_switch_1 = (ToggleButton) view
                .findViewById(R.id.button_switch_1);
        button_switch_1.setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_2 = (ToggleButton) view
                .findViewById(R.id.button_switch_2);
        button_switch_2.setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_3 = (ToggleButton) view
                .findViewById(R.id.button_switch_3);
        button_switch_3.setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_4 = (ToggleButton) view
                .findViewById(R.id.button_switch_4);
        button_switch_4.setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_5 = (ToggleButton) view
                .findViewById(R.id.button_switch_5);
        button_switch_5.setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_6 = (ToggleButton) view
                .findViewById(R.id.button_switch_6);
        button_switch_6.setOnCheckedChangeListener(myOnCheckedChangeListener);

        button_switch_7 = (ToggleButton) view
                .findViewById(R.id.button_switch_7);
        button_switch_7.setOnCheckedChangeListener(myOnCheckedChangeListener);

        initTextFont();
    }

}
